/*
 * Follows the launch path. Splash waits on Robolectric's clock, then starts PremissionActivity on
 * a first run, or ChoosePhoto once the OneTimeRun flag in b_2 is "1". splashRoute drives Splash
 * and returns what it started. The permission tests feed PremissionActivity's request result by
 * hand and check that a grant sets the flag and moves on, while a refusal does neither.
 */
package com.fenlalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import b.d.c.b_2;

import com.fenlalix.Views.Activity.ChoosePhoto;
import com.fenlalix.Views.Activity.PremissionActivity;
import com.fenlalix.Views.Activity.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Launch and first-run permission. */
public class LaunchTest extends AppTest {

    private Intent splashRoute() {
        // Splash is built with the launcher's intent, so it sees the action and categories a real
        // launch gives.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Read before setup, so the waits below are measured from the screen's start.
        long start = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        assertFalse(shadowOf((View) splash.findViewById(R.id.track_txt)).getAnimations().isEmpty());
        assertFalse(shadowOf((View) splash.findViewById(R.id.pro_txt)).getAnimations().isEmpty());
        // Back must not end the splash early.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // The title animations already move the clock on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 4900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchRoutesToThePermissionScreenAfterFiveSeconds() {
        assertEquals(PremissionActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void laterLaunchesRouteToChoosePhoto() {
        // Writing the flag before Splash is built makes this a later launch.
        new b_2(app).b("OneTimeRun", "1");
        assertEquals(ChoosePhoto.class.getName(), splashRoute().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionMarksTheFirstRunDoneAndOpensChoosePhoto() {
        // setup alone must make the request, since nothing is tapped first.
        ActivityController<PremissionActivity> controller = Robolectric.buildActivity(PremissionActivity.class).setup();
        PremissionActivity screen = controller.get();
        String permission = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, permission);
        // Granted on the shadow first, so any permission check the screen makes while handling the
        // result also sees it held.
        shadowOf(app).grantPermissions(permission);
        // Called directly, because Robolectric records permission requests but never answers them
        // itself.
        screen.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("1", new b_2(app).a("OneTimeRun"));
        assertEquals(ChoosePhoto.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedPermissionKeepsAskingAndAnAlreadyHeldOneSkipsTheScreen() {
        PremissionActivity screen = Robolectric.buildActivity(PremissionActivity.class).setup().get();
        String permission = shadowOf(screen).getLastRequestedPermission().requestedPermissions[0];
        screen.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permissionmsg).getVisibility());
        assertEquals("", new b_2(app).a("OneTimeRun"));
        shadowOf(screen).clearNextStartedActivities();
        // After a refusal, Allow must ask again.
        screen.findViewById(R.id.allow).performClick();
        assertNotNull(shadowOf(screen).getLastRequestedPermission());

        shadowOf(app).grantPermissions(permission);
        // With the permission already held, a fresh screen must set the flag and finish during
        // setup.
        Activity again = Robolectric.buildActivity(PremissionActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals("1", new b_2(app).a("OneTimeRun"));
    }
}
