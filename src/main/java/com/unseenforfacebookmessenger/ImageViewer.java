package com.unseenforfacebookmessenger;

import android.app.Activity;

public class ImageViewer extends Activity {
}
