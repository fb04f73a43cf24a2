/*
 * Fills the four view fields of SuccessSignFrag from an inflated view and sets them to null on
 * unbind. The constructor must run before the fragment reads those fields, and unbind works only
 * once.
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

public class SuccessSignFrag_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null then marks the bindings as cleared.
   */
  private SuccessSignFrag target;

  @UiThread
  public SuccessSignFrag_ViewBinding(SuccessSignFrag target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, if the id is missing or the
    // view is of another type.
    target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
    target.all_file_initiate_contract_id = Utils.findRequiredViewAsType(source, R.id.all_file_initiate_contract_id, "field 'all_file_initiate_contract_id'", LinearLayout.class);
    target.dou_dong_id = Utils.findRequiredViewAsType(source, R.id.dou_dong_id, "field 'dou_dong_id'", ShadowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessSignFrag target = this.target;
    // A second unbind fails here instead of setting the cleared fields to null again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lRecyclerView = null;
    target.webView = null;
    target.all_file_initiate_contract_id = null;
    target.dou_dong_id = null;
  }
}
