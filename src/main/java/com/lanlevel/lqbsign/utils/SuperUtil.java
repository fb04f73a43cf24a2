package com.lanlevel.lqbsign.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The SMS resend countdown shown on the resend button itself.
 */
public class SuperUtil {
    /** The countdown running on each view, with the text the view had before it. */
    private static final Map<TextView, CountDownTimer> TIMERS = new WeakHashMap<>();
    private static final Map<TextView, CharSequence> TEXTS = new WeakHashMap<>();

    public SuperUtil() {
    }

    /**
     * Disables tv and shows the seconds left, then restores its text and enables it again. A
     * countdown already running on tv is cancelled and started over.
     */
    public void ext_start_countingSeconds_toResendVerifyCode(final TextView tv, final int seconds) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> ext_start_countingSeconds_toResendVerifyCode(tv, seconds));
            return;
        }
        CountDownTimer old = TIMERS.remove(tv);
        if (old != null) {
            old.cancel();
        } else {
            TEXTS.put(tv, tv.getText());
        }
        tv.setEnabled(false);
        tv.setText(seconds + "s后重新获取");
        CountDownTimer timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv.setText(((millisUntilFinished + 999) / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                TIMERS.remove(tv);
                CharSequence text = TEXTS.remove(tv);
                tv.setText(text == null ? "重新获取" : text);
                tv.setEnabled(true);
            }
        };
        TIMERS.put(tv, timer);
        timer.start();
    }
}
