package com.lanlevel.lqbsign.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application. appContext is set in onCreate, before any Activity is built, because some
 * activities read it in field initialisers. Activities register themselves with addActivity;
 * weak references keep the list from holding destroyed screens.
 */
public class MyApp extends Application {
    public static Context appContext;

    private static MyApp singleInstance;

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static MyApp getSingleInstance() {
        return singleInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        singleInstance = this;
        appContext = getApplicationContext();
    }

    public static void addActivity(Activity activity) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a == null || a.isFinishing()) {
                    activities.remove(i);
                } else if (a == activity) {
                    return;
                }
            }
            activities.add(new WeakReference<>(activity));
        }
    }

    /**
     * Finishes every registered Activity that is still alive and not already finishing. The
     * process keeps running, so the caller can start the next screen.
     */
    public static void exitAllActivity() {
        List<Activity> toFinish = new ArrayList<>();
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity a = ref.get();
                if (a != null && !a.isFinishing()) {
                    toFinish.add(a);
                }
            }
            activities.clear();
        }
        for (Activity a : toFinish) {
            a.finish();
        }
    }
}
