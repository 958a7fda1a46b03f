/*
 * Drives the AMOLED set-up screen from the dashboard through picking and applying a photo, checks
 * its dialog and preview, then the screen-off display opened by WorkManagers' receiver and its two
 * ways of closing. WorkManager is started through the androidx.startup provider in each test that
 * runs work, and awaitWork idles until the tagged work succeeds. openDisplay holds the apply,
 * screen-off and launch steps the display tests share.
 */
package com.fenlalix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import androidx.startup.InitializationProvider;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import b.d.c.b_2;

import com.fenlalix.Services.WorkManagers;
import com.fenlalix.Views.Activity.AmoledPhoto;
import com.fenlalix.Views.Activity.ChoosePhoto;
import com.fenlalix.Views.Activity.SelectAmoledPhoto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * Set-up, screen-off display and full-screen preview of the AMOLED photo.
 * The display screen times a press with System.currentTimeMillis(): instrumenting that class makes
 * its clock the looper's clock that touch(view, held) advances, as for the framework's own code.
 */
@Config(instrumentedPackages = "com.fenlalix.Views.Activity.SelectAmoledPhoto")
public class AmoledPhotoTest extends AppTest {

    @Test
    public void dashboardTileOpensSetUpWherePickedImageIsShownAndApplied() throws Exception {
        // Runs the androidx.startup initializers, which set up WorkManager so the apply button can
        // enqueue work.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fenlalix.androidx-startup");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a phone
        // A stored photo makes ChoosePhoto reveal the dashboard, since showPhoto does so only for
        // a non-null bitmap.
        storePhoto(40, 30);
        ChoosePhoto choosePhoto = Robolectric.buildActivity(ChoosePhoto.class).setup().get();
        RecyclerView dashboard = choosePhoto.findViewById(R.id.dashboard);
        // Position 0 is the tile for the AMOLED set-up screen; the click goes to the R.id.cv view
        // inside that row.
        dashboard.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv).performClick();
        Intent tile = shadowOf(choosePhoto).getNextStartedActivity();
        assertEquals(SelectAmoledPhoto.class.getName(), tile.getComponent().getClassName());
        SelectAmoledPhoto setUp = Robolectric.buildActivity(SelectAmoledPhoto.class, tile).setup().get();
        ImageView image = setUp.findViewById(R.id.editimgview).findViewById(R.id.amoldimage);
        // Glide loads asynchronously, so the test idles until a drawable arrives.
        idleUntil(() -> image.getDrawable() != null); // no saved photo yet: the bundled cartonic
        Drawable bundled = image.getDrawable();
        assertNotNull(bundled);

        setUp.findViewById(R.id.changeimage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(setUp).getNextStartedActivityForResult();
        // The set-up screen uses request code 2 for its picker.
        assertEquals(2, started.requestCode);
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Uri picked = pngUri("picked.png", 60, 20);
        // The result is matched to the chooser intent that was started, as a real picker result
        // would be.
        shadowOf(setUp).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The bundled drawable is still set, so the wait is for a different one.
        idleUntil(() -> image.getDrawable() != null && image.getDrawable() != bundled);
        Drawable shown = image.getDrawable(); // fitted to the view: the picked photo's 3:1 shape
        // 60 by 20 gives 3.0; the 0.05 tolerance allows for pixel rounding when the drawable is
        // fitted.
        assertEquals(3.0, shown.getIntrinsicWidth() / (double) shown.getIntrinsicHeight(), 0.05);

        setUp.findViewById(R.id.apply).performClick();
        b_2 prefs = new b_2(app);
        assertEquals("1", prefs.a("AmoldDisplay"));
        assertEquals(picked.toString(), prefs.a("PhotoUri"));
        // Apply enqueues work tagged canceltag, and it must run to success.
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("canceltag"));

        // The picker allows several photos: they come as clip data, and the first one is taken.
        Uri first = pngUri("first.png", 20, 20);
        ClipData photos = new ClipData("photos", new String[] {"image/png"}, new ClipData.Item(first));
        photos.addItem(new ClipData.Item(picked));
        Intent two = new Intent();
        two.setClipData(photos);
        // No data Uri here: only the clip data carries the photos.
        shadowOf(setUp).receiveResult(chooser, Activity.RESULT_OK, two);
        setUp.findViewById(R.id.apply).performClick();
        assertEquals(first.toString(), prefs.a("PhotoUri"));
    }

    @Test
    public void infoShowsHowTheDisplayWorks() {
        SelectAmoledPhoto setUp = Robolectric.buildActivity(SelectAmoledPhoto.class).setup().get();
        // The info button's dialog must carry exactly the imageinfo string.
        setUp.findViewById(R.id.info).performClick();
        assertEquals(app.getString(R.string.imageinfo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void viewShowsTheSavedPhotoFullScreen() throws Exception {
        Uri saved = pngUri("saved.png", 30, 50);
        new b_2(app).b("PhotoUri", saved.toString());
        SelectAmoledPhoto setUp = Robolectric.buildActivity(SelectAmoledPhoto.class).setup().get();
        setUp.findViewById(R.id.viewamoled).performClick();
        Intent view = shadowOf(setUp).getNextStartedActivity();
        // The view button passes the saved Uri on as the imageUri extra, which AmoledPhoto reads
        // before the saved setting.
        assertEquals(saved.toString(), view.getStringExtra("imageUri"));
        AmoledPhoto preview = Robolectric.buildActivity(AmoledPhoto.class, view).setup().get();
        ImageView photo = preview.findViewById(R.id.amoledphoto);
        idleUntil(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void screenOffOpensDisplayThatAQuickTapCloses() throws Exception {
        SelectAmoledPhoto display = openDisplay();
        // In display mode the editing views are gone and only the display layout shows.
        assertEquals(View.GONE, display.findViewById(R.id.editamoledlv).getVisibility());
        assertEquals(View.GONE, display.findViewById(R.id.changeimage).getVisibility());
        View screen = display.findViewById(R.id.showamoldlv);
        assertEquals(View.VISIBLE, screen.getVisibility());
        ImageView photo = display.findViewById(R.id.showimgview).findViewById(R.id.amoldimage);
        idleUntil(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        // A 500 ms press leaves the display open; a 10 ms tap finishes it, so a long press does
        // not close it.
        touch(screen, 500);
        assertFalse(display.isFinishing());
        touch(screen, 10);
        assertTrue(display.isFinishing());
    }

    @Test
    public void unlockClosesDisplay() throws Exception {
        SelectAmoledPhoto display = openDisplay();
        assertFalse(display.isFinishing());
        // USER_PRESENT reaches the receiver, whose local close broadcast finishes the display;
        // delivery is posted, hence idleUntil.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idleUntil(display::isFinishing);
        assertTrue(display.isFinishing());
    }

    @Test
    public void workWithoutDisplaySettingSucceedsButScreenOffOpensNothing() throws Exception {
        // AmoldDisplay is never set here, so the work registers no receiver and screen-off starts
        // nothing.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fenlalix.androidx-startup");
        WorkManager.getInstance(app).enqueue(new OneTimeWorkRequest.Builder(WorkManagers.class).addTag("canceltag").build());
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("canceltag"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Applies the bundled photo in the set-up screen, then turns the screen off. */
    private SelectAmoledPhoto openDisplay() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.fenlalix.androidx-startup");
        // Built without extras, so it opens in set-up mode with nothing picked.
        Robolectric.buildActivity(SelectAmoledPhoto.class).setup().get().findViewById(R.id.apply).performClick();
        assertEquals(WorkInfo.State.SUCCEEDED, awaitWork("canceltag"));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectAmoledPhoto.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra("ShowAmoldScreen", false));
        // The receiver starts from a non-activity context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building with the started intent carries ShowAmoldScreen, which puts the screen in
        // display mode.
        return Robolectric.buildActivity(SelectAmoledPhoto.class, shown).setup().get();
    }

    /** The state of the one work with that tag, once it succeeded or five seconds passed. */
    private WorkInfo.State awaitWork(String tag) throws Exception {
        // Polls the state while idling; the final call reports whatever state was reached, for
        // assertEquals to show.
        idleUntil(() -> state(tag) == WorkInfo.State.SUCCEEDED);
        return state(tag);
    }

    private WorkInfo.State state(String tag) {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            // null unless exactly one work carries the tag, so a duplicate enqueue shows up as a
            // failed wait.
            return infos.size() == 1 ? infos.get(0).getState() : null;
        } catch (Exception e) {
            // Future failures become an AssertionError so the test fails with the cause.
            throw new AssertionError(e);
        }
    }
}
