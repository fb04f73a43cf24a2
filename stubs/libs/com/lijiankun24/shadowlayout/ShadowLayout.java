// Stand-in for com.lijiankun24.shadowlayout.ShadowLayout (not served): a plain RelativeLayout
// container; no shadow is drawn.
package com.lijiankun24.shadowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShadowLayout extends RelativeLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
