/*
 * Binds the activity's four @BindView fields to views looked up by id, and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view. unbind can run only
 * once, because the target reference is dropped on the first call.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class ContactContractListAtyAty_ViewBinding implements Unbinder {
  private ContactContractListAtyAty target;

  @UiThread
  public ContactContractListAtyAty_ViewBinding(ContactContractListAtyAty target) {
    // The window's decor view is the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactContractListAtyAty_ViewBinding(ContactContractListAtyAty target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type.
    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
    target.all_file_initiate_contract_id = Utils.findRequiredViewAsType(source, R.id.all_file_initiate_contract_id, "field 'all_file_initiate_contract_id'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactContractListAtyAty target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.lRecyclerView = null;
    target.webView = null;
    target.all_file_initiate_contract_id = null;
  }
}
