/*
 * Binds MessageAty's nav_lu and lRecyclerView fields to views under a root view, which defaults to
 * the window's decor view, and nulls them on unbind. A missing id or a wrong view type makes
 * findRequiredViewAsType fail, naming the field. A second unbind throws IllegalStateException
 * because the first call clears target.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class MessageAty_ViewBinding implements Unbinder {
  private MessageAty target;

  @UiThread
  public MessageAty_ViewBinding(MessageAty target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageAty_ViewBinding(MessageAty target, View source) {
    this.target = target;

    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.lRecyclerView = Utils.findRequiredViewAsType(source, R.id.lRecyclerView, "field 'lRecyclerView'", LRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nav_lu = null;
    target.lRecyclerView = null;
  }
}
