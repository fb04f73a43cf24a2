package com.lanlevel.lqbsign.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The progress dialog of one screen. Both calls may come from any thread: the last call wins and
 * is applied on the main thread. Showing twice keeps one dialog; dismissing when nothing is shown
 * does nothing; nothing is shown on a finishing or destroyed Activity.
 */
public class DialogUtils {
    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog dialog;
    private volatile boolean wanted;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        wanted = true;
        apply();
    }

    public void dismissProgressDialog() {
        wanted = false;
        apply();
    }

    private void apply() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update();
        } else {
            mainHandler.post(this::update);
        }
    }

    private void update() {
        boolean usable = activity != null && !activity.isFinishing() && !activity.isDestroyed();
        if (wanted && usable) {
            if (dialog == null) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                dialog.setCanceledOnTouchOutside(false);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone with its Activity
            }
        }
    }
}
