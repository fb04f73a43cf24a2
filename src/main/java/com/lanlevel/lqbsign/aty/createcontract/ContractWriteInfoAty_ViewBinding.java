/*
 * Binds ContractWriteInfoAty's form views for ButterKnife and releases them on unbind. The
 * constructor resolves twenty-seven ids under a root view and assigns each one into the activity's
 * package-visible field of the same name. unbind nulls target first, so a second call throws, and
 * then clears the same twenty-seven fields.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class ContractWriteInfoAty_ViewBinding implements Unbinder {
  private ContractWriteInfoAty target;

  @UiThread
  public ContractWriteInfoAty_ViewBinding(ContractWriteInfoAty target) {
    // Defaults the lookup root to the window's decor view, which requires the content view to be
    // set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractWriteInfoAty_ViewBinding(ContractWriteInfoAty target, View source) {
    this.target = target;

    // Each lookup casts to the class given; if the layout lacks the id or holds another class for
    // it, binding throws with the quoted field name. The field types in the activity, in this
    // class and in the layout must therefore agree.
    target.nav_lu = Utils.findRequiredViewAsType(source, R.id.nav_lu, "field 'nav_lu'", NavigationLucencyLayout.class);
    target.next_step_choose_constract_content = Utils.findRequiredViewAsType(source, R.id.next_step_choose_constract_content, "field 'next_step_choose_constract_content'", TextView.class);
    target.next_step = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'next_step'", TextView.class);
    target.i_am_jia = Utils.findRequiredViewAsType(source, R.id.i_am_jia, "field 'i_am_jia'", TextView.class);
    target.i_am_yi = Utils.findRequiredViewAsType(source, R.id.i_am_yi, "field 'i_am_yi'", TextView.class);
    target.i_am_bing = Utils.findRequiredViewAsType(source, R.id.i_am_bing, "field 'i_am_bing'", TextView.class);
    target.add_other = Utils.findRequiredViewAsType(source, R.id.add_other, "field 'add_other'", ImageView.class);
    target.sub_other = Utils.findRequiredViewAsType(source, R.id.sub_other, "field 'sub_other'", ImageView.class);
    target.ll_button_continuer = Utils.findRequiredViewAsType(source, R.id.ll_button_continuer, "field 'll_button_continuer'", LinearLayout.class);
    target.shouyuefang_continuer = Utils.findRequiredViewAsType(source, R.id.shouyuefang_continuer, "field 'shouyuefang_continuer'", LinearLayout.class);
    // contract_name and contract_number are EditText here, while ContractCreateSucceesAty binds
    // the same id names as TextView. Each binding checks only against its own layout, so the types
    // may differ from screen to screen.
    target.contract_name = Utils.findRequiredViewAsType(source, R.id.contract_name, "field 'contract_name'", EditText.class);
    target.contract_number = Utils.findRequiredViewAsType(source, R.id.contract_number, "field 'contract_number'", EditText.class);
    target.my_name = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'my_name'", TextView.class);
    target.my_number = Utils.findRequiredViewAsType(source, R.id.my_number, "field 'my_number'", TextView.class);
    // For the yi and bing parties, the to_aim names are TextViews, while mobile, company name, id
    // and address are EditTexts whose typed input the activity can read.
    target.to_aim_name = Utils.findRequiredViewAsType(source, R.id.to_aim_name, "field 'to_aim_name'", TextView.class);
    target.yi_mobile = Utils.findRequiredViewAsType(source, R.id.yi_mobile, "field 'yi_mobile'", EditText.class);
    target.yi_company_name = Utils.findRequiredViewAsType(source, R.id.yi_company_name, "field 'yi_company_name'", EditText.class);
    target.yi_address = Utils.findRequiredViewAsType(source, R.id.yi_address, "field 'yi_address'", EditText.class);
    target.to_aim_bing_name = Utils.findRequiredViewAsType(source, R.id.to_aim_bing_name, "field 'to_aim_bing_name'", TextView.class);
    target.bing_mobile = Utils.findRequiredViewAsType(source, R.id.bing_mobile, "field 'bing_mobile'", EditText.class);
    target.bing_company_name = Utils.findRequiredViewAsType(source, R.id.bing_company_name, "field 'bing_company_name'", EditText.class);
    target.yi_id = Utils.findRequiredViewAsType(source, R.id.yi_id, "field 'yi_id'", EditText.class);
    target.bing_id = Utils.findRequiredViewAsType(source, R.id.bing_id, "field 'bing_id'", EditText.class);
    target.bing_address = Utils.findRequiredViewAsType(source, R.id.bing_address, "field 'bing_address'", EditText.class);
    target.icon_doubt = Utils.findRequiredViewAsType(source, R.id.icon_doubt, "field 'icon_doubt'", ImageView.class);
    target.icon_doubt1 = Utils.findRequiredViewAsType(source, R.id.icon_doubt1, "field 'icon_doubt1'", ImageView.class);
    // bing_ll is the only container of the bing group bound here, unlike the detail screen, which
    // binds a container for each group.
    target.bing_ll = Utils.findRequiredViewAsType(source, R.id.bing_ll, "field 'bing_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractWriteInfoAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulls must stay in step with the constructor's assignments; a binding left out here
    // keeps its view reachable from the activity after unbind.
    target.nav_lu = null;
    target.next_step_choose_constract_content = null;
    target.next_step = null;
    target.i_am_jia = null;
    target.i_am_yi = null;
    target.i_am_bing = null;
    target.add_other = null;
    target.sub_other = null;
    target.ll_button_continuer = null;
    target.shouyuefang_continuer = null;
    target.contract_name = null;
    target.contract_number = null;
    target.my_name = null;
    target.my_number = null;
    target.to_aim_name = null;
    target.yi_mobile = null;
    target.yi_company_name = null;
    target.yi_address = null;
    target.to_aim_bing_name = null;
    target.bing_mobile = null;
    target.bing_company_name = null;
    target.yi_id = null;
    target.bing_id = null;
    target.bing_address = null;
    target.icon_doubt = null;
    target.icon_doubt1 = null;
    target.bing_ll = null;
  }
}
