/*
 * Screen for picking an image and showing it, in one of two modes chosen by the "ShowAmoldScreen"
 * extra. In edit mode the user picks a photo through the system picker, which keeps a lasting read
 * grant for it. Apply then stores "1" under "AmoldDisplay" and the photo URI under "PhotoUri"
 * through prefs.b, and enqueues a one-time WorkManager job. In display mode the window is made
 * full screen, shown over the lock screen and kept on, and the screen closes on a quick tap or on
 * a local "com.example.action.close" broadcast. In both modes loadImage shows the stored URI, or a
 * bundled drawable when none is stored, with Glide. imageUri is the shared state: loadImage and
 * onActivityResult write it, and apply and view read it.
 */
package com.fenlalix.Views.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import b.d.c.b_2;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeBannerAd;
import com.fenlalix.R;
import com.fenlalix.Services.WorkManagers;
import com.fenlalix.Utils.AlertHelper;
import com.safedk.android.utils.Logger;

public class SelectAmoledPhoto extends AppCompatActivity implements View.OnClickListener {
    private FloatingActionButton changeImageFab;
    private ImageView amoledImage;
    private NativeBannerAd nativeBannerAd;
    private FloatingActionButton infoFab;
    private FloatingActionButton viewAmoledFab;
    private View imageContainer;
    /**
     * Request code that onActivityResult matches against.
     */
    private int PICK_IMAGE_REQUEST = 2;
    Uri imageUri;
    View appBar;
    View mainRecyclerView;
    b_2 prefs;
    AppCompatButton applyButton;
    /**
     * True only in display mode; it decides window flags, which container is used and which
     * listeners are set up.
     */
    public Boolean showAmoldScreen = false;
    View showAmoldLayout;
    View editAmoledLayout;
    /**
     * Set only in display mode, which is why onDestroy checks it for null.
     */
    LocalBroadcastManager localBroadcastManager;

    /* Closes the screen when the view is tapped quickly */
    class DoubleTapListener implements View.OnTouchListener {
        Handler handler = new Handler();
        /**
         * Time of the last down event, used on the up event to tell a quick tap from a long press.
         */
        long lastDownTime = 0;
        long lastTapTime = 0;
        /**
         * Number of quick taps in the current chain; a long press resets it to zero.
         */
        int tapCount = 0;

        DoubleTapListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            // Only the down time is recorded here; all decisions happen on the up event.
            if (action == MotionEvent.ACTION_DOWN) {
                this.lastDownTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_UP) {
                this.handler.removeCallbacksAndMessages(null);
                // A press held longer than the tap timeout resets the chain and does not close;
                // for example, with a 100 ms timeout a 250 ms press lands here.
                if (System.currentTimeMillis() - this.lastDownTime > ViewConfiguration.getTapTimeout()) {
                    this.tapCount = 0;
                    this.lastTapTime = 0;
                } else {
                    // A new chain starts when there was no earlier tap or the gap since it reached
                    // the double-tap timeout; otherwise the tap extends the chain.
                    if (this.tapCount <= 0 || System.currentTimeMillis() - this.lastTapTime >= ViewConfiguration.getDoubleTapTimeout()) {
                        this.tapCount = 1;
                    } else {
                        this.tapCount++;
                    }
                    this.lastTapTime = System.currentTimeMillis();
                    // Finishes on the first quick tap of a chain; taps 2 and up in the same chain
                    // do not call finish again.
                    if (this.tapCount == 1) {
                        SelectAmoledPhoto.this.finish();
                    }
                }
            }
            // Consuming every event keeps the up events coming to this listener after each down.
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply:
                // The stored URI string is what loadImage parses on a later launch.
                this.prefs.b("AmoldDisplay", "1");
                this.prefs.b("PhotoUri", this.imageUri.toString());
                // Each apply enqueues a new request; earlier ones are not replaced.
                scheduleWorkManager();
                Toast.makeText(this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                return;
            case R.id.changeimage:
                pickImage();
                return;
            case R.id.info:
                AlertHelper.instance.showAlert(this, getResources().getString(R.string.imageinfo));
                return;
            case R.id.viewamoled:
                Intent intent = new Intent(this, AmoledPhoto.class);
                // Without an image the target screen is started with no extra.
                if (this.imageUri != null) {
                    intent.putExtra("imageUri", this.imageUri.toString());
                }
                safeStartActivity(this, intent);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Missing extra means edit mode.
        this.showAmoldScreen = getIntent().getBooleanExtra("ShowAmoldScreen", false);
        if (this.showAmoldScreen) {
            // Window features must be requested before setContentView, so this comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        setContentView(R.layout.show_image_amold);
        // Both containers come from the same layout; the chosen one scopes the later image and
        // list lookups in initViews.
        if (this.showAmoldScreen) {
            this.imageContainer = findViewById(R.id.showimgview);
        } else {
            this.imageContainer = findViewById(R.id.editimgview);
        }
        initViews();
    }

    /**
     * Depends on imageContainer from onCreate; prefs is created here before loadImage reads it.
     */
    private void initViews() {
        this.appBar = findViewById(R.id.appbar);
        this.applyButton = this.appBar.findViewById(R.id.apply);
        this.applyButton.setOnClickListener(this);
        this.prefs = new b_2(this);
        this.viewAmoledFab = findViewById(R.id.viewamoled);
        this.viewAmoledFab.setOnClickListener(this);
        this.changeImageFab = findViewById(R.id.changeimage);
        this.mainRecyclerView = this.imageContainer.findViewById(R.id.mainrv);
        this.changeImageFab.setOnClickListener(this);
        this.amoledImage = this.imageContainer.findViewById(R.id.amoldimage);
        this.infoFab = findViewById(R.id.info);
        this.infoFab.setOnClickListener(this);
        this.showAmoldLayout = findViewById(R.id.showamoldlv);
        RecyclerView recyclerView = this.imageContainer.findViewById(R.id.rv);
        this.editAmoledLayout = findViewById(R.id.editamoledlv);
        getIntent().getIntExtra("SelectedPosition", 0);
        // Tapping the image opens the picker, just like the change-image button.
        this.amoledImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectAmoledPhoto.this.pickImage();
            }
        });
        placeholder();
        // In display mode the edit layout and change-image button are hidden, and touch-to-close
        // and the close broadcast are wired up.
        if (this.showAmoldScreen) {
            // Display mode gets the tap-to-close listener and the close receiver, and hides the
            // edit controls.
            setupDoubleTapToExit();
            registerCloseReceiver();
            this.editAmoledLayout.setVisibility(View.GONE);
            this.showAmoldLayout.setVisibility(View.VISIBLE);
            this.changeImageFab.setVisibility(View.GONE);
            loadImage();
            return;
        }
        // Edit mode only shows the info button; the other views keep their layout defaults.
        this.infoFab.setVisibility(View.VISIBLE);
        loadImage();
    }

    private void setupDoubleTapToExit() {
        this.showAmoldLayout.setOnTouchListener(new DoubleTapListener());
    }

    private void loadImage() {
        // With nothing stored, a bundled drawable URI is used, so imageUri is set in this branch.
        if (this.prefs.a("PhotoUri").isEmpty()) {
            this.imageUri = Uri.parse("android.resource://com.fenlalix/drawable/cartonic");
            Glide.with(this).load(this.imageUri).into(this.amoledImage);
            return;
        }
        // A parse failure leaves imageUri and the image as they were.
        try {
            this.imageUri = Uri.parse(this.prefs.a("PhotoUri"));
            Glide.with(this).load(this.imageUri).into(this.amoledImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void pickImage() {
        // Only the "mounted" storage state lets the picker open; any other state shows a toast
        // instead.
        if (!Environment.getExternalStorageState().equals("mounted") || Environment.getExternalStorageState().equals("checking")) {
            Toast.makeText(this, "Something wrong, Pleas try again later", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent;
        // On KitKat and up, OPEN_DOCUMENT with FLAG_GRANT_PERSISTABLE_URI_PERMISSION lets the grant
        // be kept later. Older versions get GET_CONTENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            // Several photos may be picked, but onActivityResult uses only the first.
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            intent = new Intent("android.intent.action.GET_CONTENT");
        }
        // Limits the picker to content already on the device.
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        // The result returns to onActivityResult with request code 2.
        safeStartActivityForResult(this, Intent.createChooser(intent, "Edit Photo"), PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks leave the current image as is.
        if (requestCode == this.PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            try {
                // Several picked photos come as clip data without a data URI; the first is taken.
                // imageUri changes only once the read grant is kept.
                Uri uri = intent.getData() != null ? intent.getData() : intent.getClipData().getItemAt(0).getUri();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Keeps the read grant after restarts so loadImage can open the stored URI
                    // later; the mask passes on only the read bit the result granted.
                    getContentResolver().takePersistableUriPermission(uri, (intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
                }
                this.imageUri = uri;
                Glide.with(this).load(this.imageUri).into(this.amoledImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scheduleWorkManager() {
        // The tag lets this work be queried or cancelled by "canceltag".
        WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(WorkManagers.class).addTag("canceltag").build());
    }

    private void placeholder() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.nativeBannerAd != null) {
            this.nativeBannerAd.unregisterView();
            this.nativeBannerAd.destroy();
        }
        // In edit mode the receiver was never registered, so unregistering is skipped.
        if (this.localBroadcastManager != null) {
            this.localBroadcastManager.unregisterReceiver(this.closeReceiver);
        }
        super.onDestroy();
    }

    private void registerCloseReceiver() {
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // A LocalBroadcastManager receiver only gets broadcasts sent inside this app's process.
        intentFilter.addAction("com.example.action.close");
        this.localBroadcastManager.registerReceiver(this.closeReceiver, intentFilter);
    }

    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again, although the filter already allows only this one.
            if (intent.getAction().equals("com.example.action.close")) {
                SelectAmoledPhoto.this.finish();
            }
        }
    };

    /**
     * Logs the call through the SafeDK Logger and ignores a null intent instead of starting it.
     */
    public static void safeStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as safeStartActivity, but passes the request code so the result comes back to
     * onActivityResult.
     */
    public static void safeStartActivityForResult(FragmentActivity fragmentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        fragmentActivity.startActivityForResult(intent, requestCode);
    }
}
