/*
 * Wires the four view fields of TheirSignFrag by looking up their ids in the source view. unbind
 * clears them, so the fragment stops holding those views.
 */
package com.lanlevel.lqbsign.aty.allcontract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lijiankun24.shadowlayout.ShadowLayout;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;

public class TheirSignFrag_ViewBinding implements Unbinder {
  private TheirSignFrag target;

  @UiThread
  public TheirSignFrag_ViewBinding(TheirSignFrag target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the expected class, and the
    // message names the field.
    target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
    target.all_file_initiate_contract_id = Utils.findRequiredViewAsType(source, R.id.all_file_initiate_contract_id, "field 'all_file_initiate_contract_id'", LinearLayout.class);
    target.dou_dong_id = Utils.findRequiredViewAsType(source, R.id.dou_dong_id, "field 'dou_dong_id'", ShadowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TheirSignFrag target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lRecyclerView = null;
    target.webView = null;
    target.all_file_initiate_contract_id = null;
    target.dou_dong_id = null;
  }
}
