/*
 * Looks up the four views AccountBalanceAty needs under a root view, stores them in its fields,
 * and clears them again in unbind.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class AccountBalanceAty_ViewBinding implements Unbinder {
  private AccountBalanceAty target;

  @UiThread
  public AccountBalanceAty_ViewBinding(AccountBalanceAty target) {
    // The one-argument form uses the activity's decor view as the root. Each lookup is required,
    // so a missing id or wrong view type fails here, at construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountBalanceAty_ViewBinding(AccountBalanceAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.go_recharge_id = Utils.findRequiredViewAsType(source, R.id.go_recharge_id, "field 'go_recharge_id'", Button.class);
    target.account_balance = Utils.findRequiredViewAsType(source, R.id.account_balance, "field 'account_balance'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountBalanceAty target = this.target;
    // The target reference is dropped before the fields are cleared, so unbind works once and any
    // second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.go_recharge_id = null;
    target.account_balance = null;
    target.webView = null;
  }
}
