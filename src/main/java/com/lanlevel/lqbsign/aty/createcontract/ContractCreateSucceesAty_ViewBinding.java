/*
 * Binds ContractCreateSucceesAty's five view fields for ButterKnife and releases them. The
 * constructor looks up nav_lu, the two texts, the QR image view and the detail button under a root
 * view, and assigns them into the activity's package-visible fields, which that activity's
 * setListener and fillData then use. unbind clears the target and nulls all five.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class ContractCreateSucceesAty_ViewBinding implements Unbinder {
  private ContractCreateSucceesAty target;

  @UiThread
  public ContractCreateSucceesAty_ViewBinding(ContractCreateSucceesAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractCreateSucceesAty_ViewBinding(ContractCreateSucceesAty target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with the quoted field name
    // in its message.
    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.contract_name = Utils.findRequiredViewAsType(source, R.id.contract_name, "field 'contract_name'", TextView.class);
    target.contract_number = Utils.findRequiredViewAsType(source, R.id.contract_number, "field 'contract_number'", TextView.class);
    target.res_qcore = Utils.findRequiredViewAsType(source, R.id.res_qcore, "field 'res_qcore'", ImageView.class);
    target.go_contract_detail = Utils.findRequiredViewAsType(source, R.id.go_contract_detail, "field 'go_contract_detail'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractCreateSucceesAty target = this.target;
    // A repeated unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.contract_name = null;
    target.contract_number = null;
    target.res_qcore = null;
    target.go_contract_detail = null;
  }
}
