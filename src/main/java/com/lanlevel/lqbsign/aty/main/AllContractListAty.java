/*
 * Shows the user's contracts as three swipeable tabs under a title bar, each tab backed by its own
 * fragment. setListener fills son_fragment_list, gives it to the inner FragmentStatePagerAdapter
 * and links the tab indicator to the pager. fillData styles the status bar and the title bar. The
 * adapter takes its page count and tab labels from its own titles array but its pages from
 * son_fragment_list by position. The list therefore has to be filled before the pager asks for a
 * page, and both must keep the same length and order.
 */
package com.lanlevel.lqbsign.aty.main;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.allcontract.SelfSignFrag;
import com.lanlevel.lqbsign.aty.allcontract.SuccessSignFrag;
import com.lanlevel.lqbsign.aty.allcontract.TheirSignFrag;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.utils.FontUtil;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.view.TabPageIndicator;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.ArrayList;
import java.util.List;

public class AllContractListAty extends BaseAty {

    @BindView(R.id.viewpager_indic)
    TabPageIndicator viewpager_indic;// 标签指示器
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;

    /**
     * Pages of the pager in tab order; setListener fills it and BasePagerAdapter.getItem reads it
     * by position.
     */
    private List<Fragment> son_fragment_list = new ArrayList<>();
    private SelfSignFrag selfSignFrag = new SelfSignFrag();
    private TheirSignFrag theirSignFrag = new TheirSignFrag();
    private SuccessSignFrag successSignFrag = new SuccessSignFrag();

    @Override
    public int initView() {
        return R.layout.aty_all_contract_view_pager;
    }

    @Override
    public void setListener() {
        // The order here decides which fragment sits under which title: index 0 goes with the
        // first entry of titles, 1 with the second and 2 with the third.
        son_fragment_list.add(selfSignFrag);
        son_fragment_list.add(theirSignFrag);
        son_fragment_list.add(successSignFrag);

        // With three pages and a limit of 3, every page stays within the limit of the current one,
        // so swiping between tabs does not tear any fragment down.
        viewpager.setOffscreenPageLimit(3);
        BasePagerAdapter adapter = new BasePagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);

        viewpager_indic.setViewPager(viewpager);
        viewpager_indic.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        viewpager_indic.setDividerPadding(1);//指示器旁边竖线与上下padding的距离
        viewpager_indic.setIndicatorColor(R.color.color_ff3ba1db);//指示器颜色
        viewpager_indic.setTextColorSelected(R.color.color_ff3ba1db);//文字选中颜色
        viewpager_indic.setIndicatorColorResource(R.color.color_ff3ba1db);
        viewpager_indic.setIndicatorHeight(FontUtil.sp2px(this, 2));//指示器高度
        viewpager_indic.setDividerColorResource(R.color.color_00ffffff);//指示器旁的竖线,透明为不显示
        viewpager_indic.setUnderlineColor(Color.parseColor("#00FFFFFF"));//底部横线,透明为隐藏

    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        nav_lu.setTitle("全部合同");
        nav_lu.setColor(R.color.color_333333);
        nav_lu.setIvLift(R.mipmap.b_1);

    }

    /**
     * Hands out the existing fragment instances from son_fragment_list instead of creating new
     * ones; titles supplies both the count and the labels for awaiting own signature, awaiting
     * others and completed.
     */
    public class BasePagerAdapter extends FragmentStatePagerAdapter {
        String[] titles = {"待自己签", "待他人签", "已完成"};

        private BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return son_fragment_list.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
