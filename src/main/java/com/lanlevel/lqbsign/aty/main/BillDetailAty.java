/*
 * Lists the user's bill entries in a pull-to-refresh, load-more list under a title bar.
 * setListener sends the request for the first page. The activity is its own refresh, load-more and
 * HTTP callback: onRefresh and onLoadMore change pageNo and call requestData, and the answer comes
 * back to onRequestSuccess or onRequestFail. pageNo is the shared state that decides whether a
 * response replaces billDetails (page 1) or is appended to it.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.BillDetailAdapter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.BillDetail;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.List;
import java.util.TreeMap;

public class BillDetailAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener, HttpRequestCallback<Object> {

    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;

    private BillDetailAdapter billDetailAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * Rows loaded so far; page 1 replaces the list, later pages grow it, and the result goes to
     * the adapter through setData.
     */
    private List<BillDetail> billDetails;
    /**
     * Page number sent to the server, starting at 1; onRefresh resets it and onLoadMore advances
     * it.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public int initView() {
        return R.layout.aty_bill_detail;
    }

    @Override
    public void setListener() {
        requestData(0);
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);
        nav_lu.setTitle("账单明细");

        // The row click callback is empty, so rows are display only; the rows themselves reach the
        // adapter later through setData in onRequestSuccess.
        billDetailAdapter = new BillDetailAdapter(this, billDetails, (view, billDetail, position) -> {

        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(layoutManager);
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(billDetailAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);

    }

    /**
     * 请求网络
     */
    private void requestData(int code) {
        // Only request code 0 builds a request; the same code goes to executeGet and comes back as
        // requestCode, so onRequestSuccess can tell which request answered.
        if (code == 0) {
            // A TreeMap keeps the parameters sorted by key: id, pageNo, pageSize, type.
            TreeMap<String, Object> parameter = new TreeMap<>();
            parameter.put("type", 0);
            parameter.put("pageNo", pageNo);
            parameter.put("pageSize", pageSize);
            parameter.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(this, parameter, "getBillForMobile", code, this);
        }
    }

    @Override
    public void onRequestSuccess(String json, int requestCode) throws Exception {
        try {
            if (TextUtils.isEmpty(json)) return;
            if (requestCode == 0) {
                dialogUtils.dismissProgressDialog();
                // Page 1 starts a fresh list, for example after a pull to refresh; later pages
                // append, so page 3 after two full pages of 20 rows leaves 60 rows.
                if (pageNo == 1) {
                    billDetails = JSONArray.parseArray(JSONObject.parseObject(json).getJSONArray("data").toJSONString(), BillDetail.class);
                } else {
                    billDetails.addAll(JSONArray.parseArray(JSONObject.parseObject(json).getJSONArray("data").toJSONString(), BillDetail.class));
                }
                // A null or empty result leaves the list view unchanged and only closes the
                // progress dialog.
                if (billDetails == null || billDetails.size() <= 0) {
                    dialogUtils.dismissProgressDialog();
                } else {
                    //否则显示列表
                    showNotEmptyView();
                    for (int i = 0; i < 5; i++) {
                        dialogUtils.dismissProgressDialog();
                    }
                    billDetailAdapter.setData(billDetails);
                    billDetailAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int requestCode) {
        dialogUtils.dismissProgressDialog();
        // A message that is the text "null" is replaced by the detail text.
        if (!"null".equals(message)) Utils.Toast(message);
        else Utils.Toast(detail);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        requestData(0);
        lRecyclerView.refreshComplete(pageSize);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so the response is appended instead of
        // replacing the list.
        pageNo++;
        requestData(0);
        lRecyclerView.refreshComplete(pageSize);
    }

    private void showNotEmptyView() {
        lRecyclerView.setVisibility(View.VISIBLE);
    }

}
