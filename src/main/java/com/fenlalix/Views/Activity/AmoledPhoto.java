/*
 * Picks the image Uri in three steps and hands it to Glide, which loads it into the full-screen
 * ImageView in the background.
 */
package com.fenlalix.Views.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import b.d.c.b_2;

import com.bumptech.glide.Glide;
import com.fenlalix.R;

/**
 * Previews the AMOLED photo full screen on black: the "imageUri" extra, else the saved photo,
 * else the bundled one.
 */
public class AmoledPhoto extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_amoled_photo);
        String imageUri = getIntent().getStringExtra("imageUri");
        if (imageUri == null) {
            imageUri = new b_2(this).a("PhotoUri");
        }
        // b_2 yields "" for an unset key, so this catches both no saved photo and an empty extra.
        if (imageUri.isEmpty()) {
            imageUri = "android.resource://com.fenlalix/drawable/cartonic";
        }
        // Loading is asynchronous, so the ImageView is empty for a moment after onCreate.
        Glide.with(this).load(Uri.parse(imageUri)).into((ImageView) findViewById(R.id.amoledphoto));
    }
}
