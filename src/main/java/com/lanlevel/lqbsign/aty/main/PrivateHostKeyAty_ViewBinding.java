/*
 * Binds PrivateHostKeyAty's navigation bar, submit button and password field by id, searching the
 * activity's decor view when built from the activity alone. Each lookup throws, naming the field,
 * if the view is missing or of another type. unbind() releases target first and then nulls the
 * three fields, so a repeated call throws.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class PrivateHostKeyAty_ViewBinding implements Unbinder {
  private PrivateHostKeyAty target;

  @UiThread
  public PrivateHostKeyAty_ViewBinding(PrivateHostKeyAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateHostKeyAty_ViewBinding(PrivateHostKeyAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.host_private_key = Utils.findRequiredViewAsType(source, R.id.host_private_key, "field 'host_private_key'", Button.class);
    target.private_key = Utils.findRequiredViewAsType(source, R.id.private_key, "field 'private_key'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateHostKeyAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.host_private_key = null;
    target.private_key = null;
  }
}
