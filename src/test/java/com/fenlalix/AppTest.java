/*
 * Base for the Robolectric tests: subclasses inherit the runner, the shared Application and
 * helpers that make input for the app's screens, drive them and wait on them. storePhoto and
 * pngUri create the photos the screens read. touch and idleUntil move and settle the main looper.
 * The @After hook resets library singletons once each test ends, so the next test starts without
 * them.
 */
package com.fenlalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.bumptech.glide.Glide;
import com.fenlalix.Utils.BitmapStorage;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app, photos made by the test, taps, waiting on the main looper, and
 * clearing the libraries' statics that Robolectric keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each name must match a static field the library class declares itself; if one is renamed,
     * getDeclaredField throws NoSuchFieldException and every test fails in teardown.
     */
    @After
    public void clearLibraryStatics() throws Exception {
        Glide.tearDown();
        setStatic(WorkManagerImpl.class, "sDelegatedInstance");
        setStatic(WorkManagerImpl.class, "sDefaultInstance");
        setStatic(AppInitializer.class, "sInstance");
        setStatic(LocalBroadcastManager.class, "mInstance");
    }

    /**
     * Writes null into a static field. setAccessible lets reflection reach a non-public field, and
     * the null receiver works only because the field is static.
     */
    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The bitmap is blank, every pixel transparent, and goes into the same BitmapStorage the
     * screens read, so only its size carries meaning to the tests.
     */
    protected Bitmap storePhoto(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapStorage.storeBitmap(app, photo);
        return photo;
    }

    /**
     * Replaces any cache file of that name and returns its file Uri, so the same name always gives
     * an equal Uri. PNG is lossless, so the quality of 100 is ignored.
     */
    protected Uri pngUri(String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of an idle and a 10 ms sleep, so about five seconds of real time; the
        // sleep lets work on other threads post back. If the condition never holds, this returns
        // without failing and the caller's assertion fails instead.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs what the last round posted, and still idles once when the condition held from the
        // start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at the view's centre, held for the given time. */
    protected static void touch(View view, long heldMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, because the events go to the root view, which routes them to the
        // child under that point.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the looper's clock by the hold, so timed work such as a long-press check runs
        // before the finger lifts; the up event carries the same offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMillis));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + heldMillis, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
