/*
 * Binds WebViewTestAty's six view fields by id from a root view and clears them on unbind; it
 * holds the target only between binding and unbind.
 */
package com.lanlevel.lqbsign.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;

public class WebViewTestAty_ViewBinding implements Unbinder {
  private WebViewTestAty target;

  @UiThread
  public WebViewTestAty_ViewBinding(WebViewTestAty target) {
    // Without a given root, the window's decor view is searched, which holds the activity's whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewTestAty_ViewBinding(WebViewTestAty target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails binding, and the error
    // names the field.
    target.myv_advertising = Utils.findRequiredViewAsType(source, R.id.webview_contract, "field 'myv_advertising'", MyWebView.class);
    target.iv_arrows_lift = Utils.findRequiredViewAsType(source, R.id.iv_arrows_lift, "field 'iv_arrows_lift'", ImageView.class);
    target.b1 = Utils.findRequiredViewAsType(source, R.id.b1, "field 'b1'", Button.class);
    target.b2 = Utils.findRequiredViewAsType(source, R.id.b2, "field 'b2'", Button.class);
    target.b3 = Utils.findRequiredViewAsType(source, R.id.b3, "field 'b3'", Button.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewTestAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.myv_advertising = null;
    target.iv_arrows_lift = null;
    target.b1 = null;
    target.b2 = null;
    target.b3 = null;
    target.content = null;
  }
}
