/*
 * Connects LoginAty's view fields to the views with matching ids, and sends clicks on five of them
 * to LoginAty.onClick. The constructor looks up each view in the given source and fails if one is
 * missing or has the wrong type. The clickable views are also kept in fields here. unbind undoes
 * all of this: it clears the activity's fields and removes those listeners, and it may run only
 * once.
 */
package com.lanlevel.lqbsign.aty.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;

public class LoginAty_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a second unbind is
   * detected.
   */
  private LoginAty target;

  /**
   * Each of these view fields holds a view that got a click listener, so unbind can remove it
   * later.
   */
  private View view2131296547;

  private View view2131296381;

  private View view2131296383;

  private View view2131296742;

  private View view2131296649;

  @UiThread
  public LoginAty_ViewBinding(LoginAty target) {
    // Uses the window's decor view as the search root, so every id must exist in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAty_ViewBinding(final LoginAty target, View source) {
    this.target = target;

    // Reused for each view that needs both a lookup and a listener.
    View view;
    target.phone_code_login = Utils.findRequiredViewAsType(source, R.id.phone_code_login, "field 'phone_code_login'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
    target.private_key_login = Utils.findRequiredViewAsType(source, R.id.private_key_login, "field 'private_key_login'", TextView.class);
    target.ll_phone_code_ll = Utils.findRequiredViewAsType(source, R.id.ll_phone_code_ll, "field 'll_phone_code_ll'", LinearLayout.class);
    target.ll_private_key_ll = Utils.findRequiredViewAsType(source, R.id.ll_private_key_ll, "field 'll_private_key_ll'", LinearLayout.class);
    target.ll__private_btn_id = Utils.findRequiredViewAsType(source, R.id.ll__private_btn_id, "field 'll__private_btn_id'", LinearLayout.class);
    target.btn_phone_code_key = Utils.findRequiredViewAsType(source, R.id.btn_phone_code_key, "field 'btn_phone_code_key'", LinearLayout.class);
    target.input_private_key = Utils.findRequiredViewAsType(source, R.id.input_private_key, "field 'input_private_key'", EditText.class);
    // imageView2 is both a field and a click target, so it is found as a plain View first and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.imageView2, "field 'imageView2' and method 'onClick'");
    target.imageView2 = Utils.castView(view, R.id.imageView2, "field 'imageView2'", ImageView.class);
    view2131296547 = view;
    // The debouncing listener drops clicks that follow too quickly, then hands the clicked view to
    // onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.login_user_name = Utils.findRequiredViewAsType(source, R.id.login_user_name, "field 'login_user_name'", EditText.class);
    // These four views have no field in LoginAty; only their listeners are attached and their
    // views kept here.
    view = Utils.findRequiredView(source, R.id.btn_phone_code_id, "method 'onClick'");
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_private_key_login, "method 'onClick'");
    view2131296383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_next_id, "method 'onClick'");
    view2131296742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_id, "method 'onClick'");
    view2131296649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginAty target = this.target;
    // A second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from referencing its views after unbind.
    target.phone_code_login = null;
    target.webView = null;
    target.private_key_login = null;
    target.ll_phone_code_ll = null;
    target.ll_private_key_ll = null;
    target.ll__private_btn_id = null;
    target.btn_phone_code_key = null;
    target.input_private_key = null;
    target.imageView2 = null;
    target.login_user_name = null;

    // Removing the listeners stops the views from pointing back to the activity through onClick.
    view2131296547.setOnClickListener(null);
    view2131296547 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296383.setOnClickListener(null);
    view2131296383 = null;
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
    view2131296649.setOnClickListener(null);
    view2131296649 = null;
  }
}
