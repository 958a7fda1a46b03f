/*
 * Asks on create and again on each Allow tap; if the permission is already held, it skips the
 * request and moves on at once. A grant leads to openChoosePhoto, which records the first run and
 * replaces this screen; a refusal only reveals the reason view.
 */
package com.fenlalix.Views.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import b.d.c.b_2;

import com.fenlalix.R;

/**
 * First run: asks for read access to the photos, then marks the first run done and opens
 * ChoosePhoto. A refusal keeps the screen open with the reason and a button that asks again.
 */
public class PremissionActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST = 1;
    /**
     * API level 33 moved photo access to READ_MEDIA_IMAGES; older levels use
     * READ_EXTERNAL_STORAGE.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    private View reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premission);
        reason = findViewById(R.id.permissionmsg);
        findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermission();
            }
        });
        askPermission();
    }

    private void askPermission() {
        if (ContextCompat.checkSelfPermission(this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            openChoosePhoto();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are left to super.
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // grantResults is empty when the request is interrupted, which counts as a refusal here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openChoosePhoto();
        } else {
            // The reason view is never hidden again here; leaving the screen happens only through
            // openChoosePhoto.
            reason.setVisibility(View.VISIBLE);
        }
    }

    private void openChoosePhoto() {
        // Splash reads this value to skip this screen from now on.
        new b_2(this).b("OneTimeRun", "1");
        Splash.safeStartActivity(this, new Intent(this, ChoosePhoto.class));
        // finish keeps Back in ChoosePhoto from returning to this screen.
        finish();
    }
}
