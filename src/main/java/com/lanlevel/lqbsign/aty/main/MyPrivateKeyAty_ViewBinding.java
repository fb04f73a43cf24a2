/*
 * Binds the views of the MyPrivateKeyAty screen to its fields and releases them again, following
 * the ButterKnife pattern. The one-argument constructor uses the window's decor view as the root
 * and passes it to the two-argument constructor. That constructor looks up each of the fourteen
 * view ids under the root and assigns each view to the field of the same name, cast to the
 * declared widget type. unbind() succeeds only once after construction: it clears the stored
 * target before nulling every bound field, so a second call finds null and throws.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class MyPrivateKeyAty_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private MyPrivateKeyAty target;

  @UiThread
  public MyPrivateKeyAty_ViewBinding(MyPrivateKeyAty target) {
    // The decor view is the root of the whole window, so every id is searched in the full activity
    // layout; getWindow() needs the activity to be attached to a window already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPrivateKeyAty_ViewBinding(MyPrivateKeyAty target, View source) {
    this.target = target;

    // Each lookup fails with an exception that quotes the field description if the id is absent
    // under source or the view is not of the given class. A layout change that drops or retypes
    // one of these views therefore breaks construction instead of leaving a null field.
    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.go_auth_id = Utils.findRequiredViewAsType(source, R.id.go_auth_id, "field 'go_auth_id'", Button.class);
    target.account_address = Utils.findRequiredViewAsType(source, R.id.account_address, "field 'account_address'", TextView.class);
    target.account_address_qcode = Utils.findRequiredViewAsType(source, R.id.account_address_qcode, "field 'account_address_qcode'", ImageView.class);
    target.show_private_key = Utils.findRequiredViewAsType(source, R.id.show_private_key, "field 'show_private_key'", ImageView.class);
    target.private_key = Utils.findRequiredViewAsType(source, R.id.private_key, "field 'private_key'", TextView.class);
    target.private_key_qcore = Utils.findRequiredViewAsType(source, R.id.private_key_qcore, "field 'private_key_qcore'", ImageView.class);
    target.copy_account_address = Utils.findRequiredViewAsType(source, R.id.copy_account_address, "field 'copy_account_address'", TextView.class);
    target.copy_private_key = Utils.findRequiredViewAsType(source, R.id.copy_private_key, "field 'copy_private_key'", TextView.class);
    target.content_id = Utils.findRequiredViewAsType(source, R.id.content_id, "field 'content_id'", LinearLayout.class);
    target.hav_private = Utils.findRequiredViewAsType(source, R.id.hav_private, "field 'hav_private'", LinearLayout.class);
    target.no_has_private = Utils.findRequiredViewAsType(source, R.id.no_has_private, "field 'no_has_private'", LinearLayout.class);
    target.private_key_host = Utils.findRequiredViewAsType(source, R.id.private_key_host, "field 'private_key_host'", Button.class);
    target.private_key_find = Utils.findRequiredViewAsType(source, R.id.private_key_find, "field 'private_key_find'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPrivateKeyAty target = this.target;
    // This fails on a second call, since the first call set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the activity no longer holds references into the view hierarchy
    // after unbinding.
    target.nav_lu = null;
    target.go_auth_id = null;
    target.account_address = null;
    target.account_address_qcode = null;
    target.show_private_key = null;
    target.private_key = null;
    target.private_key_qcore = null;
    target.copy_account_address = null;
    target.copy_private_key = null;
    target.content_id = null;
    target.hav_private = null;
    target.no_has_private = null;
    target.private_key_host = null;
    target.private_key_find = null;
  }
}
