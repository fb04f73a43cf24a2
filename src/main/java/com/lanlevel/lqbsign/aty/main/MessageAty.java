/*
 * Shows the user's site messages in a paged list with pull-to-refresh and load-more. setListener
 * fetches the current pageNo straight away. onRefresh resets pageNo to 1 and onLoadMore advances
 * it, and both go through requestData(0), a GET to "getStationMailForMobile". onRequestSuccess
 * replaces the list for page 1 and appends to it for later pages, then hands it to MessageAdapter.
 * The adapter starts with a null list, and data reaches it only through setData.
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
import com.lanlevel.lqbsign.adapter.MessageAdapter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.Message;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.List;
import java.util.TreeMap;

public class MessageAty extends BaseAty implements OnRefreshListener,
        OnLoadMoreListener, HttpRequestCallback<Object> {

    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;
    private MessageAdapter messageAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * Page index, starting at 1. It is shared by refresh, load-more and the response handler,
     * which reads it to choose between replacing the list and appending to it.
     */
    private int pageNo = 1;
    /**
     * Rows per request; also passed to refreshComplete as the count of the finished load.
     */
    private int pageSize = 20;
    /**
     * Replaced by a new list on each page-1 response and appended to on later pages.
     */
    private List<Message> messages;

    @Override
    public int initView() {
        return R.layout.aty_message;
    }

    @Override
    public void setListener() {

        requestData(0);
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(MessageAty.this,false,true,R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(MessageAty.this,R.color.color_ffffff);
        nav_lu.setTitle("消息列表");
        nav_lu.setIvLift(R.mipmap.b_1);
        nav_lu.setTextThree("清空");
        nav_lu.setColor(R.color.color_333333);

        // Item clicks do nothing. messages is still null when the adapter is created here.
        messageAdapter = new MessageAdapter(MessageAty.this, messages, (view, model, position) -> {});

        LinearLayoutManager layoutManager = new LinearLayoutManager(MessageAty.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(layoutManager);
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);
        // LRecyclerView is given the wrapping LRecyclerViewAdapter rather than MessageAdapter
        // itself.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(messageAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);

    }

    /**
     * Only idx 0 is handled. It sends the page state at the moment of the call: after two
     * load-mores pageNo is 3, so it asks for page 3 of 20 rows.
     */
    private void requestData(int idx) {

        if (idx == 0) {
            TreeMap<String, Object> paramet = new TreeMap<>();
            paramet.put("pageNo",pageNo);
            paramet.put("pageSize",pageSize);
            paramet.put("id", Config.getUserInfo().getId());


            HttpUtils.getHttpUtils().executeGet(this, paramet, "getStationMailForMobile",
                    idx, this);
        }

    }

    @Override
    public void onRequestSuccess(String result, int index) throws Exception {
        try {
            if (!TextUtils.isEmpty(result)) {
                if (index == 0) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Example: a page 1 response with 20 items sets messages to those 20, and a
                    // page 2 response with 15 more appends them, giving 35.
                    if (pageNo == 1) {
                        messages = JSONArray.parseArray(jsonObject.getJSONArray("data").toJSONString(), Message.class);
                    } else {
                        messages.addAll(JSONArray.parseArray(jsonObject.getJSONArray("data").toJSONString(), Message.class));
                    }

                    // A null list leaves the adapter and the view as they were; an empty first
                    // page empties the list.
                    if(messages != null) {
                        showNotEmptyView();

                        messageAdapter.setData(messages);
                        messageAdapter.notifyDataSetChanged();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int idx) {
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }

    @Override
    public void onRefresh() {

        // Resetting to 1 makes the next response replace the list instead of appending to it.
        pageNo = 1;
        requestData(0);
        // Called right after the request is sent, before any response arrives, with pageSize as
        // the loaded count.
        lRecyclerView.refreshComplete(pageSize);
    }

    @Override
    public void onLoadMore() {
        // pageNo is advanced before the request is sent, so the response is appended as the next
        // page.
        pageNo++;
        requestData(0);
        lRecyclerView.refreshComplete(pageSize);
    }


    private void showNotEmptyView() {
        // Only makes the list visible; nothing in this class hides it again.
        lRecyclerView.setVisibility(View.VISIBLE);
    }

}
