/*
 * Calls the animation-end listeners of the colour-flash activity directly, on a bare activity and
 * an unstarted animator, and checks the fields they change. The flash listener sets two prompts
 * and finishes once, and the colour listener counts every end.
 */
package com.megvii.meglive_sdk.detect.color;

import android.animation.ValueAnimator;

import com.lanlevel.lqbsign.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FlashListenersTest extends AppTest {

    @Test
    public void flashEndsPromptTwiceThenFinishOnceAndColourEndsStepEachTime() {
        FmpColorfulActivity activity = new FmpColorfulActivity();
        ValueAnimator animator = new ValueAnimator();
        FmpColorfulActivity$13 flash = new FmpColorfulActivity$13(activity);
        flash.onAnimationEnd(animator);
        assertEquals("prompt-2", activity.prompt);
        assertFalse(activity.flashFinished);
        flash.onAnimationEnd(animator);
        assertEquals("prompt-1", activity.prompt);
        assertTrue(activity.flashFinished);

        // After the reset, a third end writes neither field, yet it still counts as a step.
        activity.prompt = null;
        activity.flashFinished = false;
        flash.onAnimationEnd(animator);
        assertNull(activity.prompt);
        assertFalse(activity.flashFinished);
        assertEquals(3, activity.flashSteps);

        FmpColorfulActivity$6 colour = new FmpColorfulActivity$6(activity);
        colour.onAnimationEnd(animator);
        colour.onAnimationEnd(animator);
        assertEquals(2, activity.colorSteps);
    }
}
