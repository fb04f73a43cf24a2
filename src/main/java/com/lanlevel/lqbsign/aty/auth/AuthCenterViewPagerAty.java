/*
 * Shows the certification choice as two swipeable pages under a tab indicator: the PersonAuthFrag
 * page first and the BusinessAuthFrag page second, with titles taken from the inner adapter.
 * fillData styles the status bar and title bar, and it closes the screen at once when the stored
 * user's status is 1, 2 or 4. When an activity started with request code 222 returns, this screen
 * reports RESULT_OK to its own caller and closes. requestData and onRequestSuccess share request
 * type 0, a lookup by the user's mobile. Its reply replaces the stored user info and closes the
 * screen if the new status is 4.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.FontUtil;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.TabPageIndicator;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AuthCenterViewPagerAty extends BaseAty implements HttpRequestCallback<Object> {
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.viewpager_indic)
    TabPageIndicator viewpager_indic;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    
    /**
     * 认证页面返回的请求码
     */
    private final int OPEN_REQUEST_CODE = 222;
    
    /**
     * Both fragments are created along with the activity and kept for its lifetime, and the
     * adapter hands out these same instances instead of building new ones.
     */
    private BusinessAuthFrag businessAuthFrag = new BusinessAuthFrag();
    private PersonAuthFrag personAuthFrag = new PersonAuthFrag();
    
    @Override
    public void setListener() {
        // Order matters here: index 0 becomes the first tab and must match titles[0], and index 1
        // must match titles[1].
        son_fragment_list.add(personAuthFrag);
        son_fragment_list.add(businessAuthFrag);
        // With two pages, a limit of 2 keeps both fragments attached, so switching tabs does not
        // tear down the other page's views.
        viewpager.setOffscreenPageLimit(son_fragment_list.size());
        // The list is filled before the adapter exists because getItem reads it by position as
        // soon as the pager asks for pages.
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        viewpager_indic.setViewPager(viewpager);
        viewpager_indic.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        viewpager_indic.setDividerPadding(1);
        viewpager_indic.setIndicatorColor(R.color.color_ff3ba1db);
        viewpager_indic.setTextColorSelected(R.color.color_ff3ba1db);
        viewpager_indic.setIndicatorColorResource(R.color.color_ff3ba1db);
        viewpager_indic.setIndicatorHeight(FontUtil.sp2px(this, 2));
        viewpager_indic.setDividerColorResource(R.color.color_00ffffff);
        // Alpha 00 makes the underline fully transparent, so only the selected-tab indicator line
        // is visible.
        viewpager_indic.setUnderlineColor(Color.parseColor("#00FFFFFF"));
    }
    
    /**
     * This field is initialized when the instance is created, so it is already non-null when
     * setListener fills it, even though it is declared below that method.
     */
    private List<Fragment> son_fragment_list = new ArrayList<>();
    
    
    /**
     * Non-static inner class, so getItem can reach the activity's fragment list.
     */
    public class BasePagerAdapter extends FragmentStatePagerAdapter {
        String[] titles = {"个人认证", "企业认证"};
        
        private BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        @Override
        public int getCount() {
            // The count comes from titles, not from the fragment list; both hold two entries.
            // Adding a page means extending both, or getItem will index past the end of the list.
            return titles.length;
        }
        
        @Override
        public Fragment getItem(int position) {
            // Returns the existing fragment instance for the position rather than creating one.
            return son_fragment_list.get(position);
        }
        
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    
    
    @Override
    public int initView() {
        return R.layout.aty_auth_view_pager;
    }
    
    
    @Override
    public void fillData() {
        MyApp.addActivity(this);
        showStatusBar(true);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);
        
        nav_lu.setBackground(R.color.color_273039);
        nav_lu.setTitle("链签宝认证");
        
        // Statuses 1, 2 and 4 all end the screen after a toast, before the user can pick either
        // certification page.
        if (Config.getUserInfo().getStatus() == 1 || Config.getUserInfo().getStatus() == 2 || Config.getUserInfo().getStatus() == 4) {
            Utils.Toast("当前正在是命中,请勿重复实名");
            finish();
        }
        
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever result code the screen opened with 222 returns, it becomes RESULT_OK for this
        // activity's caller, and this screen closes along with it.
        if (requestCode == OPEN_REQUEST_CODE) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        
    }
    
    /**
     * Only type 0 sends a request; the stored user's mobile is the single parameter, and this
     * activity receives the reply as the callback.
     */
    private void requestData(int type) {
        if (type == 0) {
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("mobile", Config.getUserInfo().getMobile());
            HttpUtils.getHttpUtils().executeGet(this, params, "getCertificationByMobile", type, this);
        }
    }
    
    @Override
    public void onRequestSuccess(String result, int requestType) {
        try {
            if (!TextUtils.isEmpty(result)) {
                if (requestType == 0) {
                    JSONObject reply = JSONObject.parseObject(result);
                    JSONObject data = reply.getJSONObject("data");
                    // The data object is serialized back to text and parsed again so fastjson can
                    // map it onto UserInfo.
                    UserInfo userInfo = JSONObject.parseObject(JSONObject.toJSONString(data), UserInfo.class);
                    
                    // The fetched user replaces the stored one before the status check, so later
                    // screens see the new status even when this screen stays open.
                    Config.setUserInfo(userInfo);
                    if (userInfo.getStatus() == 4) {
                        Utils.Toast("实名审核中,请耐心等待!");
                        finish();
                    }
                }
                
            }
        } catch (Exception e) {
            // Parse errors are only printed; if one is thrown before setUserInfo, the stored user
            // info stays as it was.
            e.printStackTrace();
        }
        
        
    }
    
    /**
     * Failures are ignored: no toast is shown and the screen stays open.
     */
    @Override
    public void onRequestFail(String message, String detail, int requestType) {
    
    
    }
}
