package com.lanlevel.lqbsign.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanlevel.lqbsign.app.MyApp;

/**
 * Toasts and screen starts shared by every screen.
 */
public class Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast with the application context. Callable from any thread: the toast is
     * posted to the main looper.
     */
    public static void Toast(String msg) {
        final String text = String.valueOf(msg);
        MAIN.post(() -> android.widget.Toast.makeText(MyApp.appContext, text, android.widget.Toast.LENGTH_SHORT).show());
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    /**
     * Starts cls with the bundle's values as extras. A context that is no Activity (for example an
     * application context) gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            c.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
