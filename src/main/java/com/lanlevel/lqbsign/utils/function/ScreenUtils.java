package com.lanlevel.lqbsign.utils.function;

import android.content.Context;

/**
 * Screen size.
 */
public class ScreenUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
