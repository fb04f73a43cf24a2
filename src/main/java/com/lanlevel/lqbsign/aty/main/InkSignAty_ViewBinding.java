/*
 * Binds InkSignAty's four @BindView fields to views found under a root view, which defaults to the
 * window's decor view, and nulls them again on unbind. findRequiredViewAsType fails, quoting the
 * field name, if an id is missing or has a different view type.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;
import com.simplify.ink.InkView;

public class InkSignAty_ViewBinding implements Unbinder {
  private InkSignAty target;

  @UiThread
  public InkSignAty_ViewBinding(InkSignAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InkSignAty_ViewBinding(InkSignAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.ink = Utils.findRequiredViewAsType(source, R.id.ink, "field 'ink'", InkView.class);
    target.iv_clean = Utils.findRequiredViewAsType(source, R.id.iv_clean, "field 'iv_clean'", Button.class);
    target.confirm_simg_ink = Utils.findRequiredViewAsType(source, R.id.confirm_simg_ink, "field 'confirm_simg_ink'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InkSignAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means that a second unbind call hits the IllegalStateException check
    // above.
    this.target = null;

    target.nav_lu = null;
    target.ink = null;
    target.iv_clean = null;
    target.confirm_simg_ink = null;
  }
}
