/*
 * Connects ContracDetailViewShouAty's view fields to its layout for ButterKnife and later releases
 * them. The constructor resolves thirty-three ids against a root view and writes each result
 * straight into a package-visible field of the activity, so this class must stay in the activity's
 * package and each field named here must exist there. unbind drops the target and then nulls every
 * field the constructor set, so the activity keeps no stale view references after teardown.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lijiankun24.shadowlayout.ShadowLayout;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.NoScrollViewPager;
import com.lanlevel.lqbsign.view.TabPageIndicator;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class ContracDetailViewShouAty_ViewBinding implements Unbinder {
  private ContracDetailViewShouAty target;

  @UiThread
  public ContracDetailViewShouAty_ViewBinding(ContracDetailViewShouAty target) {
    // Uses the window's decor view as the search root, so this only works once the activity's
    // content view is in place; the two-argument form lets a caller pass a different root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContracDetailViewShouAty_ViewBinding(ContracDetailViewShouAty target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is absent or the view is not of the
    // given class. A layout edit that drops or retypes one of these views therefore breaks at bind
    // time rather than at first use.
    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    // The field webView is filled from the id js_talk, not from an id of the same name, so
    // renaming either side means changing this line.
    target.webView = Utils.findRequiredViewAsType(source, R.id.js_talk, "field 'webView'", MyWebView.class);
    target.viewpager_indic = Utils.findRequiredViewAsType(source, R.id.viewpager_indic, "field 'viewpager_indic'", TabPageIndicator.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    // The jia, yi and bing groups repeat the time, name, id, address and wait texts, then the
    // containers, icons and ShadowLayouts. The groups are not fully symmetric: there is no jia_m,
    // and only jia_line and yi_line exist.
    target.jia_time = Utils.findRequiredViewAsType(source, R.id.jia_time, "field 'jia_time'", TextView.class);
    target.jia_name = Utils.findRequiredViewAsType(source, R.id.jia_name, "field 'jia_name'", TextView.class);
    target.jia_id = Utils.findRequiredViewAsType(source, R.id.jia_id, "field 'jia_id'", TextView.class);
    target.jia_address = Utils.findRequiredViewAsType(source, R.id.jia_address, "field 'jia_address'", TextView.class);
    target.yi_time = Utils.findRequiredViewAsType(source, R.id.yi_time, "field 'yi_time'", TextView.class);
    target.yi_name = Utils.findRequiredViewAsType(source, R.id.yi_name, "field 'yi_name'", TextView.class);
    target.yi_id = Utils.findRequiredViewAsType(source, R.id.yi_id, "field 'yi_id'", TextView.class);
    target.yi_address = Utils.findRequiredViewAsType(source, R.id.yi_address, "field 'yi_address'", TextView.class);
    target.bing_time = Utils.findRequiredViewAsType(source, R.id.bing_time, "field 'bing_time'", TextView.class);
    target.bing_name = Utils.findRequiredViewAsType(source, R.id.bing_name, "field 'bing_name'", TextView.class);
    target.bing_id = Utils.findRequiredViewAsType(source, R.id.bing_id, "field 'bing_id'", TextView.class);
    target.bing_address = Utils.findRequiredViewAsType(source, R.id.bing_address, "field 'bing_address'", TextView.class);
    target.jia_wait = Utils.findRequiredViewAsType(source, R.id.jia_wait, "field 'jia_wait'", TextView.class);
    target.yi_wait = Utils.findRequiredViewAsType(source, R.id.yi_wait, "field 'yi_wait'", TextView.class);
    target.bing_wait = Utils.findRequiredViewAsType(source, R.id.bing_wait, "field 'bing_wait'", TextView.class);
    target.yi_m = Utils.findRequiredViewAsType(source, R.id.yi_m, "field 'yi_m'", LinearLayout.class);
    target.bing_m = Utils.findRequiredViewAsType(source, R.id.bing_m, "field 'bing_m'", LinearLayout.class);
    target.jia_ll = Utils.findRequiredViewAsType(source, R.id.jia_ll, "field 'jia_ll'", LinearLayout.class);
    target.yi_ll = Utils.findRequiredViewAsType(source, R.id.yi_ll, "field 'yi_ll'", LinearLayout.class);
    target.bing_ll = Utils.findRequiredViewAsType(source, R.id.bing_ll, "field 'bing_ll'", LinearLayout.class);
    target.jia_im = Utils.findRequiredViewAsType(source, R.id.jia_im, "field 'jia_im'", ImageView.class);
    target.yi_im = Utils.findRequiredViewAsType(source, R.id.yi_im, "field 'yi_im'", ImageView.class);
    target.bing_im = Utils.findRequiredViewAsType(source, R.id.bing_im, "field 'bing_im'", ImageView.class);
    target.jia_expand = Utils.findRequiredViewAsType(source, R.id.jia_expand, "field 'jia_expand'", ShadowLayout.class);
    target.yi_expand = Utils.findRequiredViewAsType(source, R.id.yi_expand, "field 'yi_expand'", ShadowLayout.class);
    target.bing_expand = Utils.findRequiredViewAsType(source, R.id.bing_expand, "field 'bing_expand'", ShadowLayout.class);
    // These two use the untyped lookup, so their fields only need to be View and any view class in
    // the layout fits.
    target.jia_line = Utils.findRequiredView(source, R.id.jia_line, "field 'jia_line'");
    target.yi_line = Utils.findRequiredView(source, R.id.yi_line, "field 'yi_line'");
    target.sl_root = Utils.findRequiredViewAsType(source, R.id.sl_root, "field 'sl_root'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContracDetailViewShouAty target = this.target;
    // target is nulled before the fields are cleared, so a repeated call finds it null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The cleared fields must mirror the constructor's assignments; a binding added there without
    // a null here leaves that view referenced by the activity.
    target.nav_lu = null;
    target.webView = null;
    target.viewpager_indic = null;
    target.viewpager = null;
    target.jia_time = null;
    target.jia_name = null;
    target.jia_id = null;
    target.jia_address = null;
    target.yi_time = null;
    target.yi_name = null;
    target.yi_id = null;
    target.yi_address = null;
    target.bing_time = null;
    target.bing_name = null;
    target.bing_id = null;
    target.bing_address = null;
    target.jia_wait = null;
    target.yi_wait = null;
    target.bing_wait = null;
    target.yi_m = null;
    target.bing_m = null;
    target.jia_ll = null;
    target.yi_ll = null;
    target.bing_ll = null;
    target.jia_im = null;
    target.yi_im = null;
    target.bing_im = null;
    target.jia_expand = null;
    target.yi_expand = null;
    target.bing_expand = null;
    target.jia_line = null;
    target.yi_line = null;
    target.sl_root = null;
  }
}
