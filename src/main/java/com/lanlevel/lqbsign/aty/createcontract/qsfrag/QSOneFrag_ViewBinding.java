/*
 * Connects the six view fields of QSOneFrag to views found by id under a given root, and unbind
 * clears them again. Each lookup is required, so the root must already hold all six ids, and
 * unbind may run only once.
 */
package com.lanlevel.lqbsign.aty.createcontract.qsfrag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.lanlevel.lqbsign.R;

public class QSOneFrag_ViewBinding implements Unbinder {
    private QSOneFrag target;

    @UiThread
    public QSOneFrag_ViewBinding(QSOneFrag target, View source) {
        this.target = target;

        // pdfView is filled from the pdf_view id. A missing id or a view of another type throws
        // and names the field.
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
        target.add_sign_id = Utils.findRequiredViewAsType(source, R.id.add_sign_id, "field 'add_sign_id'", LinearLayout.class);
        target.sign_img_id = Utils.findRequiredViewAsType(source, R.id.sign_img_id, "field 'sign_img_id'", ImageView.class);
        target.commit_contract_id = Utils.findRequiredViewAsType(source, R.id.commit_contract_id, "field 'commit_contract_id'", TextView.class);
        target.un_sign_module = Utils.findRequiredViewAsType(source, R.id.un_sign_module, "field 'un_sign_module'", LinearLayout.class);
        target.ll_id_1 = Utils.findRequiredViewAsType(source, R.id.ll_id_1, "field 'll_id_1'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QSOneFrag target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment holds no references to the views.
        target.pdfView = null;
        target.add_sign_id = null;
        target.sign_img_id = null;
        target.commit_contract_id = null;
        target.un_sign_module = null;
        target.ll_id_1 = null;
    }
}
