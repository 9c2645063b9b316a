package com.unseenforfacebookmessenger;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import Models.MessageImage;

/** Shows every image of a message, one under the other. */
public class imagelistActivity extends Activity {

    /** The message whose images this screen shows, set by whoever starts it. */
    public static MessageImage message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_screen);
        LinearLayout images = findViewById(R.id.images);
        for (String image : message.images) {
            ImageView view = new ImageView(this);
            images.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels);
            Glide.with(this).load(image).into(view);
        }
    }
}
