/*
 * Connects MySignAty's six annotated view fields to the views with matching ids and clears them on
 * unbind. Building from the activity alone searches its whole decor view, and each lookup throws,
 * naming the field, if the id is missing or the view has a different class. unbind() succeeds only
 * once, because it nulls target before clearing the fields and throws when target is already null.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class MySignAty_ViewBinding implements Unbinder {
  /**
   * Held only so unbind knows which fields to clear; null marks the bindings as released.
   */
  private MySignAty target;

  @UiThread
  public MySignAty_ViewBinding(MySignAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySignAty_ViewBinding(MySignAty target, View source) {
    this.target = target;

    target.nll_nav = Utils.findRequiredViewAsType(source, R.id.nll_nav, "field 'nll_nav'", NavigationLucencyLayout.class);
    target.sign_module = Utils.findRequiredViewAsType(source, R.id.sign_module, "field 'sign_module'", LinearLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    target.edit_sign = Utils.findRequiredViewAsType(source, R.id.edit_sign, "field 'edit_sign'", LinearLayout.class);
    target.sign_img = Utils.findRequiredViewAsType(source, R.id.sign_img, "field 'sign_img'", ImageView.class);
    target.tv_1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv_1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySignAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nll_nav = null;
    target.sign_module = null;
    target.empty_view = null;
    target.edit_sign = null;
    target.sign_img = null;
    target.tv_1 = null;
  }
}
