/*
 * Glide fetches the picture asynchronously into R.id.image; Save passes the same URL to
 * savemanager, whose listener runs on this activity's UI thread.
 */
package com.unseenforfacebookmessenger;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import utils.savemanager;

/** Shows the picture at the extra file; Save keeps it at the extra savePath. */
public class ImageViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_screen);
        String file = getIntent().getStringExtra("file");
        Glide.with(this).load(file).into((ImageView) findViewById(R.id.image));
        // savePath is read when Save is tapped; the toast shows only after a successful copy,
        // since savemanager skips the listener on failure.
        findViewById(R.id.save).setOnClickListener(view -> savemanager.saveImage(file, getIntent().getStringExtra("savePath"), this,
                path -> Toast.makeText(this, "Image saved", Toast.LENGTH_SHORT).show()));
    }
}
