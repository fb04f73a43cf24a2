/*
 * Shows the about screen. fillData registers it with MyApp for exitAllActivity and styles the
 * white status bar and title bar. It then writes the installed version name into version_info_id.
 */
package com.lanlevel.lqbsign.aty.my;

import android.content.pm.PackageManager;
import android.widget.TextView;

import butterknife.BindView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

/**
 * About screen: the title bar (back by its default) and the app's version name.
 */
public class AboutUsAty extends BaseAty {
    @BindView(R.id.nll_wallet_market)
    NavigationLucencyLayout nllWalletMarket;
    @BindView(R.id.version_info_id)
    TextView version_info_id;

    @Override
    public int initView() {
        return R.layout.aty_about_us;
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        nllWalletMarket.setTitle("关于我们");
        nllWalletMarket.setIvLift(R.mipmap.b_1);
        nllWalletMarket.setColor(R.color.color_333333);
        try {
            // Version name of this app's own package as installed.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version_info_id.setText("版本号：" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure only the stack trace prints, and the text keeps what the layout gave it.
            e.printStackTrace();
        }
    }

    /**
     * No listeners; the title bar's default handles back.
     */
    @Override
    public void setListener() {

    }
}
