/*
 * Binds and releases ChooseTemplateAty's single nav_lu field for ButterKnife. A constructor looks
 * the view up under a root and writes it into the activity's package-visible field, and unbind
 * clears it again.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class ChooseTemplateAty_ViewBinding implements Unbinder {
  private ChooseTemplateAty target;

  @UiThread
  public ChooseTemplateAty_ViewBinding(ChooseTemplateAty target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseTemplateAty_ViewBinding(ChooseTemplateAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseTemplateAty target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
  }
}
