// Stand-in for com.megvii.meglive_sdk.detect.color.FmpColorfulActivity of the Megvii MegLive SDK
// (not served), the colour-flash liveness screen: only the fields and the static access$NNNN
// steps that the two committed listeners (FmpColorfulActivity$6, FmpColorfulActivity$13) call.
// It must declare no anonymous classes: their class files would clash with those two.
package com.megvii.meglive_sdk.detect.color;

import android.app.Activity;

public class FmpColorfulActivity extends Activity {

    /** Ends of the flash animation, counted by FmpColorfulActivity$13. */
    int aH;
    /** Colour steps taken, one per end of the colour animation (FmpColorfulActivity$6). */
    int colorSteps;
    /** Common steps taken, one per end of the flash animation. */
    int flashSteps;
    /** The prompt last shown (from d.a), null before the first. */
    String prompt;
    /** Set by the finishing step that ends the flash sequence. */
    boolean flashFinished;

    /** The colour animation ended: move to the next colour. */
    static void access$9100(FmpColorfulActivity activity) {
        activity.colorSteps++;
    }

    /** The flash animation ended: the step run on every end. */
    static void access$9200(FmpColorfulActivity activity) {
        activity.flashSteps++;
    }

    /** Shows a prompt. */
    static void access$7200(FmpColorfulActivity activity, String prompt) {
        activity.prompt = prompt;
    }

    /** Ends the flash sequence. */
    static void access$9500(FmpColorfulActivity activity) {
        activity.flashFinished = true;
    }
}
