/*
 * Launch screen: it sets up the AppLovin and Unity Ads SDKs, animates two text views and, after 5
 * seconds, opens ChoosePhoto when the stored "OneTimeRun" value is 1, or PremissionActivity
 * otherwise. Both routes clear the task, so the splash can't be returned to, and back presses are
 * ignored while it waits.
 */
package com.fenlalix.Views.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import b.d.c.b_2;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.fenlalix.R;
import com.safedk.android.utils.Logger;
import com.unity3d.ads.UnityAds;

public class Splash extends Activity {
    private TextView appNameText;

    private Animation textAnimation;
    private TextView proText;
    b_2 prefs;
    /**
     * Stays 0 when nothing is stored, which routes to PremissionActivity.
     */
    int oneTimeRun=0;
    Handler handler;

    /**
     * initiate application animations
     */
    private void startTextAnimations() {
        textAnimation = AnimationUtils.loadAnimation(this, R.anim.app_name_animation);
        appNameText.startAnimation(textAnimation);

        // The field is reused, but each view keeps the Animation it was started with.
        textAnimation = AnimationUtils.loadAnimation(this, R.anim.pro_animation);
        proText.startAnimation(textAnimation);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener()
        {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized
            }
        } );
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false);

        appNameText = findViewById(R.id.track_txt);
        proText = findViewById(R.id.pro_txt);

        // A recreated splash skips the entry animations.
        if (savedInstanceState == null) {
            startTextAnimations();
        }

        handler = new Handler();
        prefs = new b_2(this);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!prefs.a("OneTimeRun").isEmpty()) {
                    // A stored value that isn't an integer makes parseInt throw inside this
                    // runnable.
                    oneTimeRun = Integer.parseInt(prefs.a("OneTimeRun"));
                }
                if (oneTimeRun == 1) {
                    Intent intent = new Intent(getApplicationContext(), ChoosePhoto.class);
                    // NEW_TASK with CLEAR_TASK removes the splash and any older screens from the
                    // back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    safeStartActivity(Splash.this, intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), PremissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    safeStartActivity(Splash.this, intent);
                }
            }
        }, 5000);
    }

    /**
     * A splash recreated within the delay posts its own routing, so this one's is dropped.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Logs through the SafeDK Logger and ignores a null intent.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
