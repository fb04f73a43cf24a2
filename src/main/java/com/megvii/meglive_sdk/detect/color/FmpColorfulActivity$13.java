/*
 * Animation-end listener that steps the activity through a two-stage sequence using the shared
 * counter aH. Each end first calls access$9200, then bumps aH and acts on the new count.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.megvii.meglive_sdk.f.d;

final class FmpColorfulActivity$13 extends AnimatorListenerAdapter {
    final FmpColorfulActivity activity;

    FmpColorfulActivity$13(FmpColorfulActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        FmpColorfulActivity.access$9200(activity);
        ++activity.aH;
        // At aH 1 it passes d.a(2) to access$7200 and returns. At aH 2 it passes d.a(1) and also
        // calls access$9500. Any higher count only refreshes and increments.
        if(activity.aH == 1) {
            FmpColorfulActivity.access$7200(activity, d.a(2));
            return;
        }

        if(activity.aH == 2) {
            FmpColorfulActivity.access$7200(activity, d.a(1));
            FmpColorfulActivity.access$9500(activity);
        }
    }
}
