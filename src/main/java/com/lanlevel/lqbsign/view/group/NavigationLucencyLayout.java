package com.lanlevel.lqbsign.view.group;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevel.lqbsign.R;

/**
 * The screens' title bar, built in code: a back icon on the left, the title in the middle, and on
 * the right an optional icon (setIvTwo) and an optional text button (setTextThree). The back icon
 * finishes the host Activity unless an OnBuyListener is set. Texts and the default back arrow are
 * white on the dark bar (color_273039, used when the XML gives no background) until setColor.
 */
public class NavigationLucencyLayout extends RelativeLayout {
    private final ImageView ivLeft;
    private final TextView tvTitle;
    private final ImageView ivTwo;
    private final TextView tvThree;
    private boolean defaultLeftIcon = true;

    private OnBuyListener onBuyListener;
    private OnBuyTwoListener onBuyTwoListener;
    private OnBuyThreeListener onBuyThreeListener;

    public NavigationLucencyLayout(Context context) {
        this(context, null);
    }

    public NavigationLucencyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = dp(48);
        setMinimumHeight(barHeight);
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_273039));
        }

        ivLeft = new ImageView(context);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER);
        ivLeft.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
        ivLeft.setColorFilter(Color.WHITE);
        LayoutParams lpLeft = new LayoutParams(barHeight, barHeight);
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        lpLeft.addRule(CENTER_VERTICAL);
        addView(ivLeft, lpLeft);
        ivLeft.setOnClickListener(v -> {
            if (onBuyListener != null) {
                onBuyListener.OnClickListener();
            } else {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvTitle.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - 2 * dp(96));
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpTitle.addRule(CENTER_IN_PARENT);
        addView(tvTitle, lpTitle);

        tvThree = new TextView(context);
        tvThree.setTextColor(Color.WHITE);
        tvThree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvThree.setGravity(Gravity.CENTER);
        tvThree.setPadding(dp(12), 0, dp(12), 0);
        tvThree.setVisibility(GONE);
        tvThree.setId(View.generateViewId());
        LayoutParams lpThree = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        lpThree.addRule(ALIGN_PARENT_RIGHT);
        lpThree.addRule(CENTER_VERTICAL);
        addView(tvThree, lpThree);
        tvThree.setOnClickListener(v -> {
            if (onBuyThreeListener != null) {
                onBuyThreeListener.OnClickListener();
            }
        });

        ivTwo = new ImageView(context);
        ivTwo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivTwo.setPadding(dp(12), dp(12), dp(12), dp(12));
        ivTwo.setVisibility(GONE);
        LayoutParams lpTwo = new LayoutParams(barHeight, barHeight);
        lpTwo.addRule(LEFT_OF, tvThree.getId());
        lpTwo.addRule(CENTER_VERTICAL);
        addView(ivTwo, lpTwo);
        ivTwo.setOnClickListener(v -> {
            if (onBuyTwoListener != null) {
                onBuyTwoListener.OnClickListener();
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Colour of the title, the right text and the default back arrow, as an R.color id.
     */
    public void setColor(int colorResId) {
        int color = ContextCompat.getColor(getContext(), colorResId);
        tvTitle.setTextColor(color);
        tvThree.setTextColor(color);
        if (defaultLeftIcon) {
            ivLeft.setColorFilter(color);
        }
    }

    /**
     * Background colour of the bar, as an R.color id.
     */
    public void setBackground(int colorResId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorResId));
    }

    /**
     * Replaces the back icon (a drawable or mipmap id).
     */
    public void setIvLift(int drawableResId) {
        defaultLeftIcon = false;
        ivLeft.clearColorFilter();
        ivLeft.setImageResource(drawableResId);
    }

    /**
     * Shows the right icon (a drawable or mipmap id); taps go to the OnBuyTwoListener.
     */
    public void setIvTwo(int drawableResId) {
        ivTwo.setImageResource(drawableResId);
        ivTwo.setVisibility(VISIBLE);
    }

    /**
     * Shows the right text button; taps go to the OnBuyThreeListener.
     */
    public void setTextThree(String text) {
        tvThree.setText(text);
        tvThree.setVisibility(VISIBLE);
    }

    /**
     * Replaces the back icon's default action (finishing the screen).
     */
    public void setOnBuyListener(OnBuyListener listener) {
        this.onBuyListener = listener;
    }

    public void setOnBuyListener(OnBuyTwoListener listener) {
        this.onBuyTwoListener = listener;
    }

    public void setOnBuyListener(OnBuyThreeListener listener) {
        this.onBuyThreeListener = listener;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The back icon was tapped. */
    public interface OnBuyListener {
        void OnClickListener();
    }

    /** The right icon was tapped. */
    public interface OnBuyTwoListener {
        void OnClickListener();
    }

    /** The right text was tapped. */
    public interface OnBuyThreeListener {
        void OnClickListener();
    }
}
