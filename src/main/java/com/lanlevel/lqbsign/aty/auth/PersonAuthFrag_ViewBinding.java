/*
 * Binds PersonAuthFrag's fourteen view fields to views in its inflated layout and sets them back
 * to null on unbind. Each lookup goes through findRequiredViewAsType, so the layout must hold
 * every id listed with the matching widget type, or construction throws. The layout therefore
 * needs three LinearLayouts, three step TextViews, two next buttons, a resume button, the exit,
 * name, card number and error TextViews, and a MyWebView.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;

public class PersonAuthFrag_ViewBinding implements Unbinder {
  private PersonAuthFrag target;

  /**
   * Runs on the UI thread once the layout is inflated, before any of these fields are used.
   */
  @UiThread
  public PersonAuthFrag_ViewBinding(PersonAuthFrag target, View source) {
    this.target = target;

    target.person_next_btn = Utils.findRequiredViewAsType(source, R.id.person_next_btn, "field 'person_next_btn'", Button.class);
    target.person_next_1_btn = Utils.findRequiredViewAsType(source, R.id.person_next_1_btn, "field 'person_next_1_btn'", Button.class);
    target.person_l_1 = Utils.findRequiredViewAsType(source, R.id.person_l_1, "field 'person_l_1'", LinearLayout.class);
    target.person_l_2 = Utils.findRequiredViewAsType(source, R.id.person_l_2, "field 'person_l_2'", LinearLayout.class);
    target.person_l_3 = Utils.findRequiredViewAsType(source, R.id.person_l_3, "field 'person_l_3'", LinearLayout.class);
    target.person_step_1 = Utils.findRequiredViewAsType(source, R.id.person_step_1, "field 'person_step_1'", TextView.class);
    target.person_step_2 = Utils.findRequiredViewAsType(source, R.id.person_step_2, "field 'person_step_2'", TextView.class);
    target.person_step_3 = Utils.findRequiredViewAsType(source, R.id.person_step_3, "field 'person_step_3'", TextView.class);
    target.resume_auth = Utils.findRequiredViewAsType(source, R.id.resume_auth, "field 'resume_auth'", Button.class);
    target.exit_auth = Utils.findRequiredViewAsType(source, R.id.exit_auth, "field 'exit_auth'", TextView.class);
    target.auth_person_name = Utils.findRequiredViewAsType(source, R.id.auth_person_name, "field 'auth_person_name'", TextView.class);
    target.auth_person_card_number = Utils.findRequiredViewAsType(source, R.id.auth_person_card_number, "field 'auth_person_card_number'", TextView.class);
    // The WebView uses the same js_talk id as in BusinessAuthFrag's layout, bound here to the
    // field webView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
    target.err_msg = Utils.findRequiredViewAsType(source, R.id.err_msg, "field 'err_msg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonAuthFrag target = this.target;
    // Unbinding twice throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound above is set back to null, so the views can be released while the fragment
    // object stays alive.
    target.person_next_btn = null;
    target.person_next_1_btn = null;
    target.person_l_1 = null;
    target.person_l_2 = null;
    target.person_l_3 = null;
    target.person_step_1 = null;
    target.person_step_2 = null;
    target.person_step_3 = null;
    target.resume_auth = null;
    target.exit_auth = null;
    target.auth_person_name = null;
    target.auth_person_card_number = null;
    target.webView = null;
    target.err_msg = null;
  }
}
