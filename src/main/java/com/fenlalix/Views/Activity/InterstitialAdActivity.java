/*
 * Base screen that shows ads unless a stored flag is set: a subclass supplies the layout through
 * getLayoutId, and onCreate skips all ads when the value stored under a key contains "1".
 * Otherwise it starts loading interstitials from AppLovin MAX, Facebook and Unity Ads, and adds a
 * MAX banner over the layout. A back press shows the first ready interstitial in that order, and
 * the ad's close callback then finishes the screen. When no ad is ready, the back press finishes
 * the screen directly. AppLovin load failures are retried through retryHandler with growing
 * delays, and retryCount is shared between the failure and load callbacks.
 */
package com.fenlalix.Views.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import b.d.c.b_2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenlalix.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.TimeUnit;

public abstract class InterstitialAdActivity extends AppCompatActivity implements MaxAdListener, InterstitialAdListener, IUnityAdsListener {
    private final String TAG = InterstitialAdActivity.class.getSimpleName();
    private MaxInterstitialAd appLovinInterstitial;
    private InterstitialAd facebookInterstitial;
    private MaxAdView bannerAd;
    private final Handler retryHandler = new Handler();
    /**
     * Created in onCreate before any read, which onBackPressed depends on.
     */
    b_2 prefs;

    /**
     * You need to override this method and provide your required layout resources
     *
     * @return layoutResource
     */
    protected abstract int getLayoutId();

    /**
     * Counts consecutive AppLovin load failures since the last successful load and sets the
     * exponent of the retry delay.
     */
    private int retryCount;

    void showBannerAd() {
        /* Banner Ad */
        bannerAd = new MaxAdView( "YOUR_MAX_BANNER_AD_UNIT_ID", this );

        // Stretch to the width of the screen
        int width = ViewGroup.LayoutParams.MATCH_PARENT;

        // The banner is 50 dp tall in pixels, for example 150 px on a 3x density screen.
        int heightPx = AppLovinSdkUtils.dpToPx( this, 50 );

        bannerAd.setLayoutParams( new FrameLayout.LayoutParams( width, heightPx ) );
        bannerAd.setBackgroundColor( getResources().getColor(R.color.white) );

        // The banner goes into the content root after the subclass layout, so it is drawn over it
        // at the top.
        ViewGroup rootView = findViewById( android.R.id.content );
        rootView.addView( bannerAd );

        // Load the ad
        bannerAd.loadAd();
    }

    /**
     * All three networks start loading at once so that any of them can be ready by the first back
     * press.
     */
    void loadInterstitialAds() {
        // create the interstitial ad with your ad unit id and set the listener
        appLovinInterstitial = new MaxInterstitialAd( "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this );
        appLovinInterstitial.setListener( this );
        // load the first ad
        appLovinInterstitial.loadAd();

        facebookInterstitial = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        // The Facebook listener is attached through the load config rather than a setter.
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(this).build());

        // Only the listener is registered here; the Unity "video" placement is checked with
        // isReady on back press, and the listener is removed in onDestroy.
        UnityAds.addListener(this);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");

    }

    @Override
    public void onUnityAdsReady(String placementId) {

    }

    @Override
    public void onUnityAdsStart(String placementId) {


    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String placementId) {

    }

    /**
     * Resets the count so that the next failure chain starts again at a 2 second delay.
     */
    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Reset retry attempt
        retryCount = 0;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e(TAG, "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.e(TAG, "fb ads Interstitial ad dismissed.");
        // Closing the Facebook ad ends the screen that the back press asked to leave.
        finish();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback
        Log.e(TAG, "Interstitial ad failed to load: " + error.getErrorMessage());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Interstitial ad impression logged!");
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final int errorCode) {

        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryCount++;
        // Delay is 2^min(6, retryCount) seconds: retry 1 waits 2000 ms, retry 3 waits 8000 ms, and
        // retry 6 and every later one wait 64000 ms.
        long delayMillis = TimeUnit.SECONDS.toMillis( ( long ) Math.pow( 2, ( Math.min( 6, retryCount ) ) ) );

        retryHandler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the thread whose looper retryHandler was built with; onDestroy drops it
                // if it is still pending.
                appLovinInterstitial.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdHidden(MaxAd ad) {


        // Load the next ad, then close the screen
        appLovinInterstitial.loadAd();
        // The next ad is requested first, then the screen closes as the back press intended.
        finish();
    }

    /**
     * The screen stays open after a display failure, so a further back press tries the chain
     * again.
     */
    @Override
    public void onAdDisplayFailed(final MaxAd ad, final int errorCode) {


        // Interstitial ad failed to display; load the next ad
        appLovinInterstitial.loadAd();
    }

    @Override
    public void onAdClicked(final MaxAd ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Interstitial ad clicked!");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // Any Unity finish state, whether completed, skipped or error, closes the screen.
        finish();

    }

    @Override
    public void onBackPressed() {
        // The key comes from another class and is the same one onCreate checks.
        final String PURCHASE_KEY = b.d.c.a_2.a;

        // Same check as onCreate: when it matches, no ads were set up, so back just closes.
        if (prefs.a(PURCHASE_KEY).contains("1"))
        {
            finish();
        }else {
            // Null means onCreate took the no-ads branch and loadInterstitialAds never ran.
            if (null != appLovinInterstitial) {
                if (appLovinInterstitial.isReady()) {
                    appLovinInterstitial.showAd();
                } else if (facebookInterstitial.isAdLoaded()){
                    facebookInterstitial.show();
                } else {
                    // Unity is the last choice; if no network has an ad ready, the screen simply
                    // finishes.
                    if (UnityAds.isReady("video")) {
                        UnityAds.show(InterstitialAdActivity.this,"video");
                    }else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // Must exist before the flag check below and before any back press reads it.
        prefs = new b_2(this);

        final String PURCHASE_KEY = b.d.c.a_2.a;

        if (prefs.a(PURCHASE_KEY).contains("1"))
        {

        }
        else
        {
            // Loading starts before the banner is added; both run only in this branch, so all
            // three ad objects are either created together or not at all.
            loadInterstitialAds();
            showBannerAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the ads, the Unity listener and any load retry still pending.
        UnityAds.removeListener(this);
        retryHandler.removeCallbacksAndMessages(null);
        // appLovinInterstitial is null only when onCreate skipped both ad calls, so this one check
        // covers the Facebook ad and the banner too.
        if (null != appLovinInterstitial) {
            appLovinInterstitial.destroy();
            facebookInterstitial.destroy();
            bannerAd.destroy();
        }
        super.onDestroy();
    }
}
