/*
 * Looks up the eight views that AuthSuccessAty marks with @BindView by their ids and assigns them
 * to its fields; unbind sets the same fields back to null and detaches the binding from the
 * activity.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class AuthSuccessAty_ViewBinding implements Unbinder {
    private AuthSuccessAty target;

    @UiThread
    public AuthSuccessAty_ViewBinding(AuthSuccessAty target) {
        // Uses the activity's decor view as the search root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AuthSuccessAty_ViewBinding(AuthSuccessAty target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing from the layout or
        // the view has another type, so the layout and these fields must stay in step.
        target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
        target.private_key = Utils.findRequiredViewAsType(source, R.id.private_key, "field 'private_key'", TextView.class);
        target.private_key_qcore = Utils.findRequiredViewAsType(source, R.id.private_key_qcore, "field 'private_key_qcore'", ImageView.class);
        target.show_private_key = Utils.findRequiredViewAsType(source, R.id.show_private_key, "field 'show_private_key'", ImageView.class);
        target.go_contract = Utils.findRequiredViewAsType(source, R.id.go_contract, "field 'go_contract'", TextView.class);
        target.webview1 = Utils.findRequiredViewAsType(source, R.id.webview1, "field 'webview1'", WebView.class);
        target.private_key_backup = Utils.findRequiredViewAsType(source, R.id.private_key_backup, "field 'private_key_backup'", TextView.class);
        target.private_key_host = Utils.findRequiredViewAsType(source, R.id.private_key_host, "field 'private_key_host'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthSuccessAty target = this.target;
        // A binding can be unbound only once: the target is cleared before the fields, and a
        // repeated call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the view fields lets the views be collected while the activity object lives on,
        // and any code that touches them after unbind will see null.
        target.nav_lu = null;
        target.private_key = null;
        target.private_key_qcore = null;
        target.show_private_key = null;
        target.go_contract = null;
        target.webview1 = null;
        target.private_key_backup = null;
        target.private_key_host = null;
    }
}
