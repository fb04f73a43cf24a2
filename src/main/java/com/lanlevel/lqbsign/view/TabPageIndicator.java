/*
 * Draws a row of equal-width text tabs for a ViewPager and keeps them in step with it.
 * setViewPager registers a page-change listener and then builds one TextView per adapter page;
 * tapping a tab calls setCurrentItem. Scroll callbacks store the page and the fraction swiped,
 * which onDraw uses to slide the indicator line between two tabs. Selection callbacks recolour the
 * tab texts. The colour and size setters change fields that are read at draw time, then redraw.
 */
package com.lanlevel.lqbsign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager: one tab per page, titled by the adapter's getPageTitle, a line under the
 * selected tab that follows the swipe, thin dividers between tabs and an underline across the
 * bottom. Tapping a tab selects its page.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /** How tabs share the width. */
    public enum IndicatorMode {
        /** Every tab gets the same share of the width; nothing scrolls. */
        MODE_WEIGHT_NOEXPAND_SAME
    }

    /**
     * Sole child of the scroll view; it holds the tab TextViews in page order, so child index i is
     * page i.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    /**
     * Left page of the current swipe and the fraction (0 to 1) moved toward the next page; onDraw
     * reads both to place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Page whose tab text gets textColorSelected; it changes only on onPageSelected or a rebuild,
     * not partway through a swipe.
     */
    private int selectedPosition;

    private int indicatorColor = 0xFF3BA1DB;
    private int indicatorHeight;
    private int underlineColor = 0x1A000000;
    private final int underlineHeight;
    private int dividerColor = 0x1A000000;
    private int dividerPadding;
    private int textColor = 0xFF666666;
    private int textColorSelected = 0xFF3BA1DB;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Sizes are stored in pixels, converted once here; the setters for them take pixels
        // directly.
        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * Builds the tabs from the pager's adapter (set it first) and follows the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Keeps the swiped tab centred while the pager moves.
                scrollToTab(position, positionOffset);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the swipe settles, snaps the scroll to the final page with no
                    // fractional offset.
                    scrollToTab(pager.getCurrentItem(), 0);
                }
            }
        });
        // Tabs are built after the listener is added, so the pager's adapter must already be set.
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Clears the old tabs first, so building again does not duplicate them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the count is 0, so the loop adds nothing and onDraw draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setFocusable(true);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, tabLayoutParams());
        }
        // Starts both positions at the pager's current page, so the indicator and the text colour
        // agree before any scrolling happens.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabStyles();
        invalidate();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // MODE_WEIGHT_NOEXPAND_SAME, the only mode: equal shares of the width
        return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selectedPosition ? textColorSelected : textColor);
            }
            v.setSelected(i == selectedPosition);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the view. For example, with a tab at left 300, tab width 200,
            // view width 600 and offset 0.5: 300 + 100 − 200 = 200. With equal shares and a filled
            // viewport, the content is as wide as the view, so the scroll stays at 0.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Skips drawing in the layout editor and when there are no tabs, because getChildAt would
        // return null below.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();

        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // Clamps the index, since currentPosition can point past the last tab after the tabs are
        // rebuilt.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // Interpolates linearly toward the next tab. For example, with current 0–200, next
            // 200–400 and offset 0.25: left = 0.25·200 + 0.75·0 = 50 and right = 0.25·400 +
            // 0.75·200 = 250.
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // the top and bottom.
        for (int i = 0; i < count - 1; i++) {
            float x = tabsContainer.getChildAt(i).getRight();
            canvas.drawLine(x, dividerPadding, x, height - dividerPadding, dividerPaint);
        }
    }

    /**
     * Lays the tabs out in the given mode (MODE_WEIGHT_NOEXPAND_SAME: equal shares).
     */
    public void setIndicatorMode(IndicatorMode mode) {
        // Reapplies the equal-share layout params to every tab that already exists.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    /**
     * Distance (px) between a divider and the top and bottom edges.
     */
    public void setDividerPadding(int px) {
        this.dividerPadding = px;
        invalidate();
    }

    /**
     * Colour of the selected tab's line, given as an R.color id (as every caller passes it).
     */
    public void setIndicatorColor(int colorResId) {
        setIndicatorColorResource(colorResId);
    }

    public void setIndicatorColorResource(int colorResId) {
        this.indicatorColor = ContextCompat.getColor(getContext(), colorResId);
        invalidate();
    }

    /**
     * Text colour of the selected tab, given as an R.color id (as every caller passes it).
     */
    public void setTextColorSelected(int colorResId) {
        // Restyles the tabs at once, because the text colours are set on the views and not drawn
        // in onDraw.
        this.textColorSelected = ContextCompat.getColor(getContext(), colorResId);
        updateTabStyles();
    }

    public void setIndicatorHeight(int px) {
        this.indicatorHeight = px;
        invalidate();
    }

    public void setDividerColorResource(int colorResId) {
        this.dividerColor = ContextCompat.getColor(getContext(), colorResId);
        invalidate();
    }

    /**
     * Colour (ARGB) of the line across the bottom.
     */
    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel. For example, at density 2.75, dp(2) is 5.5 + 0.5 = 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
