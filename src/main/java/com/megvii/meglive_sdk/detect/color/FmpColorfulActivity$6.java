/*
 * Listener that, when an animation finishes, calls access$9100 on the activity it was built with.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class FmpColorfulActivity$6 extends AnimatorListenerAdapter {
    final FmpColorfulActivity activity;

    FmpColorfulActivity$6(FmpColorfulActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // There is no counter or guard here, so this runs on each end event.
        FmpColorfulActivity.access$9100(activity);
    }
}
