/*
 * Binds AboutUsAty's navigation bar and version text view by id, and clears them again on unbind.
 * The one-argument constructor searches the activity's decor view. unbind throws if the bindings
 * were already cleared.
 */
package com.lanlevel.lqbsign.aty.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class AboutUsAty_ViewBinding implements Unbinder {
  private AboutUsAty target;

  @UiThread
  public AboutUsAty_ViewBinding(AboutUsAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutUsAty_ViewBinding(AboutUsAty target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type makes this lookup throw, quoting the field name.
    target.nllWalletMarket = Utils.findRequiredViewAsType(source, R.id.nll_wallet_market, "field 'nllWalletMarket'", NavigationLucencyLayout.class);
    target.version_info_id = Utils.findRequiredViewAsType(source, R.id.version_info_id, "field 'version_info_id'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutUsAty target = this.target;
    // The target is cleared first, so a repeated unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nllWalletMarket = null;
    target.version_info_id = null;
  }
}
