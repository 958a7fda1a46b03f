/*
 * Does all its work in onCreate and finishes there, so it never shows a layout; the photo comes
 * from BitmapStorage and each save gets a new file name from the current time in milliseconds.
 */
package com.fenlalix.Views.Activity.Custmization;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.fenlalix.Utils.BitmapStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the working photo as a PNG into the device's Pictures, says where, and closes.
 */
public class Downloaderg extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapStorage.loadBitmap(this);
        if (bitmap == null) {
            Toast.makeText(this, "There is no photo to save", Toast.LENGTH_LONG).show();
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result is ignored; if the folder can't be made, opening the stream fails and the
            // error toast shows.
            dir.mkdirs();
            File file = new File(dir, "photo_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Toast.makeText(this, "Could not save the photo", Toast.LENGTH_LONG).show();
            }
        }
        // Reached on every path, including when there is no photo.
        finish();
    }
}
