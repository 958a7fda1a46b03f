/*
 * Lets the user add stickers from one chosen category, such as glasses or eyelashes, on top of a
 * stored photo and saves the combined picture. Intent flags choose the category, loadItemIds turns
 * numbered drawable names into ids for the grid, and each grid tap places a new sticker on
 * canvasLayout. Pressing apply hides sticker controls, captures canvasLayout, writes it to a
 * temporary PNG file, reads it back and stores the result. The field bitmap carries the stored
 * image, then each capture, between these steps.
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

public class ChestEditor extends InterstitialAdActivity {

    /**
     * Layout holding the stickers; its drawing cache is the picture that gets saved.
     */
    RelativeLayout canvasLayout;
    ImageStickerView currentSticker;
    /**
     * bitmap holds the loaded stored image and later each captured result; stickerBitmap is the
     * last decoded sticker.
     */
    Bitmap stickerBitmap, bitmap;
    /**
     * All stickers added so far, kept so applyEdits can hide their controls before capture.
     */
    ArrayList<StickerView> stickers;
    List<Integer> itemIds;
    GridLayoutManager layoutManager;
    int spacing = 10;
    int spanCount = 4;
    ImageView previewImage;
    View progressView;
    /**
     * Joined to the data directory path, giving dataDir/tmp/ for the temporary file.
     */
    private String tempDir = "/tmp/";

    /**
     * Set from intent extras; when several are true, the earliest in loadItemIds' chain wins.
     */
    Boolean isMustache = false,
            isGlasses = false,
            isTattoo = false,
            isLens = false,
            isEyelash = false;

    /**
     * Fills itemIds for the selected category, e.g. glasses looks up g1..g21, 21 ids, and tattoo
     * v1..v47, 47 ids. No flag set leaves the list empty.
     */
    private void loadItemIds() {

        itemIds = new ArrayList<>();

        if (isMustache) {
            for (int i = 0; i <= 35 ; i++) {
                itemIds.add(getDrawableId("m" + i));
            }


        } else if (isGlasses) {

            for (int i = 1; i <= 21; i++) {
                itemIds.add(getDrawableId("g" + i));
            }
        } else if (isTattoo) {

            for (int i = 1; i <= 47; i++) {
                itemIds.add(getDrawableId("v" + i));
            }

        } else if (isLens) {
            // f0 through f36, 37 ids.
            for (int i = 0; i <= 36; i++) {
                itemIds.add(getDrawableId("f" + i));
            }

        } else if (isEyelash) {

            for (int i = 0; i <= 33; i++) {
                itemIds.add(getDrawableId("q" + i));
            }

        }


    }

    private void initViews() {
        itemIds = new ArrayList<>();
        isMustache = getIntent().getBooleanExtra("mustache", false);
        // Keys are read exactly as written here; a missing key gives false.
        isTattoo = getIntent().getBooleanExtra("tatto", false);
        isGlasses = getIntent().getBooleanExtra("glassess", false);
        isLens = getIntent().getBooleanExtra("lens", false);
        isEyelash = getIntent().getBooleanExtra("eyelash", false);

        loadItemIds();

        stickers = new ArrayList<>();

        canvasLayout = findViewById(R.id.mainrv);
        progressView = findViewById(R.id.pg);
        previewImage = findViewById(R.id.imageView);
        // Lets captureCanvas build and read this layout's drawing cache.
        canvasLayout.setDrawingCacheEnabled(true);

        AppCompatButton apply = findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyEdits();


            }
        });


        // If nothing is stored, bitmap stays null on first creation and the preview is loaded with
        // null.
        if (BitmapStorage.loadBitmap(this) != null) {
            bitmap = BitmapStorage.loadBitmap(this);
        }

        Glide.with(this).load(bitmap).into(previewImage);


        RecyclerView emojiRecyclerView = findViewById(R.id.mainemoji);

        layoutManager = new GridLayoutManager(this, spanCount);
        emojiRecyclerView.setLayoutManager(layoutManager);
        emojiRecyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));

        // The grid and its click listener share itemIds, so a position always resolves to the
        // drawable displayed there.
        emojiRecyclerView.setAdapter(new EmojiAdapter(ChestEditor.this, itemIds, false, 99));
        emojiRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(ChestEditor.this, emojiRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Every tap makes a new sticker from a freshly decoded bitmap; repeated taps stack
                // duplicates.
                stickerBitmap = BitmapFactory.decodeResource(getResources(), itemIds.get(position));
                currentSticker = new ImageStickerView(ChestEditor.this);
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
     * Written by saveBitmap and removed by applyEdits after the result is stored.
     */
    File tempFile;
    private Uri fileUri; // uri of the temporary image file

    // Writes the bitmap to a temporary file and reads it back
    private Bitmap saveBitmap(Bitmap bmp, String fileName) {

        // Temporary file path: dataDir + "/tmp/" + fileName; mkdirs is a no-op when the folder
        // exists.
        String appFileDir = getApplicationInfo().dataDir + tempDir;

        File outputDir = new File(appFileDir);
        outputDir.mkdirs();

        tempFile = new File(appFileDir, fileName);

        if (tempFile.exists())            //if the file is exist
            tempFile.delete();            //delete the file

        // The stream closes before the read-back. If writing throws, the exception is only logged
        // and the read-back is still tried.
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {  //open the file for writing
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) // write; a failed one is not read back
                return bmp;
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

        // Reading the file back through the content resolver makes the result the decoded PNG,
        // which is also kept in bitmap.
        fileUri = Uri.fromFile(tempFile);

        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(ChestEditor.this.getContentResolver(), fileUri);
            bitmap = bm;
            return bm;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only reached when reading back fails; the capture itself is the result.
        return bmp;
    }


    private Bitmap captureCanvas() {
        // Redraws canvasLayout into its drawing cache, with the sticker controls already hidden.
        canvasLayout.buildDrawingCache();

        Bitmap b = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        // Either the read-back copy or, on a failed write or read, the capture itself.
        bitmap = saveBitmap(b, "temp" + ".gif");

        return bitmap;
    }

    public int getDrawableId(String str) {
        // Resolves a drawable name in this package to its resource id, 0 when the name has no
        // drawable, which then enters itemIds as 0.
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
        // Must follow super.onCreate, since it looks up views in the content view.
        initViews();
    }

    /**
     * Apply-button handler: progress on, hide controls, capture and store, delete the temporary
     * file, toast, progress off.
     */
    public void applyEdits() {

        progressView.setVisibility(View.VISIBLE);
        // Controls are hidden before capture so they stay out of the saved picture.
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setControlsVisibility(false);
        }

        // The thread only posts the work back to the main thread, so capture and storage run
        // there, after the click handler returns.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap= captureCanvas();
                        // Saved to the same BitmapStorage that initViews loads its preview from.
                        BitmapStorage.storeBitmap(ChestEditor.this, bitmap);


                        // captureCanvas has just set tempFile through saveBitmap; the file is no
                        // longer needed once the bitmap is stored.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        Toast.makeText(ChestEditor.this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                        progressView.setVisibility(View.GONE);

                    }
                });
            }
        };
        new Thread(r).start();
    }


}
