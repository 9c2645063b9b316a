package com.unseenforfacebookmessenger;

import android.app.Activity;

import Models.MessageImage;

public class imagelistActivity extends Activity {

    /** The message whose images this screen shows, set by whoever starts it. */
    public static MessageImage message;
}
