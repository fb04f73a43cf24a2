/*
 * Shows the contract-template screen, which here has only a title bar. fillData registers the
 * activity with MyApp, tints the status bar with color_273039 and sets nav_lu's title, while
 * setListener attaches nothing.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import butterknife.BindView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

public class ChooseTemplateAty extends BaseAty {
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @Override
    public void setListener() {

    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);
        nav_lu.setTitle("选择合同模板");
    }

    @Override
    public int initView() {
        // Layout for this screen; it must hold a view with id nav_lu for the binding to find.
        return R.layout.aty_choose_template;
    }
}
