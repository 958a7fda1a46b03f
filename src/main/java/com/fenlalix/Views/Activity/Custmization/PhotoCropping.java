/*
 * Lets the user pick a crop shape from a horizontal strip and applies it to the image held in
 * BitmapStorage. setupViews loads that bitmap, turns it into a Uri and fills the strip with twelve
 * entries. A tap goes to startCrop, which either restyles the preview through Glide or launches
 * UCrop, with or without a fixed aspect ratio. A UCrop result comes back in onActivityResult,
 * which replaces both the Uri and the bitmap, so later crops start from the cropped image. The
 * apply button writes the current bitmap back to BitmapStorage.
 */
package com.fenlalix.Views.Activity.Custmization;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.adapters.AdjustmentAdapter;
import app.editor.models.AdjustmentItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlalix.R;
import com.fenlalix.Utils.BitmapStorage;
import com.fenlalix.Utils.RecyclerItemClickListener;
import com.fenlalix.Views.Activity.InterstitialAdActivity;
import com.yalantis.ucrop.UCrop;

import jp.wasabeef.glide.transformations.CropSquareTransformation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoCropping extends InterstitialAdActivity {



    /**
     * Bitmap that apply writes back; only a successful UCrop result replaces it, so the Glide
     * circle and square previews leave it as it was loaded.
     */
    Bitmap currentBitmap;
    ImageView previewView;
    /**
     * Source for both Glide and UCrop: it starts as the Uri BitmapStorage gives for the loaded
     * bitmap and becomes the crop output after each successful crop.
     */
    Uri sourceUri;
    RecyclerView recyclerView;
    List<AdjustmentItem> ratioItems;
    /**
     * Position of the last tapped strip entry, read by startCrop as its switch case.
     */
    int ratioIndex;


    /**
     * Adds entries in the exact order startCrop's switch expects: position 0 Circle, 1 Square, 2
     * Dynamic (UCrop with no ratio passed), then 3 to 11 the ratios 4:3 through 16:10. Inserting
     * or reordering an entry shifts every later case; for example, a new entry at position 3 would
     * make the 4:3 tile open 5:3.
     */
    private void populateRatios() {

        AdjustmentItem cr = new AdjustmentItem();
        cr.setName("Circle");
        cr.setImageRes(R.drawable.demo);
        ratioItems.add(cr);

        AdjustmentItem sq = new AdjustmentItem();
        sq.setName("Square");
        sq.setImageRes(R.drawable.demo);

        ratioItems.add(sq);

        AdjustmentItem dy = new AdjustmentItem();
        dy.setName("Dynamic");
        dy.setImageRes(R.drawable.demo);
        ratioItems.add(dy);



        AdjustmentItem ra1 = new AdjustmentItem();
        ra1.setName("4:3");
        ra1.setImageRes(R.drawable.demo);
        ratioItems.add(ra1);

        AdjustmentItem ra2 = new AdjustmentItem();
        ra2.setName("5:3");
        ra2.setImageRes(R.drawable.demo);
        ratioItems.add(ra2);

        AdjustmentItem ra3 = new AdjustmentItem();
        ra3.setName("5:4");
        ra3.setImageRes(R.drawable.demo);
        ratioItems.add(ra3);

        AdjustmentItem ra4 = new AdjustmentItem();
        ra4.setName("6:4");
        ra4.setImageRes(R.drawable.demo);
        ratioItems.add(ra4);

        AdjustmentItem ra5 = new AdjustmentItem();
        ra5.setName("6:5");
        ra5.setImageRes(R.drawable.demo);
        ratioItems.add(ra5);

        AdjustmentItem ra6 = new AdjustmentItem();
        ra6.setName("7:5");
        ra6.setImageRes(R.drawable.demo);
        ratioItems.add(ra6);

        AdjustmentItem ra7 = new AdjustmentItem();
        ra7.setName("14:11");
        ra7.setImageRes(R.drawable.demo);
        ratioItems.add(ra7);

        AdjustmentItem ra8 = new AdjustmentItem();
        ra8.setName("16:9");
        ra8.setImageRes(R.drawable.demo);
        ratioItems.add(ra8);

        AdjustmentItem ra9 = new AdjustmentItem();
        ra9.setName("16:10");
        ra9.setImageRes(R.drawable.demo);
        ratioItems.add(ra9);


    }

    /**
     * Called from onCreate after the base class has run, so the view lookups below find their
     * views; it also fills ratioItems before the adapter receives the list.
     */
    private void setupViews()
    {
        previewView = findViewById(R.id.imageView);

        previewView.setVisibility(View.VISIBLE);

        currentBitmap = BitmapStorage.loadBitmap(PhotoCropping.this);
        // The bitmap is turned into a Uri because Glide and UCrop are both given sourceUri rather
        // than the Bitmap.
        sourceUri = BitmapStorage.getImageUri(PhotoCropping.this, currentBitmap);

        previewView.setImageBitmap(currentBitmap);

        // The list must be filled before it is handed to the adapter below, which gets this same
        // instance.
        ratioItems = new ArrayList<>();
        populateRatios();

        recyclerView = findViewById(R.id.rv);

        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager(PhotoCropping.this, LinearLayoutManager.HORIZONTAL, false);

        // The divider uses the layout manager's horizontal orientation, so its lines fall between
        // tiles.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);


        recyclerView.setLayoutManager(linearLayoutManager);
        AdjustmentAdapter adjustmentAdapter = new AdjustmentAdapter(PhotoCropping.this, ratioItems, true, currentBitmap);

        recyclerView.setAdapter(adjustmentAdapter);


        // A tap records the position and starts the crop at once; a long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(PhotoCropping.this, recyclerView,
                new RecyclerItemClickListener.
                        OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        ratioIndex = position;
                        startCrop();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));


        AppCompatButton apply = findViewById(R.id.apply);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySettings();
            }
        });
    }

    /**
     * Maps ratioIndex to an action; an index outside 0 to 11 matches no case and nothing happens.
     * Every UCrop case writes to the same file in the cache directory and reports back through
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    public void startCrop() {

        switch (ratioIndex) {
            // Circle and square only transform the preview through Glide
            case 0:
                Glide.with(PhotoCropping.this).load(sourceUri).apply(RequestOptions.circleCropTransform()).into(previewView);
                break;
            case 1:
                Glide.with(PhotoCropping.this).load(sourceUri).apply(RequestOptions.bitmapTransform(new CropSquareTransformation())).into(previewView);
                break;
            case 2:
                // Unlike the cases below, no aspect ratio is passed here.
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .start(PhotoCropping.this);

                break;
            case 3:
                // withAspectRatio takes width then height; for example, 4, 3 means a crop 1200
                // pixels wide is 900 pixels high.
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(4, 3)
                        .start(PhotoCropping.this);
                break;
            case 4:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(5, 3)
                        .start(PhotoCropping.this);
                break;
            case 5:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(5, 4)
                        .start(PhotoCropping.this);
                break;
            case 6:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(6, 4)
                        .start(PhotoCropping.this);
                break;
            case 7:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(6, 5)
                        .start(PhotoCropping.this);
                break;
            case 8:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(7, 5)
                        .start(PhotoCropping.this);
                break;
            case 9:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(14, 11)
                        .start(PhotoCropping.this);
                break;
            case 10:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(16, 9)
                        .start(PhotoCropping.this);
                break;
            case 11:
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), ".png")))
                        .withAspectRatio(16, 10)
                        .start(PhotoCropping.this);
                break;
        }
    }

    /**
     * Saves whatever currentBitmap holds; after a circle or square choice, which only changes the
     * preview, that is still the uncropped image.
     */
    public  void   applySettings() {
        BitmapStorage.storeBitmap(PhotoCropping.this, currentBitmap);
        Toast.makeText(PhotoCropping.this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful UCrop return is handled. sourceUri is updated before decoding, so it
        // points at the crop output even if the decode below fails.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            sourceUri = UCrop.getOutput(data);
            Bitmap bitmap = null;
            try {
                // Decodes the crop output through the content resolver; on IOException the preview
                // and currentBitmap keep their previous image.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceUri);

                currentBitmap = bitmap;
                previewView.setImageBitmap(bitmap);


            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR)
            Toast.makeText(PhotoCropping.this, "Could not crop the photo: " + UCrop.getError(data), Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the views that setupViews looks up are already available.
        setupViews();
    }

    /**
     * Layout whose ids (imageView, rv, apply) setupViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.photo_cropping;
    }

}
