/*
 * Builds DreamLab with and without the purchase flag and counts banner views to check ads are
 * added or left out; in both cases back must finish the screen.
 */
package com.fenlalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import b.d.c.a_2;
import b.d.c.b_2;

import com.applovin.mediation.ads.MaxAdView;
import com.fenlalix.Views.Activity.DreamLab;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Ads on the editor screens, through DreamLab as one of them. */
public class AdsTest extends AppTest {

    private int banners(DreamLab screen) {
        // Only direct children of the content frame are counted, so a banner nested deeper would
        // not be seen.
        ViewGroup content = screen.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            count += content.getChildAt(i) instanceof MaxAdView ? 1 : 0;
        }
        return count;
    }

    @Test
    public void unpaidScreensShowTheBannerAndBackFinishesWithNoAdReady() {
        DreamLab screen = Robolectric.buildActivity(DreamLab.class).setup().get();
        assertEquals(1, banners(screen));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePurchaseFlagLeavesAdsOut() {
        // Written before the activity is built so the flag is already set when the screen is
        // created.
        new b_2(app).b(a_2.a, "1");
        DreamLab screen = Robolectric.buildActivity(DreamLab.class).setup().get();
        assertEquals(0, banners(screen));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
