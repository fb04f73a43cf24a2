/*
 * Looks up the three views that AuthCenterViewPagerAty marks with @BindView and assigns them to
 * its fields; unbind sets those fields back to null.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.TabPageIndicator;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class AuthCenterViewPagerAty_ViewBinding implements Unbinder {
    private AuthCenterViewPagerAty target;

    @UiThread
    public AuthCenterViewPagerAty_ViewBinding(AuthCenterViewPagerAty target) {
        // Searches the window's whole decor view, so the views are found only after the activity's
        // layout has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuthCenterViewPagerAty_ViewBinding(AuthCenterViewPagerAty target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is absent or the view has another
        // type, and its message names the field.
        target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
        target.viewpager_indic = Utils.findRequiredViewAsType(source, R.id.viewpager_indic, "field 'viewpager_indic'", TabPageIndicator.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthCenterViewPagerAty target = this.target;
        // Unbinding works once: the target reference is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nav_lu = null;
        target.viewpager_indic = null;
        target.viewpager = null;
    }
}
