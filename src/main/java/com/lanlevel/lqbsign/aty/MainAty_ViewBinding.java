/*
 * Binds MainAty's view fields to views found by id under a root view, using ButterKnife's Utils,
 * and clears them again in unbind. Construction fills every field at once; unbind nulls them all
 * and can run only once per binding.
 */
package com.lanlevel.lqbsign.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;

public class MainAty_ViewBinding implements Unbinder {
  private MainAty target;

  @UiThread
  public MainAty_ViewBinding(MainAty target) {
    // Uses the window's decor view as the root, so the activity's content must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainAty_ViewBinding(MainAty target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when a view is missing or
    // of another type, so a layout without the matching id stops binding here.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.iv_arrows_lift = Utils.findRequiredViewAsType(source, R.id.iv_arrows_lift, "field 'iv_arrows_lift'", ImageView.class);
    target.iv_bar_two = Utils.findRequiredViewAsType(source, R.id.iv_bar_two, "field 'iv_bar_two'", ImageView.class);
    // tv_bar_title is bound as an ImageView, so the view with that id must be an ImageView.
    target.tv_bar_title = Utils.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tv_bar_title'", ImageView.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.to_auth_id = Utils.findRequiredViewAsType(source, R.id.to_auth_id, "field 'to_auth_id'", LinearLayout.class);
    target.my_contract_id = Utils.findRequiredViewAsType(source, R.id.my_contract_id, "field 'my_contract_id'", LinearLayout.class);
    target.qukuailian_brower_id = Utils.findRequiredViewAsType(source, R.id.qukuailian_brower_id, "field 'qukuailian_brower_id'", LinearLayout.class);
    target.exit_login = Utils.findRequiredViewAsType(source, R.id.exit_login, "field 'exit_login'", LinearLayout.class);
    target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
    target.initiate_contract = Utils.findRequiredViewAsType(source, R.id.initiate_contract, "field 'initiate_contract'", LinearLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", LinearLayout.class);
    // The webView field comes from the js_talk id and must be a MyWebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
    target.unread_num = Utils.findRequiredViewAsType(source, R.id.unread_num, "field 'unread_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAty target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null so MainAty keeps no references to its views after
    // unbinding.
    target.drawer = null;
    target.iv_arrows_lift = null;
    target.iv_bar_two = null;
    target.tv_bar_title = null;
    target.navView = null;
    target.to_auth_id = null;
    target.my_contract_id = null;
    target.qukuailian_brower_id = null;
    target.exit_login = null;
    target.lRecyclerView = null;
    target.initiate_contract = null;
    target.empty_view = null;
    target.webView = null;
    target.unread_num = null;
  }
}
