package com.lanlevel.lqbsign;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would under Robolectric: starts the launcher activity, starts every
 * screen the app starts, delivers results to the screen that asked for them, and keeps screens
 * started for outside apps (pickers, share) until a test answers them.
 */
public class AppDriver {
    static class Screen {
        ActivityController<? extends Activity> controller;
        Screen parent;
        IntentForResult started;

        Activity activity() {
            return controller.get();
        }
    }

    static class External {
        IntentForResult started;
        Screen parent;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final LinkedList<Screen> stack = new LinkedList<>();
    public final List<External> external = new ArrayList<>();

    public AppDriver grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return this;
    }

    /** Starts the app from its launcher activity, as the home screen does. */
    public Activity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(launch);
    }

    /** Starts one screen by intent (for screens nothing in the app starts). */
    public Activity open(Intent intent) {
        push(new IntentForResult(intent, -1), top());
        settle();
        return top() == null ? null : top().activity();
    }

    Screen top() {
        return stack.isEmpty() ? null : stack.getLast();
    }

    public Activity current() {
        return top() == null ? null : top().activity();
    }

    @SuppressWarnings("unchecked")
    private void push(IntentForResult started, Screen parent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (parent != null && !parent.activity().isFinishing()) {
            parent.controller.pause();
        }
        Screen s = new Screen();
        s.parent = parent;
        s.started = started;
        stack.add(s);
        s.controller = Robolectric.buildActivity(cls, started.intent);
        s.controller.setup();
        if (parent != null && !parent.activity().isFinishing()) {
            parent.controller.stop();
        }
    }

    private void pop(Screen s) {
        boolean wasTop = s == top();
        stack.remove(s);
        s.controller.pause();
        if (s.started.requestCode >= 0 && stack.contains(s.parent)) {
            shadowOf(s.parent.activity()).receiveResult(s.started.intent,
                    shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
        }
        Screen t = top();
        if (wasTop && t != null && !t.activity().isFinishing()) {
            t.controller.restart().resume();
        }
        s.controller.stop().destroy();
    }

    /** Destroys every open screen, top first, so that their timers and polls stop. */
    public void closeAll() {
        settle();
        if (top() != null) {
            top().controller.pause().stop(); // the screens under it are stopped already
        }
        while (top() != null) {
            stack.removeLast().controller.destroy();
        }
    }

    /** A touch stroke on the view from (x1, y1) to (x2, y2) in its own pixels, 10 moves 20 ms apart. */
    public void drag(View v, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs what the main looper has, follows started screens and closes finished ones. */
    public void settle() {
        ShadowApplication instrumentation = shadowOf(app);
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            IntentForResult started;
            while ((started = instrumentation.getNextStartedActivityForResult()) != null) {
                changed = true;
                if (started.intent.getComponent() != null
                        && app.getPackageName().equals(started.intent.getComponent().getPackageName())) {
                    push(started, top());
                } else {
                    External e = new External();
                    e.started = started;
                    e.parent = top();
                    external.add(e);
                }
            }
            instrumentation.clearNextStartedActivities();
            for (Iterator<Screen> it = new ArrayList<>(stack).iterator(); it.hasNext(); ) {
                Screen s = it.next();
                if (s.activity().isFinishing()) {
                    pop(s);
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** Answers the oldest screen started for an outside app (a picker, a share sheet). */
    public void answer(int resultCode, Intent data) {
        External e = external.remove(0);
        shadowOf(e.parent.activity()).receiveResult(e.started.intent, resultCode, data);
        settle();
    }

    /** The intent of the oldest screen started for an outside app and not yet answered, or null. */
    public Intent externalIntent() {
        return external.isEmpty() ? null : external.get(0).started.intent;
    }

    /** Waits, as a user does, until the condition holds; background work posts to the main looper. */
    public void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on " + current()
                        + ", last toast: " + toast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls) {
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(current()));
        return (T) current();
    }

    public void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    /** The newest dialog showing on the top screen, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (shown.get(i).isShowing() && c == current()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A view of the showing dialog, else of the top screen. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        Dialog d = dialog();
        View v = d == null ? null : d.findViewById(id);
        if (v == null) {
            v = current().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceEntryName(id) + " on " + current());
        }
        return (T) v;
    }

    public void click(int id) {
        view(id).performClick();
        settle();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
        settle();
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
