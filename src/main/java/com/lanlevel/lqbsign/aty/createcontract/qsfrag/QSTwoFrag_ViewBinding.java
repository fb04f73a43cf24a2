/*
 * Connects the list and download-all button of QSTwoFrag to views found by id under a root, and
 * unbind clears both fields. A missing id or a wrong view type throws at binding, and a second
 * unbind throws.
 */
package com.lanlevel.lqbsign.aty.createcontract.qsfrag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanlevel.lqbsign.R;

public class QSTwoFrag_ViewBinding implements Unbinder {
    private QSTwoFrag target;

    @UiThread
    public QSTwoFrag_ViewBinding(QSTwoFrag target, View source) {
        this.target = target;

        target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
        target.down_all = Utils.findRequiredViewAsType(source, R.id.down_all, "field 'down_all'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QSTwoFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, the fragment holds no references to either view.
        target.lRecyclerView = null;
        target.down_all = null;
    }
}
