/*
 * Connects PreviewContractSignContractContentAty to its layout. The constructor looks up nine
 * views by id under a root view and stores each one in a field of the activity. unbind clears
 * those fields and the held activity. Every lookup is required, so all nine ids must already be in
 * the root when the constructor runs.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class PreviewContractSignContractContentAty_ViewBinding implements Unbinder {
    private PreviewContractSignContractContentAty target;

    @UiThread
    public PreviewContractSignContractContentAty_ViewBinding(PreviewContractSignContractContentAty target) {
        // With no root given, the lookups search the activity window's decor view, which holds the
        // whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PreviewContractSignContractContentAty_ViewBinding(PreviewContractSignContractContentAty target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is absent or the view has another
        // type, so a layout missing any of these ids cannot be bound.
        target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
        target.add_sign_id = Utils.findRequiredViewAsType(source, R.id.add_sign_id, "field 'add_sign_id'", LinearLayout.class);
        target.pdf_content = Utils.findRequiredViewAsType(source, R.id.pdf_content, "field 'pdf_content'", LinearLayout.class);
        // The webView field is filled from the js_talk id, not from an id that matches the field's
        // name.
        target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
        target.pange_no_page_size_id = Utils.findRequiredViewAsType(source, R.id.pange_no_page_size_id, "field 'pange_no_page_size_id'", TextView.class);
        target.commit_contract_id = Utils.findRequiredViewAsType(source, R.id.commit_contract_id, "field 'commit_contract_id'", TextView.class);
        target.sign_img_id = Utils.findRequiredViewAsType(source, R.id.sign_img_id, "field 'sign_img_id'", ImageView.class);
        target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreviewContractSignContractContentAty target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views, so they cannot be used
        // after unbind.
        target.nav_lu = null;
        target.pdfView = null;
        target.add_sign_id = null;
        target.pdf_content = null;
        target.webView = null;
        target.pange_no_page_size_id = null;
        target.commit_contract_id = null;
        target.sign_img_id = null;
        target.lRecyclerView = null;
    }
}
