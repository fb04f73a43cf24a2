/*
 * Runs a three-slide introduction on CustomAppIntro, coloured with color_1186ce and without the
 * status bar. onPageSelected swaps the bottom bar for a start button on the third slide and back
 * on the others, and tapping that button finishes the activity. The skip, done and slide-changed
 * overrides only pass through to the base class.
 */
package com.lanlevel.lqbsign.aty;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.intro.SlideFragOne;
import com.lanlevel.lqbsign.view.CustomAppIntro;
import com.lanlevel.lqbsign.view.SampleSlide;

public class IntroActivity extends CustomAppIntro {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStatusBar(false);
        // Slides are indexed in the order they are added here, so the third one is index 2 in
        // onPageSelected.
        addSlide(new SlideFragOne());
        addSlide(SampleSlide.newInstance(R.layout.slide_page_two));
       addSlide(SampleSlide.newInstance(R.layout.slide_page_three));
        setBarColor(getResources().getColor(R.color.color_1186ce));
        setSeparatorColor(getResources().getColor(R.color.color_1186ce));

        showSkipButton(true);
        setProgressButtonEnabled(false);
        // Tapping the start button only finishes the activity; no result is set.
        Button startTiyan = findViewById(R.id.start_tiyan_id);
        startTiyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    protected void onPageSelected(int position) {
        // Both views are looked up on every page change; if either is missing, visibility stays as
        // it was and only an empty line is printed.
        LinearLayout bottom = findViewById(R.id.bottom);
        Button startTiyan = findViewById(R.id.start_tiyan_id);
        if(bottom!=null&&startTiyan!=null){
            // The last slide swaps the bottom bar for the start button
            if(position == 2){
                bottom.setVisibility(View.GONE);
                startTiyan.setVisibility(View.VISIBLE);
            }else{
                bottom.setVisibility(View.VISIBLE);
                startTiyan.setVisibility(View.GONE);
            }
        }else{
            System.out.println("");
        }
        // super runs after the toggle, so the base class sees the page change with the buttons
        // already set.
        super.onPageSelected(position);
    }
}
