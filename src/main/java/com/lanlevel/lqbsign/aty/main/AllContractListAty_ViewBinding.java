/*
 * Butter Knife binding that fills the three @BindView fields of AllContractListAty from a view
 * tree and clears them again on unbind. The one-argument constructor searches the activity's
 * window decor view, and each lookup requires the view to exist with the stated type.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.TabPageIndicator;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class AllContractListAty_ViewBinding implements Unbinder {
  private AllContractListAty target;

  @UiThread
  public AllContractListAty_ViewBinding(AllContractListAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllContractListAty_ViewBinding(AllContractListAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.viewpager_indic = Utils.findRequiredViewAsType(source, R.id.viewpager_indic, "field 'viewpager_indic'", TabPageIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllContractListAty target = this.target;
    // A second unbind finds target already null and throws, so a binding can be cleared only once;
    // target is nulled before the fields so that this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.viewpager_indic = null;
    target.viewpager = null;
  }
}
