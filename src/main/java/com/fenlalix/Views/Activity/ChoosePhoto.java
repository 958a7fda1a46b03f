/*
 * On create, builds a three-column dashboard from two parallel resource arrays and wires the
 * choose button to an image picker. A picked image is decoded, saved through BitmapStorage and its
 * Uri kept under "URI". onResume reloads whatever BitmapStorage holds, so the photo and dashboard
 * appear once a working photo exists.
 */
package com.fenlalix.Views.Activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.adapters.DashboardAdapter;
import app.editor.models.AdjustmentItem;

import b.d.c.b_2;

import com.fenlalix.R;
import com.fenlalix.Utils.BitmapStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: picks the photo to work on and, once one is stored, shows it above the
 * dashboard of tools.
 */
public class ChoosePhoto extends AppCompatActivity {
    /**
     * Matched in onActivityResult; results for other request codes are ignored there.
     */
    private static final int PICK_PHOTO_REQUEST = 1;
    ImageView photoView;
    RecyclerView dashboard;
    b_2 prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_photo);
        prefs = new b_2(this);
        photoView = findViewById(R.id.photo);
        dashboard = findViewById(R.id.dashboard);
        dashboard.setLayoutManager(new GridLayoutManager(this, 3));
        dashboard.setAdapter(new DashboardAdapter(this, dashboardItems()));
        findViewById(R.id.choosephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                SelectAmoledPhoto.safeStartActivityForResult(ChoosePhoto.this, intent, PICK_PHOTO_REQUEST);
            }
        });
    }

    /**
     * The tiles in the order of DashboardAdapter's switch: position decides the screen.
     */
    private List<AdjustmentItem> dashboardItems() {
        String[] titles = getResources().getStringArray(R.array.dashboard_titles);
        TypedArray images = getResources().obtainTypedArray(R.array.dashboard_images);
        List<AdjustmentItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            AdjustmentItem item = new AdjustmentItem();
            item.setName(titles[i]);
            // Titles and images pair by index; a missing image entry gives resource id 0.
            item.setImageRes(images.getResourceId(i, 0));
            items.add(item);
        }
        // A TypedArray must be recycled after use; the ids are already copied into the items.
        images.recycle();
        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The editors replace the stored photo, so it is shown again on every return.
        showPhoto(BitmapStorage.loadBitmap(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the current photo and settings untouched.
        if (requestCode != PICK_PHOTO_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        // try-with-resources closes the picked stream even when decoding fails.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            BitmapStorage.storeBitmap(this, bitmap);
            prefs.b("URI", uri.toString());
            // onResume runs after this result and loads the same photo back from storage.
            showPhoto(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showPhoto(Bitmap bitmap) {
        // A null bitmap leaves the previous image and the dashboard's visibility as they were;
        // nothing here hides it.
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
            dashboard.setVisibility(View.VISIBLE);
        }
    }
}
