/*
 * Exercises the photo picker of ChoosePhoto, its 24-tile dashboard and the screens some tiles
 * start. Each test builds ChoosePhoto and taps a tile through tap, which returns the started
 * intent without running it. open then checks that intent's target and builds that activity from
 * it. Photos come from the base class's storePhoto or pngUri, and what the screens stored is read
 * back through BitmapStorage and b_2.
 */
package com.fenlalix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.d.c.b_2;

import com.fenlalix.Utils.BitmapStorage;
import com.fenlalix.Views.Activity.ChoosePhoto;
import com.fenlalix.Views.Activity.Custmization.ChestEditor;
import com.fenlalix.Views.Activity.Custmization.Downloaderg;
import com.fenlalix.Views.Activity.Custmization.PhotoRotation;
import com.fenlalix.Views.Activity.DreamLab;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Choosing the photo and the dashboard, DreamLab, save, mail. */
public class DashboardTest extends AppTest {

    /**
     * setup runs create, start and resume, so the views and the dashboard adapter exist before a
     * test touches them.
     */
    private ChoosePhoto choosePhoto() {
        return Robolectric.buildActivity(ChoosePhoto.class).setup().get();
    }

    /** Taps tile n of the dashboard and returns the intent it started. */
    private Intent tap(ChoosePhoto screen, int n) {
        RecyclerView dashboard = screen.findViewById(R.id.dashboard);
        // Scrolling and then idling lets the RecyclerView lay out the holder at n; without that,
        // findViewHolderForAdapterPosition can return null and the click throws.
        dashboard.scrollToPosition(n);
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.cv).performClick();
        // Null when the tile starts no activity, which the mail test relies on. Each call also
        // takes the intent off the queue, so a later tap reads only its own.
        return shadowOf(screen).getNextStartedActivity();
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        // Fails early with both class names if the tile started another screen. The intent is
        // passed on so the screen sees its extras, such as mustache.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aPickedPhotoIsStoredAndOpensTheDashboardInTheSwitchOrder() throws Exception {
        ChoosePhoto screen = choosePhoto();
        RecyclerView dashboard = screen.findViewById(R.id.dashboard);
        assertEquals(View.GONE, dashboard.getVisibility());
        screen.findViewById(R.id.choosephoto).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The result carries a file Uri of a 40x30 PNG; the screen must store both the decoded
        // bitmap and the Uri string under the URI key.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pngUri("pick.png", 40, 30)));
        assertEquals(40, BitmapStorage.loadBitmap(app).getWidth());
        // pngUri rewrites the same cache file and returns an equal Uri, so the string comparison
        // holds.
        assertEquals(pngUri("pick.png", 40, 30).toString(), new b_2(app).a("URI"));
        assertEquals(View.VISIBLE, dashboard.getVisibility());
        assertEquals(24, dashboard.getAdapter().getItemCount());
        // Idles so the dashboard lays out its first tile before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AMOLED photo", ((TextView) dashboard.getChildAt(0).findViewById(R.id.txt)).getText().toString());

        open(tap(screen, 21), PhotoRotation.class);
        Intent mustache = tap(screen, 8);
        assertTrue(open(mustache, ChestEditor.class).getIntent().getBooleanExtra("mustache", false));
    }

    @Test
    public void aCancelledPickChangesNothing() {
        ChoosePhoto screen = choosePhoto();
        screen.findViewById(R.id.choosephoto).performClick();
        // A cancel brings null data; the screen must take it without storing anything or showing
        // the dashboard.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(BitmapStorage.loadBitmap(app));
        assertEquals("", new b_2(app).a("URI"));
        assertEquals(View.GONE, screen.findViewById(R.id.dashboard).getVisibility());
    }

    @Test
    public void dreamLabShowsTheStoredPhoto() {
        // A distinct 33x22 size ties the shown bitmap to this stored photo.
        storePhoto(33, 22);
        DreamLab dreamLab = open(tap(choosePhoto(), 9), DreamLab.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) dreamLab.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(33, shown.getWidth());
        assertEquals(22, shown.getHeight());
    }

    @Test
    public void saveWritesThePhotoIntoPicturesAndSaysWhere() {
        storePhoto(25, 15);
        // Tile 16's screen saves and finishes during setup, so it is already finishing when setup
        // returns.
        assertTrue(open(tap(choosePhoto(), 16), Downloaderg.class).isFinishing());
        // Exactly one file may be in Pictures, and it must decode to the stored width of 25.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(25, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals("Saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void withNoStoredPhotoSaveSaysThereIsNothingToSave() {
        // Built directly with no photo stored, so the screen takes its empty path and shows this
        // toast.
        Robolectric.buildActivity(Downloaderg.class).setup();
        assertEquals("There is no photo to save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mailTilesWriteToSupportOrAlertWithoutAMailApp() {
        storePhoto(10, 10);
        ChoosePhoto screen = choosePhoto();
        // Strict checks are still off here, so Robolectric records the mail intent even though no
        // app could take it.
        Intent bug = tap(screen, 22);
        assertEquals(Intent.ACTION_SENDTO, bug.getAction());
        assertEquals("mailto:", bug.getDataString());
        assertArrayEquals(new String[]{"support@app.example"}, bug.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Man Body Editor Bug Report", bug.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here startActivity throws ActivityNotFoundException for an intent that nothing
        // resolves, as on a device. The test package manager has no mail app, so tile 23 starts
        // nothing and the screen must alert instead.
        shadowOf(app).checkActivities(true);
        assertNull(tap(screen, 23));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        // The text is compared character for character, so it must match the app's string exactly
        // as written.
        assertEquals("Pleas install Gmail or other Email Apps", shadowOf(alert).getMessage().toString());
    }
}
