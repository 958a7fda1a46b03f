/*
 * Lets the user place sticker images from one chosen category over a stored photo, then saves the
 * combined picture back to storage. On start, intent flags pick the category, loadItemIds fills a
 * grid of drawable ids, and the stored bitmap is shown as the preview. Each tap on the grid adds a
 * new sticker to canvasLayout. The apply button hides the sticker controls, captures canvasLayout,
 * round-trips the capture through a temporary PNG file and stores the result. The field bitmap is
 * shared by these steps and holds the latest image at each stage.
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

public class BreadActivity extends InterstitialAdActivity {

    /**
     * Container that receives every sticker and whose drawing cache becomes the saved picture.
     */
    RelativeLayout canvasLayout;
    ImageStickerView currentSticker;
    /**
     * bitmap starts as the stored image and is then replaced by each captured result;
     * stickerBitmap is only the most recently decoded sticker.
     */
    Bitmap stickerBitmap, bitmap;
    /**
     * Every sticker added by a tap, in order, so applyEdits can hide their controls before
     * capturing.
     */
    ArrayList<StickerView> stickers;
    List<Integer> itemIds;
    GridLayoutManager layoutManager;
    int spacing = 10;
    int spanCount = 4;
    ImageView previewImage;
    View  progressView;
    /**
     * Appended to the app's data directory, so the temporary file ends up at dataDir/tmp/temp.gif.
     */
    private String tempDir = "/tmp/";


    /**
     * Filled from intent extras in initViews; loadItemIds honours only the first true flag in its
     * if/else order.
     */
    Boolean isSuit = false,
            isArtiface = false,
            isBeard = false,
            isArtibeard = false,
            isHair = false,
            isHat = false;

    /**
     * Builds itemIds from numbered drawable names for the chosen category, e.g. suit gives e0..e13
     * then su1..su9, 14 + 9 = 23 ids. With no flag set the list stays empty and the grid shows
     * nothing.
     */
    private void loadItemIds() {

        itemIds = new ArrayList<>();

        if (isSuit) {
            for (int i = 0; i <= 13; i++) {
                itemIds.add(getDrawableId("e" + i));
            }

            for (int i = 1; i <= 9; i++) {
                itemIds.add(getDrawableId("su" + i));
            }

        } else if (isArtiface) {
            for (int i = 0; i <= 37; i++) {
                itemIds.add(getDrawableId("z" + i));
            }
        } else if (isBeard) {
            for (int i = 1; i <= 36; i++) {
                itemIds.add(getDrawableId("d" + i));
            }


        } else if (isArtibeard) {
            // 24 ids, z37 to z60; z37 also closes the artiface range above.
            for (int i = 37; i <= 60; i++) {
                itemIds.add(getDrawableId("z" + i));
            }

        } else if (isHair) {
            for (int i = 0; i <= 35; i++) {
                itemIds.add(getDrawableId("h" + i));
            }

        } else if (isHat) {

            for (int i = 0; i <= 18; i++) {
                itemIds.add(getDrawableId("c" + i));
            }

        }


    }

    private void initViews() {
        itemIds = new ArrayList<>();
        // A missing extra reads as false; all flags must be set before loadItemIds reads them.
        isBeard = getIntent().getBooleanExtra("beard", false);
        isArtiface = getIntent().getBooleanExtra("artiface", false);
        isArtibeard = getIntent().getBooleanExtra("artibeard", false);
        isSuit = getIntent().getBooleanExtra("suit", false);
        isHat = getIntent().getBooleanExtra("hat", false);
        isHair = getIntent().getBooleanExtra("hair", false);

        loadItemIds();

        stickers = new ArrayList<>();

        canvasLayout = findViewById(R.id.mainrv);
        progressView = findViewById(R.id.pg);
        previewImage = findViewById(R.id.imageView);
        // Needed so captureCanvas can build and read the drawing cache of this layout.
        canvasLayout.setDrawingCacheEnabled(true);

        AppCompatButton apply = findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyEdits();
            }
        });


        // With nothing stored, bitmap stays null on first creation and the preview is given that
        // null.
        if (BitmapStorage.loadBitmap(this) != null) {
            bitmap = BitmapStorage.loadBitmap(this);
        }

        Glide.with(this).load(bitmap).into(previewImage);


        RecyclerView emojiRecyclerView = findViewById(R.id.mainemoji);

        layoutManager = new GridLayoutManager(this, spanCount);
        emojiRecyclerView.setLayoutManager(layoutManager);
        emojiRecyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, true));

        // The adapter and the click listener share the same itemIds list, so a tapped position
        // maps to the drawable shown there.
        emojiRecyclerView.setAdapter(new EmojiAdapter(this, itemIds, false, 99));
        emojiRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, emojiRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Each tap decodes a fresh bitmap and adds a new sticker, so tapping the same item
                // twice yields two stickers.
                stickerBitmap = BitmapFactory.decodeResource(getResources(), itemIds.get(position));

                currentSticker = new ImageStickerView(BreadActivity.this);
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
     * Set by saveBitmap; applyEdits deletes the file once the result is stored.
     */
    File tempFile;
    private Uri fileUri; // uri of the temporary image file

    // Writes the bitmap to a temporary file and reads it back
    private Bitmap saveBitmap(Bitmap bmp, String fileName) {

        // The file path is dataDir + "/tmp/" + fileName; mkdirs does nothing harmful when the
        // folder already exists.
        String appFileDir = getApplicationInfo().dataDir + tempDir;

        File outputDir = new File(appFileDir);
        outputDir.mkdirs();

        tempFile = new File(appFileDir, fileName);

        if (tempFile.exists())            //if the file is exist
            tempFile.delete();            //delete the file

        // The stream is closed by try-with-resources before the file is read back. An exception
        // here is only logged, and the read-back below still runs.
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {  //open the file for writing
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) // write; a failed one is not read back
                return bmp;
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }

        // Decoding through the content resolver makes the result the image read from the written
        // PNG rather than the bitmap in memory; it is also kept in bitmap.
        fileUri = Uri.fromFile(tempFile);

        Bitmap bm = null;
        try {
            bm = MediaStore.Images.Media.getBitmap(this.getContentResolver(), fileUri);
            bitmap = bm;
            return bm;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only if reading back fails; the caller then gets the capture itself.
        return bmp;
    }


    private Bitmap captureCanvas() {
        // Redraws canvasLayout, photo and stickers with their controls hidden, into its drawing
        // cache.
        canvasLayout.buildDrawingCache();

        Bitmap b = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        // Either the read-back image or, if writing or reading fails, the capture itself.
        bitmap = saveBitmap(b, "temp" + ".gif");

        return bitmap;
    }

    public int getDrawableId(String str) {
        // Looks up a drawable by name in this package; getIdentifier returns 0 when no such
        // drawable exists, so a gap in a numbered range adds a 0 to itemIds.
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
        // Runs after super.onCreate, because its findViewById lookups need the content view in
        // place.
        initViews();
    }

    /**
     * Driven by the apply button: shows progress, captures the canvas, stores it, deletes the
     * temporary file, then reports and hides progress.
     */
    public void applyEdits() {

        progressView.setVisibility(View.VISIBLE);
        // Controls are hidden first so they do not appear in the captured picture.
        for (int i = 0; i < stickers.size(); i++) {
            stickers.get(i).setControlsVisibility(false);
        }

        // The thread only posts work back with runOnUiThread, so the capture, storage and toast
        // all run on the main thread, in a later message than the click.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bitmap= captureCanvas();
                        // Stored through the same BitmapStorage that initViews reads its preview
                        // from.
                        BitmapStorage.storeBitmap(BreadActivity.this, bitmap);


                        // tempFile is always set here, since captureCanvas has just run
                        // saveBitmap; the file only served the round trip.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        Toast.makeText(BreadActivity.this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                        progressView.setVisibility(View.GONE);

                    }
                });
            }
        };
        new Thread(r).start();
    }


}
