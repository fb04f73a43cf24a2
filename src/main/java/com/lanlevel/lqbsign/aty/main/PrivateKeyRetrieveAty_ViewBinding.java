/*
 * Binds the views of PrivateKeyRetrieveAty's layout to the activity's fields by id, and releases
 * them again. The constructor looks up each required view in a source view and casts it to its
 * field's type; by default the source is the window's decor view. unbind sets every bound field
 * back to null and may be called only once.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class PrivateKeyRetrieveAty_ViewBinding implements Unbinder {
  private PrivateKeyRetrieveAty target;

  @UiThread
  public PrivateKeyRetrieveAty_ViewBinding(PrivateKeyRetrieveAty target) {
    // Using the decor view as the source means the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateKeyRetrieveAty_ViewBinding(PrivateKeyRetrieveAty target, View source) {
    this.target = target;

    // Each lookup fails with an exception that quotes the field name if the id is missing or the
    // view has a different type.
    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.pass, "field 'pass'", EditText.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", EditText.class);
    target.id_id = Utils.findRequiredViewAsType(source, R.id.id_id, "field 'id_id'", EditText.class);
    target.find_btn = Utils.findRequiredViewAsType(source, R.id.find_btn, "field 'find_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateKeyRetrieveAty target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.pass = null;
    target.mobile = null;
    target.id_id = null;
    target.find_btn = null;
  }
}
