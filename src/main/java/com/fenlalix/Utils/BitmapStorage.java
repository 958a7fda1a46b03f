/*
 * Both the working photo and the share copy are written as PNG through one write helper; the
 * working photo lives in the app's files directory, the share copy in its cache directory.
 */
package com.fenlalix.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the one working photo that every editor reads and replaces, as a PNG file of the app.
 */
public class BitmapStorage {
    private static final String PHOTO_FILE = "working_photo.png";
    private static final String SHARED_FILE = "shared_photo.png";

    /**
     * Returns the stored photo, or null when none is stored.
     */
    public static Bitmap loadBitmap(Context context) {
        File file = new File(context.getFilesDir(), PHOTO_FILE);
        // decodeFile also returns null when the file exists but can't be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void storeBitmap(Context context, Bitmap bitmap) {
        write(bitmap, new File(context.getFilesDir(), PHOTO_FILE));
    }

    /**
     * Writes the bitmap to a file of its own and returns that file's Uri.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), SHARED_FILE);
        // Each call overwrites the same file, so a Uri from an earlier call now shows the newer
        // bitmap.
        write(bitmap, file);
        return Uri.fromFile(file);
    }

    private static void write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // The failure is only printed; callers return normally either way.
            e.printStackTrace();
        }
    }
}
