// Stand-in for com.uuzuche.lib_zxing.DisplayUtil (lib_zxing is not served): dp to px.
package com.uuzuche.lib_zxing;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
