/*
 * Shows BitmapStorage's photo in the layout named by getLayoutId, and a null bitmap leaves the
 * ImageView empty; ads and back handling come from InterstitialAdActivity, as AdsTest checks.
 */
package com.fenlalix.Views.Activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.fenlalix.R;
import com.fenlalix.Utils.BitmapStorage;

/**
 * Shows the current working photo.
 */
public class DreamLab extends InterstitialAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.imageView)).setImageBitmap(BitmapStorage.loadBitmap(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dream_lab;
    }
}
