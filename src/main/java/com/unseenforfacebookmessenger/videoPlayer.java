package com.unseenforfacebookmessenger;

import android.app.Activity;

public class videoPlayer extends Activity {
}
