package com.lanlevel.lqbsign.view;

import android.view.View;

import com.github.paolorotolo.appintro.AppIntroBase;
import com.lanlevel.lqbsign.R;

/**
 * AppIntro with the app's own layout (R.layout.aty_intro: AppIntro's pager, buttons and
 * indicator, plus the start button) and setters for the bottom bar's colours.
 */
public abstract class CustomAppIntro extends AppIntroBase {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_intro;
    }

    /**
     * Colour (ARGB) of the bottom bar.
     */
    public void setBarColor(int color) {
        View bottom = findViewById(R.id.bottom);
        if (bottom != null) {
            bottom.setBackgroundColor(color);
        }
    }

    /**
     * Colour (ARGB) of the line above the bottom bar.
     */
    public void setSeparatorColor(int color) {
        View separator = findViewById(R.id.bottom_separator);
        if (separator != null) {
            separator.setBackgroundColor(color);
        }
    }
}
