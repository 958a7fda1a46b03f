/*
 * Tests the crop screen, which hands the stored photo to uCrop with a fixed or free aspect ratio,
 * and the rotate and flip screen. Both are reached from the dashboard or built directly after
 * storePhoto. uCrop's answer is faked with receiveResult, and each Apply is confirmed first by its
 * toast, then by reading back what BitmapStorage holds. RealMediaStore makes decoded sizes real,
 * and every size check here depends on that.
 */
package com.fenlalix;

import static com.fenlalix.StickerEditorsTest.APPLIED;
import static com.fenlalix.StickerEditorsTest.openTile;
import static com.yalantis.ucrop.UCrop.EXTRA_ASPECT_RATIO_X;
import static com.yalantis.ucrop.UCrop.EXTRA_ASPECT_RATIO_Y;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.Utils.BitmapStorage;
import com.fenlalix.Views.Activity.Custmization.PhotoCropping;
import com.fenlalix.Views.Activity.Custmization.PhotoRotation;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Crop and rotate/flip, from the dashboard. */
@Config(shadows = RealMediaStore.class)
public class PhotoToolsTest extends AppTest {

    /**
     * Compares one WxH string, so a failure shows both sides at once, for example expected 120x90
     * but was 100x100.
     */
    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Throws ClassCastException if the view holds anything but a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void apply(Activity activity) throws Exception {
        activity.findViewById(R.id.apply).performClick();
        // The toast may come only after more looper work, so this polls. getTextOfLatestToast
        // stays null until a toast is shown.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(APPLIED, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the option (checking its title); returns what it started for a result. */
    private static IntentForResult tapOption(Activity crop, int position, String title) throws Exception {
        RecyclerView options = crop.findViewById(R.id.rv);
        options.scrollToPosition(position);
        // The scrolled holder may be laid out only after idling, so this polls until it exists.
        idleUntil(() -> options.findViewHolderForAdapterPosition(position) != null);
        View option = options.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(title, ((TextView) option.findViewById(R.id.textView)).getText().toString());
        // A real down and up instead of performClick, so handlers that listen to touch events
        // rather than clicks also fire.
        touch(option, 10);
        // Null when the option starts nothing, as for Circle and Square.
        return shadowOf(crop).getNextStartedActivityForResult();
    }

    @Test
    public void cropTile() throws Exception {
        Activity crop = openTile(this, 1);
        assertEquals(PhotoCropping.class, crop.getClass());
        IntentForResult started = tapOption(crop, 3, "4:3");
        // 69 is UCrop.REQUEST_CROP, the code UCrop.start uses.
        assertEquals(69, started.requestCode);
        assertEquals(UCropActivity.class.getName(), started.intent.getComponent().getClassName());
        // The input Uri must point at a file that holds the stored 300x200 photo.
        assertSize(300, 200, BitmapFactory.decodeFile(((Uri) started.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath()));
        assertEquals(4f, started.intent.getFloatExtra(EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(3f, started.intent.getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0), 0);

        // The faked answer returns a 120x90 PNG through EXTRA_OUTPUT_URI. It must replace the
        // preview and then be what Apply stores.
        shadowOf(crop).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, pngUri("crop.png", 120, 90)));
        assertSize(120, 90, shown(crop, R.id.imageView));
        apply(crop);
        assertSize(120, 90, BitmapStorage.loadBitmap(app));
    }

    /** Circle and Square only restyle the preview; Dynamic crops freely; the rest fix the ratio. */
    @Test
    public void eachCropOptionAndItsRatio() throws Exception {
        storePhoto(300, 200);
        Activity crop = Robolectric.buildActivity(PhotoCropping.class).setup().get();
        String[] titles = {"Circle", "Square", "Dynamic", "4:3", "5:3", "5:4", "6:4", "6:5", "7:5", "14:11", "16:9", "16:10"};
        assertEquals(titles.length, ((RecyclerView) crop.findViewById(R.id.rv)).getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            IntentForResult started = tapOption(crop, i, titles[i]);
            // For example "14:11" splits into 14 and 11, which are expected as the X and Y extras.
            // The first three titles have no colon, and their split is never used.
            String[] ratio = titles[i].split(":");
            if (i < 2) {
                assertNull(titles[i], started);
            } else if (i == 2) {
                // Dynamic starts uCrop with no fixed ratio.
                assertFalse(started.intent.hasExtra(EXTRA_ASPECT_RATIO_X));
            } else {
                assertEquals(titles[i], Float.parseFloat(ratio[0]), started.intent.getFloatExtra(EXTRA_ASPECT_RATIO_X, 0), 0);
                assertEquals(titles[i], Float.parseFloat(ratio[1]), started.intent.getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0), 0);
            }
        }
    }

    @Test
    public void aCancelledCropKeepsThePhoto() throws Exception {
        storePhoto(300, 200);
        Activity crop = Robolectric.buildActivity(PhotoCropping.class).setup().get();
        // Dynamic is used because it starts uCrop. Cancelling with an empty intent must leave the
        // 300x200 photo both shown and stored.
        shadowOf(crop).receiveResult(tapOption(crop, 2, "Dynamic").intent, Activity.RESULT_CANCELED, new Intent());
        assertSize(300, 200, shown(crop, R.id.imageView));
        apply(crop);
        assertSize(300, 200, BitmapStorage.loadBitmap(app));
    }

    @Test
    public void rotateTile() throws Exception {
        Activity rotate = openTile(this, 21);
        assertEquals(PhotoRotation.class, rotate.getClass());
        assertSize(300, 200, shown(rotate, R.id.imageView));
        rotate.findViewById(R.id.undo).performClick();
        assertEquals(90f, rotate.findViewById(R.id.imageView).getRotation(), 0);
        rotate.findViewById(R.id.redo).performClick();
        assertEquals(0f, rotate.findViewById(R.id.imageView).getRotation(), 0);

        apply(rotate);
        View canvas = rotate.findViewById(R.id.mainrv);
        // Apply stores the canvas, so the saved size is mainrv's laid-out size, not the photo's
        // 300x200.
        assertSize(canvas.getWidth(), canvas.getHeight(), BitmapStorage.loadBitmap(app));
    }

    /** Each flip button toggles its mirrored view; vertical off falls back to horizontal if that is on. */
    @Test
    public void flipsSwitchBetweenTheMirroredViews() {
        storePhoto(300, 200);
        Activity rotate = Robolectric.buildActivity(PhotoRotation.class).setup().get();
        // The mirrored views are flipped from the start: horizontal by scaleX -1, vertical by
        // scaleY -1.
        assertEquals(-1f, rotate.findViewById(R.id.imagehori).getScaleX(), 0);
        assertEquals(-1f, rotate.findViewById(R.id.imagevertical).getScaleY(), 0);
        assertSize(300, 200, shown(rotate, R.id.imagehori));
        int h = R.id.swaphorizentaly, v = R.id.swapvertical;
        // Each pair is a button and the one view then visible. h shows the horizontal mirror and v
        // the vertical one. v again falls back to horizontal, since h is still on. h off shows the
        // plain image, v shows vertical, and v off with h off shows the plain image.
        int[][] pressAndShown = {{h, R.id.imagehori}, {v, R.id.imagevertical}, {v, R.id.imagehori},
            {h, R.id.imageView}, {v, R.id.imagevertical}, {v, R.id.imageView}};
        for (int[] step : pressAndShown) {
            rotate.findViewById(step[0]).performClick();
            // After each press exactly one of the three views is visible, and the others must be
            // GONE, not INVISIBLE.
            for (int id : new int[]{R.id.imageView, R.id.imagehori, R.id.imagevertical}) {
                assertEquals(id == step[1] ? View.VISIBLE : View.GONE, rotate.findViewById(id).getVisibility());
            }
        }
    }

    @Test
    public void withNoStoredPhotoRotationShowsThePickedUri() throws Exception {
        // Only the URI key is set and no bitmap is stored, so the screen must decode the picked
        // 50x40 file itself.
        new b.d.c.b_2(app).b("URI", pngUri("picked.png", 50, 40).toString());
        assertSize(50, 40, shown(Robolectric.buildActivity(PhotoRotation.class).setup().get(), R.id.imageView));
    }
}
