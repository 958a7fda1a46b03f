/*
 * Lets the user place stickers from one chosen category, such as face art, six-pack overlays or
 * fun items, over a stored photo and saves the merged picture. Intent extras choose the category,
 * loadItemIds turns numbered drawable names into ids for the grid, and each tap on the grid adds a
 * sticker to canvasLayout. The apply button hides sticker controls, captures canvasLayout,
 * round-trips it through a temporary PNG file, then stores it. The field bitmap is shared across
 * these steps and always holds the most recent image.
 */
package com.fenlalix.Views.Activity.Custmization;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.adapters.EmojiAdapter;

import b.d.b.ImageStickerView;
import b.d.b.StickerView;

import com.bumptech.glide.Glide;
import com.fenlalix.R;
import com.fenlalix.Utils.BitmapStorage;
import com.fenlalix.Utils.GridSpacingDecoration;
import com.fenlalix.Utils.RecyclerItemClickListener;
import com.fenlalix.Views.Activity.InterstitialAdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiArt extends InterstitialAdActivity {

    /**
     * Holds the photo area and every sticker; its drawing cache is what gets captured.
     */
    RelativeLayout canvasLayout;
    ImageStickerView currentSticker;
    /**
     * bitmap is first the stored image, then each captured result; stickerBitmap is the last
     * sticker decoded.
     */
    Bitmap stickerBitmap, bitmap;
    /**
     * Stickers in the order they were added, so applyEdits can hide all of their controls.
     */
    ArrayList<StickerView> stickers;
    List<Integer> itemIds;
    GridLayoutManager layoutManager;
    int spacing = 10;
    int spanCount = 4;
    ImageView previewImage;
    View  progressView;
    /**
     * Added to the data directory path, so the temporary file is dataDir/tmp/temp.gif.
     */
    private String tempDir = "/tmp/";

    /**
     * Read from intent extras; only the first true one in loadItemIds' order takes effect.
     */
    Boolean isFace = false,
            isArtimustache = false,
            isColormustache = false,
            isBodyart = false,
            isSixpack= false,
            isFun = false;

    /**
     * Builds itemIds for the selected category, e.g. fun gives n0..n48, 49 ids. Without a true
     * flag the list stays empty.
     */
    private void loadItemIds() {

        itemIds = new ArrayList<>();

        if (isFace) {
            for (int i = 0; i <= 38; i++) {
                itemIds.add(getDrawableId("a" + i));
            }

        } else if (isArtimustache) {
            for (int i = 0; i <= 27; i++) {
                itemIds.add(getDrawableId("b" + i));
            }
        } else if (isColormustache) {
            for (int i = 0; i <= 36; i++) {
                itemIds.add(getDrawableId("s" + i));
            }


        } else if (isBodyart) {
            // "frame0" + i yields frame01..frame09, then frame010..frame027, 27 names.
            for (int i = 1; i <= 27; i++) {
                itemIds.add(getDrawableId("frame0" + i));
            }

        } else if (isSixpack) {

            // sixpack_23 through sixpack_56, 34 ids.
            for (int i = 23; i <= 56; i++) {
                itemIds.add(getDrawableId("sixpack_" + i));
            }
        } else if (isFun) {

            for (int i = 0; i <= 48; i++) {
                itemIds.add(getDrawableId("n" + i));
            }

        }


    }

    private void initViews() {
        itemIds = new ArrayList<>();
        // Each absent extra reads as false; all are set before loadItemIds runs.
        isFace = getIntent().getBooleanExtra("face", false);
        isArtimustache = getIntent().getBooleanExtra("artimustache", false);
        isColormustache = getIntent().getBooleanExtra("colormustache", false);
        isBodyart = getIntent().getBooleanExtra("bodyart", false);
        isSixpack = getIntent().getBooleanExtra("sixpack", false);
        isFun = getIntent().getBooleanExtra("fun", false);

        loadItemIds();

        stickers = new ArrayList<>();

        canvasLayout = findViewById(R.id.mainrv);
        progressView = findViewById(R.id.pg);
        previewImage = findViewById(R.id.imageView);
        // Required for captureCanvas to build and read the drawing cache.
        canvasLayout.setDrawingCacheEnabled(true);

        AppCompatButton apply = findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyEdits();
            }
        });


        // With nothing stored, bitmap is still null on first creation and the preview receives
        // null.
        if (BitmapStorage.loadBitmap(this) != null) {
            bitmap = BitmapStorage.loadBitmap(this);
        }

        Glide.with(this).load(bitmap).into(previewImage);


        RecyclerView emojiRecyclerView = findViewById(R.id.mainemoji);

        layoutManager = new GridLayoutManager(this, spanCount);
        emojiRecyclerView.setLayoutManager(layoutManager);
        emojiRecyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));

        // The adapter and the click listener use one itemIds list, so a tapped position matches
        // its drawable.
        emojiRecyclerView.setAdapter(new EmojiAdapter(this, itemIds, false, 99));
        emojiRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, emojiRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A new bitmap and sticker are made per tap, so repeated taps add duplicate
                // stickers.
                stickerBitmap = BitmapFactory.decodeResource(getResources(), itemIds.get(position));

                currentSticker = new ImageStickerView(MultiArt.this);
                currentSticker.setImageBitmap(stickerBitmap);
                canvasLayout.addView(currentSticker);

                stickers.add(currentSticker);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Set by saveBitmap, deleted by applyEdits after storing.
     */
    File tempFile;
    private Uri fileUri; // uri of the temporary image file

    // Writes the bitmap to a temporary file and reads it back
    private Bitmap saveBitmap(Bitmap bmp, String fileName) {

        // Temporary path is dataDir + "/tmp/" + fileName; mkdirs is harmless when the folder
        // exists.
        String appFileDir = getApplicationInfo().dataDir + tempDir;

        File outputDir = new File(appFileDir);
        outputDir.mkdirs();

        tempFile = new File(appFileDir, fileName);

        if (tempFile.exists())            //if the file is exist
            tempFile.delete();            //delete the file

        // Try-with-resources closes the stream before reading back. A thrown exception is only
        // logged, and the read-back is still attempted.
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {  //open the file for writing
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) // write; a failed one is not read back
                return bmp;
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

        // Reading through the content resolver returns the image decoded from the written PNG,
        // also kept in bitmap.
        fileUri = Uri.fromFile(tempFile);

        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
            bitmap = bm;
            return bm;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returned only when reading back fails: the capture itself.
        return bmp;
    }


    private Bitmap captureCanvas() {
        // Renders the current canvasLayout, with sticker controls hidden, into its drawing cache.
        canvasLayout.buildDrawingCache();

        Bitmap b = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        // The read-back image, or the capture itself when writing or reading fails.
        bitmap = saveBitmap(b, "temp" + ".gif");

        return bitmap;
    }

    public int getDrawableId(String str) {
        // Name-to-id lookup for drawables in this package; 0 means not found and is still added to
        // itemIds.
        return getResources().getIdentifier(str, "drawable", getPackageName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_man_art;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs after super.onCreate, since its view lookups need the content view.
        initViews();
    }

    /**
     * Apply handler: shows progress, captures and stores the canvas, deletes the temporary file,
     * then toasts and hides progress.
     */
    public void applyEdits() {

        progressView.setVisibility(View.VISIBLE);
        // Controls must be hidden before capture or they would be drawn into the saved picture.
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setControlsVisibility(false);
        }

        // The thread just hands the work back to the main thread, so capture and storage happen
        // there in a later message.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap= captureCanvas();
                        // Saved through BitmapStorage, the same store initViews reads from.
                        BitmapStorage.storeBitmap(MultiArt.this, bitmap);


                        // tempFile was set moments ago by saveBitmap; the file is only needed for
                        // that round trip.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        Toast.makeText(MultiArt.this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                        progressView.setVisibility(View.GONE);

                    }
                });
            }
        };
        new Thread(r).start();
    }


}
