/*
 * Each run reads the AmoldDisplay setting and, only when it is "1", registers a receiver on the
 * application context for screen-off and user-present broadcasts. Screen-off starts
 * SelectAmoledPhoto with ShowAmoldScreen set; user-present sends the local close broadcast. The
 * work reports success either way, so its result says nothing about whether a receiver exists.
 */
package com.fenlalix.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import b.d.c.b_2;

import com.fenlalix.Views.Activity.SelectAmoledPhoto;

/**
 * Makes the saved AMOLED photo the screen-off display while "AmoldDisplay" is "1": the display
 * screen opens when the screen turns off and closes when the user unlocks.
 */
public class WorkManagers extends Worker {
    /**
     * Static, so it outlives each worker instance within one process.
     */
    private static Context registeredContext;

    public WorkManagers(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (new b_2(context).a("AmoldDisplay").equals("1")) {
            registerScreenReceiver(context);
        }
        return Result.success();
    }

    // Registers once per application context, however often the work runs.
    private static synchronized void registerScreenReceiver(Context context) {
        // Being synchronized, this check stops two workers running at once from both registering a
        // receiver.
        if (registeredContext == context) {
            return;
        }
        registeredContext = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    Intent display = new Intent(context, SelectAmoledPhoto.class).putExtra("ShowAmoldScreen", true);
                    // Needed because the start comes from a receiver's context, not from an
                    // activity.
                    display.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(display);
                } else {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.example.action.close"));
                }
            }
        }, filter);
    }
}
