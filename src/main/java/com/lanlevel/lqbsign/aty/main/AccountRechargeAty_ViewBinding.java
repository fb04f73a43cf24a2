/*
 * Looks up the five views AccountRechargeAty uses under a root view, assigns them to its fields,
 * and clears those fields in unbind.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class AccountRechargeAty_ViewBinding implements Unbinder {
  private AccountRechargeAty target;

  @UiThread
  public AccountRechargeAty_ViewBinding(AccountRechargeAty target) {
    // The one-argument form binds against the activity's decor view. Every lookup is required, so
    // a missing id or a view of the wrong type fails at construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountRechargeAty_ViewBinding(AccountRechargeAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.account_content_id = Utils.findRequiredViewAsType(source, R.id.account_content_id, "field 'account_content_id'", TextView.class);
    target.et_pay_amount = Utils.findRequiredViewAsType(source, R.id.et_pay_amount, "field 'et_pay_amount'", EditText.class);
    target.pay_amount = Utils.findRequiredViewAsType(source, R.id.pay_amount, "field 'pay_amount'", TextView.class);
    target.go_reaharge_id = Utils.findRequiredViewAsType(source, R.id.go_reaharge_id, "field 'go_reaharge_id'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountRechargeAty target = this.target;
    // The target is cleared before the fields are reset, so unbind can succeed only once and a
    // repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.account_content_id = null;
    target.et_pay_amount = null;
    target.pay_amount = null;
    target.go_reaharge_id = null;
  }
}
