/*
 * Checks the three sticker editors as the dashboard starts them with a category. Each shows the
 * stored photo and fills a grid from its private itemIds list. Each tapped cell adds a draggable
 * ImageStickerView to the mainrv canvas. On Apply the editor stores the canvas and removes its
 * temporary file. openTile is shared with PhotoToolsTest, and the tables tie each dashboard
 * position to its editor and its drawable range.
 */
package com.fenlalix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import b.d.b.ImageStickerView;

import com.fenlalix.Utils.BitmapStorage;
import com.fenlalix.Views.Activity.ChoosePhoto;
import com.fenlalix.Views.Activity.Custmization.BreadActivity;
import com.fenlalix.Views.Activity.Custmization.ChestEditor;
import com.fenlalix.Views.Activity.Custmization.MultiArt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** The sticker editors as the dashboard opens them: grid, stickers, Apply. */
@Config(shadows = RealMediaStore.class)
public class StickerEditorsTest extends AppTest {
    /**
     * The toast every successful Apply shows; PhotoToolsTest waits for the same text.
     */
    static final String APPLIED = "Your setting successfully applied";

    /** Taps the dashboard tile at that position and starts the screen it asks for. */
    static Activity openTile(ChoosePhoto home, int position) throws Exception {
        // Can be called again on one ChoosePhoto, because getNextStartedActivity drains each
        // intent and a later call reads only its own.
        RecyclerView dashboard = home.findViewById(R.id.dashboard);
        dashboard.scrollToPosition(position);
        // findViewHolderForAdapterPosition gives null for a position not yet laid out, so this
        // idles until it exists.
        idleUntil(() -> dashboard.findViewHolderForAdapterPosition(position) != null);
        dashboard.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The started class is loaded by name, so one helper opens any tile's screen. Building it
        // with the intent keeps the extras that choose its category.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Stores a 300x200 photo, then opens the tile from the dashboard. */
    static Activity openTile(AppTest test, int position) throws Exception {
        // Stored first, since the editors read the photo while being built.
        test.storePhoto(300, 200);
        return openTile(Robolectric.buildActivity(ChoosePhoto.class).setup().get(), position);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> itemIds(Activity editor) throws Exception {
        // getDeclaredField looks only at the editor's own class, so itemIds must be declared there
        // and not in a superclass. The list returned is the editor's own object.
        Field field = editor.getClass().getDeclaredField("itemIds");
        field.setAccessible(true);
        return (List<Integer>) field.get(editor);
    }

    @Test
    public void hatTile() throws Exception {
        placeStickersAndApply(openTile(this, 2), BreadActivity.class);
    }

    @Test
    public void mustacheTile() throws Exception {
        placeStickersAndApply(openTile(this, 8), ChestEditor.class);
    }

    @Test
    public void faceTile() throws Exception {
        placeStickersAndApply(openTile(this, 4), MultiArt.class);
    }

    /** The photo shows; each tapped cell adds a sticker of its drawable; Apply stores the canvas. */
    private void placeStickersAndApply(Activity editor, Class<?> expected) throws Exception {
        assertEquals(expected, editor.getClass());
        ImageView photo = editor.findViewById(R.id.imageView);
        // The photo can arrive after setup, so this polls the looper for up to five seconds.
        idleUntil(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());

        RecyclerView grid = editor.findViewById(R.id.mainemoji);
        ViewGroup canvas = editor.findViewById(R.id.mainrv);
        // The canvas's child 0 is not a sticker, so the sticker for cell n sits at n + 1 and the
        // count becomes n + 2.
        for (int cell = 0; cell < 2; cell++) {
            touch(grid.getChildAt(cell), 10);
            assertEquals(cell + 2, canvas.getChildCount());
            ImageView image = (ImageView) ((ImageStickerView) canvas.getChildAt(cell + 1)).getChildAt(0);
            Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Cell n must show the drawable at itemIds[n]; Robolectric records which resource a
            // bitmap was decoded from.
            assertEquals(itemIds(editor).get(cell).intValue(), shadowOf(bitmap).getCreatedFromResId());
        }

        // Each sticker is its image and padding; both start at the top-left, the second on top.
        ImageStickerView first = (ImageStickerView) canvas.getChildAt(1), second = (ImageStickerView) canvas.getChildAt(2);
        View image = first.getChildAt(0);
        int padding = ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).leftMargin;
        // The sticker is the image plus padding on both sides of each axis. For example, a 100x80
        // image with a 10 px margin gives a 120x100 sticker.
        assertEquals(image.getWidth() + 2 * padding + "x" + (image.getHeight() + 2 * padding), first.getWidth() + "x" + first.getHeight());
        // Android hands a touch to the topmost child under the point. Dragging first while both
        // overlap would therefore move second, so second goes first.
        drag(second, 100, 0);
        drag(first, 0, 40);
        // Both stickers started at 0,0, so their positions equal the drags.
        assertEquals("0.0,40.0 100.0,0.0", first.getX() + "," + first.getY() + " " + second.getX() + "," + second.getY());
        // A snapshot of window positions and sizes, compared after Apply, which must neither move
        // nor resize any image.
        String placed = imagesAt(canvas);

        editor.findViewById(R.id.apply).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(APPLIED, ShadowToast.getTextOfLatestToast());
        // After Apply no sticker may keep a frame foreground.
        assertNull("frame", first.getForeground());
        assertNull("frame", second.getForeground());
        assertEquals(placed, imagesAt(canvas));
        Bitmap stored = BitmapStorage.loadBitmap(app);
        assertEquals(canvas.getWidth() + "x" + canvas.getHeight(), stored.getWidth() + "x" + stored.getHeight());
        // The temporary tmp/temp.gif under the app's data directory must be deleted and its file
        // closed.
        assertFalse(new File(app.getApplicationInfo().dataDir, "tmp/temp.gif").exists());
        assertFalse("temp.gif left open", openFiles().contains("temp.gif"));
    }

    /** The files this process holds open, as Linux lists them. */
    private static String openFiles() {
        // Linux only: elsewhere /proc/self/fd is missing, listFiles gives null and the loop
        // throws. Each entry is a link to what the descriptor holds, so the result lists open
        // paths one per line, and contains matches any path with that name in it.
        StringBuilder paths = new StringBuilder();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                paths.append(Files.readSymbolicLink(fd.toPath())).append('\n');
            } catch (IOException closed) { // the listing's own, closed since
            }
        }
        return paths.toString();
    }

    /** A finger on the centre of the sticker's image, moved by (dx, dy) and lifted. */
    private static void drag(ImageStickerView sticker, float dx, float dy) {
        View image = sticker.getChildAt(0), root = sticker.getRootView();
        int[] at = new int[2];
        image.getLocationInWindow(at);
        float x = at[0] + image.getWidth() / 2f, y = at[1] + image.getHeight() / 2f;
        // Down, move and up share one time, so the clock never advances and no long-press can
        // start. The move covers the whole distance in one event.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Where each sticker's image stands in the window, with its size. */
    private static String imagesAt(ViewGroup canvas) {
        StringBuilder places = new StringBuilder();
        // Starts at 1 to skip the canvas's first child, which is not a sticker.
        for (int i = 1; i < canvas.getChildCount(); i++) {
            View image = ((ImageStickerView) canvas.getChildAt(i)).getChildAt(0);
            int[] at = new int[2];
            image.getLocationInWindow(at);
            // Each image adds "x,y WxH " with a trailing space, for example "0,40 100x80 ".
            places.append(at[0]).append(',').append(at[1]).append(' ').append(image.getWidth()).append('x').append(image.getHeight()).append(' ');
        }
        return places.toString();
    }

    /** Every sticker tile: its screen, and a grid of all its drawables in the loop's order. */
    @Test
    public void eachStickerTileShowsItsWholeCategory() throws Exception {
        Class<?> bread = BreadActivity.class, chest = ChestEditor.class, multi = MultiArt.class;
        // Each row gives the tile position, the editor class, the grid size and the first and last
        // drawable. For example, {7, bread, 24, z37, z60} means tile 7 opens BreadActivity with 24
        // drawables from z37 to z60, and z37 also ends tile 5's range.
        Object[][] tiles = {
            {2, bread, 19, R.drawable.c0, R.drawable.c18},
            {3, bread, 23, R.drawable.e0, R.drawable.su9},
            {5, bread, 38, R.drawable.z0, R.drawable.z37},
            {6, bread, 36, R.drawable.d1, R.drawable.d36},
            {7, bread, 24, R.drawable.z37, R.drawable.z60},
            {17, bread, 36, R.drawable.h0, R.drawable.h35},
            {8, chest, 36, R.drawable.m0, R.drawable.m35},
            {14, chest, 47, R.drawable.v1, R.drawable.v47},
            {18, chest, 21, R.drawable.g1, R.drawable.g21},
            {19, chest, 34, R.drawable.q0, R.drawable.q33},
            {20, chest, 37, R.drawable.f0, R.drawable.f36},
            {4, multi, 39, R.drawable.a0, R.drawable.a38},
            {10, multi, 28, R.drawable.b0, R.drawable.b27},
            {11, multi, 37, R.drawable.s0, R.drawable.s36},
            {12, multi, 27, R.drawable.frame01, R.drawable.frame027},
            {13, multi, 34, R.drawable.sixpack_23, R.drawable.sixpack_56},
            {15, multi, 49, R.drawable.n0, R.drawable.n48},
        };
        storePhoto(300, 200);
        // One ChoosePhoto opens every tile in turn, and each editor is built from that tile's own
        // intent.
        ChoosePhoto home = Robolectric.buildActivity(ChoosePhoto.class).setup().get();
        for (Object[] tile : tiles) {
            Activity editor = openTile(home, (int) tile[0]);
            List<Integer> ids = itemIds(editor);
            String at = "tile " + tile[0];
            assertEquals(at, tile[1], editor.getClass());
            assertEquals(at, tile[2], ((RecyclerView) editor.findViewById(R.id.mainemoji)).getAdapter().getItemCount());
            assertEquals(at, tile[2], ids.size());
            // 0 is never a valid resource id, so it marks a name that resolved to no drawable.
            assertFalse(at + ": a name with no drawable", ids.contains(0));
            assertEquals(at, tile[3], ids.get(0));
            assertEquals(at, tile[4], ids.get(ids.size() - 1));
        }
    }

    @Test
    public void withNoCategoryTheGridIsEmpty() {
        for (Class<? extends Activity> type : List.of(BreadActivity.class, ChestEditor.class, MultiArt.class)) {
            // Built with no dashboard intent, so no category is given and the grid must be empty.
            Activity editor = Robolectric.buildActivity(type).setup().get();
            assertEquals(0, ((RecyclerView) editor.findViewById(R.id.mainemoji)).getAdapter().getItemCount());
        }
    }
}
