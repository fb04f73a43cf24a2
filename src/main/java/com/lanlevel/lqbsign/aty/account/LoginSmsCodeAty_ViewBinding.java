/*
 * Butter Knife binder for LoginSmsCodeAty. The constructors find the three required views under
 * the given root (by default the window's decor view) and assign them to the activity's fields.
 * unbind nulls those fields; it works once, and a second call throws because target has already
 * been cleared.
 */
package com.lanlevel.lqbsign.aty.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jkb.vcedittext.VerificationCodeEditText;
import com.lanlevel.lqbsign.R;

public class LoginSmsCodeAty_ViewBinding implements Unbinder {
  private LoginSmsCodeAty target;

  @UiThread
  public LoginSmsCodeAty_ViewBinding(LoginSmsCodeAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginSmsCodeAty_ViewBinding(LoginSmsCodeAty target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error.
    target.sms_code = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'sms_code'", VerificationCodeEditText.class);
    target.view_mobile_id = Utils.findRequiredViewAsType(source, R.id.view_mobile_id, "field 'view_mobile_id'", TextView.class);
    target.count_secound = Utils.findRequiredViewAsType(source, R.id.count_secound, "field 'count_secound'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSmsCodeAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sms_code = null;
    target.view_mobile_id = null;
    target.count_secound = null;
  }
}
