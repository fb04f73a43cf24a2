/*
 * Butter Knife binding for ContactAty. It assigns nav_lu and lRecyclerView from a view tree, which
 * defaults to the window's decor view, and clears them on unbind; a missing or wrongly typed view
 * makes the lookup fail.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class ContactAty_ViewBinding implements Unbinder {
  private ContactAty target;

  @UiThread
  public ContactAty_ViewBinding(ContactAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactAty_ViewBinding(ContactAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAty target = this.target;
    // The null check makes unbind one-shot: a repeat call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.lRecyclerView = null;
  }
}
