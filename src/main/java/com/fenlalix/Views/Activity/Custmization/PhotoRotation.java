/*
 * Lets the user rotate an image in 90-degree steps and switch between three image views that show
 * the same bitmap, then saves what is shown. onCreate loads the bitmap from BitmapStorage, or,
 * when none is stored, from the Uri saved under "URI" in Preferences. The flip buttons choose the
 * visible view through two 0/1 counters, and the undo and redo buttons rotate the main view. Apply
 * captures the container's drawing cache, writes it to a PNG in the app's data directory and reads
 * it back, then stores the result in BitmapStorage.
 */
package com.fenlalix.Views.Activity.Custmization;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.editor.preferences.Preferences;

import com.fenlalix.R;
import com.fenlalix.Utils.BitmapStorage;
import com.fenlalix.Views.Activity.InterstitialAdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoRotation extends InterstitialAdActivity {

    RelativeLayout drawingLayout;
    Uri imageUri,tempUri;
    Preferences preferences;
    Bitmap currentBitmap;
    ImageView undoButton,redoButton,swapHorizontalButton,swapVerticalButton,mainImage,horizontalImage,verticalImage;

    /**
     * rotationAngle accumulates in 90-degree steps without wrapping: three undo taps give 270 and
     * a fourth gives 360, which looks the same as 0. Each flip counter is only ever 0 or 1 and
     * records whether its view was switched on.
     */
    int rotationAngle = 0,horizontalFlipCount =0,verticalFlipCount=0;
    /**
     * Appended to the app's data directory to form the temp folder, so it needs both slashes.
     */
    private String tempDir = "/tmp/";
    File tempFile;
    View progressView;


    /**
     * Writes the bitmap as PNG and decodes it back, so the returned bitmap is the file's content.
     * If either step fails, the captured bitmap itself is returned.
     */
    private Bitmap saveTempBitmap(Bitmap bitmap, String filename) {

        // mkdirs creates the folder on first use, and an existing file with the same name is
        // removed before writing.
        String dir =  this.getApplicationInfo().dataDir + tempDir;
        new File(dir).mkdirs();
        tempFile = new File(dir, filename);
        if (tempFile.exists())
            tempFile.delete();
        // try-with-resources closes the stream before the file is read back below; a write
        // exception is only logged, and decoding is still attempted.
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                return bitmap;
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        // Sets tempUri and currentBitmap as side effects; applyRotation later deletes the file
        // through tempFile.
        tempUri = Uri.fromFile(tempFile);
        try {
            currentBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), tempUri);
        } catch (IOException e1) {
            e1.printStackTrace();
            return bitmap;
        }
        return currentBitmap;
    }

    /**
     * Reads the container's drawing cache, which renders the visible image view with its rotation.
     * It depends on setDrawingCacheEnabled(true) having been called in onCreate, and it saves the
     * bitmap as temp.png.
     */
    private Bitmap captureDrawing()
    {
        drawingLayout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingLayout.getDrawingCache());
        currentBitmap = saveTempBitmap(bitmap, "temp.png");
        return currentBitmap;
    }

    /**
     * The worker thread only posts back to the UI thread, so the capture, the store and the temp
     * file delete all run on the UI thread, in a later message after this method has returned with
     * the progress view shown.
     */
    public void applyRotation()
    {
        progressView.setVisibility(View.VISIBLE);

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {

                        currentBitmap = captureDrawing();
                        BitmapStorage.storeBitmap(PhotoRotation.this, currentBitmap);
                        // The temp PNG only serves the write-and-read round trip, so it is removed
                        // once BitmapStorage has the bitmap.
                        if (tempFile.exists())
                            tempFile.delete();

                        Toast.makeText(PhotoRotation.this, "Your setting successfully applied", Toast.LENGTH_LONG).show();


                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        };

        Thread t = new Thread(myRunnable);
        t.start();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The listener can be set before the other fields are filled because a click only arrives
        // after onCreate returns.
        AppCompatButton apply = findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRotation();
            }
        });

        progressView = findViewById(R.id.pg);
        drawingLayout = findViewById(R.id.mainrv);
        preferences = new Preferences(PhotoRotation.this);
        mainImage = findViewById(R.id.imageView);
        horizontalImage = findViewById(R.id.imagehori);
        verticalImage = findViewById(R.id.imagevertical);
        // Required by captureDrawing, which reads getDrawingCache from this layout.
        drawingLayout.setDrawingCacheEnabled(true);

        // A stored bitmap takes priority; otherwise the Uri string saved under "URI" is decoded.
        // If that decode fails, currentBitmap stays null and the views are given no image.
        if (BitmapStorage.loadBitmap(PhotoRotation.this) != null) {

            currentBitmap = BitmapStorage.loadBitmap(PhotoRotation.this);
            mainImage.setImageBitmap(currentBitmap);
        } else {

            imageUri = Uri.parse((preferences.getString("URI")));
            try {
                currentBitmap = MediaStore.Images.Media.getBitmap(PhotoRotation.this.getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mainImage.setImageBitmap(currentBitmap);
        }


        swapHorizontalButton = findViewById(R.id.swaphorizentaly);
        swapVerticalButton = findViewById(R.id.swapvertical);

        // All three views get the same bitmap; which one is visible decides what apply captures.
        horizontalImage.setImageBitmap(currentBitmap);
        verticalImage.setImageBitmap(currentBitmap);

        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);


        swapHorizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 0 switches the horizontal view on and hides the other two; a count of
                // 1 switches it off and shows the main view again.
                if (horizontalFlipCount == 0) {
                    mainImage.setVisibility(View.GONE);
                    horizontalImage.setVisibility(View.VISIBLE);
                    verticalImage.setVisibility(View.GONE);
                    horizontalFlipCount++;

                }
                else {
                    if (horizontalFlipCount == 1) {
                        horizontalFlipCount--;
                        horizontalImage.setVisibility(View.GONE);
                        mainImage.setVisibility(View.VISIBLE);
                        verticalImage.setVisibility(View.GONE);
                    }

                }

            }
        });

        swapVerticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verticalFlipCount == 0) {
                    mainImage.setVisibility(View.GONE);
                    horizontalImage.setVisibility(View.GONE);
                    verticalImage.setVisibility(View.VISIBLE);
                    verticalFlipCount++;
                }
                else {
                    if (verticalFlipCount == 1) {
                        verticalFlipCount--;
                        verticalImage.setVisibility(View.GONE);

                        // Turning the vertical view off returns to the horizontal view if that
                        // toggle is still on, and otherwise to the main view.
                        if(horizontalFlipCount == 1)
                            horizontalImage.setVisibility(View.VISIBLE);
                        else
                            mainImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Rotation is set on mainImage only, so that view is made the visible one. A positive
        // View.setRotation angle turns clockwise, so each tap turns the image 90 degrees
        // clockwise.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainImage.setVisibility(View.VISIBLE);
                horizontalImage.setVisibility(View.GONE);
                verticalImage.setVisibility(View.GONE);
                rotationAngle += 90;
                mainImage.setRotation(rotationAngle);
            }
        });

        // Same as undo but 90 degrees the other way; for example, one undo followed by one redo
        // brings rotationAngle back to 0.
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainImage.setVisibility(View.VISIBLE);
                horizontalImage.setVisibility(View.GONE);
                verticalImage.setVisibility(View.GONE);
                rotationAngle -= 90;
                mainImage.setRotation(rotationAngle);
            }
        });

    }

    /**
     * Layout whose ids (apply, pg, mainrv, imageView, imagehori, imagevertical, swaphorizentaly,
     * swapvertical, undo, redo) onCreate looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_rotation;
    }

}
