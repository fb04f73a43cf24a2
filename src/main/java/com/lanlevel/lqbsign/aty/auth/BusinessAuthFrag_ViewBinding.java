/*
 * Binds BusinessAuthFrag's six annotated fields to views found in the inflated layout and clears
 * them again on unbind. The constructor finds each view by id and casts it, and
 * findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;

public class BusinessAuthFrag_ViewBinding implements Unbinder {
  private BusinessAuthFrag target;

  @UiThread
  public BusinessAuthFrag_ViewBinding(BusinessAuthFrag target, View source) {
    this.target = target;

    target.business_name = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'business_name'", EditText.class);
    target.secity_credit_code = Utils.findRequiredViewAsType(source, R.id.secity_credit_code, "field 'secity_credit_code'", EditText.class);
    target.contact_name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contact_name'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.service_phone = Utils.findRequiredViewAsType(source, R.id.service_phone, "field 'service_phone'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessAuthFrag target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call fails fast instead of touching a detached
    // fragment.
    this.target = null;

    target.business_name = null;
    target.secity_credit_code = null;
    target.contact_name = null;
    target.submit = null;
    target.service_phone = null;
    target.webView = null;
  }
}
