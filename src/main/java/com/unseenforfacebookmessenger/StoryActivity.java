package com.unseenforfacebookmessenger;

/**
 * Stand-in: only the flag that asks the stories screen for an interstitial ad when it comes back to
 * the front. That screen and its ad service are not part of this app.
 */
public class StoryActivity {
    public static boolean showInterOnResume = false;
}
