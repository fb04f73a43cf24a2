/*
 * Lists the user's contacts in a pull-to-refresh, load-more list and lets a tapped row start a new
 * contract with that contact. Paging runs through pageNo, requestData and onRequestSuccess: page 1
 * replaces contacts and later pages append. Tapping a row opens ContractWriteInfoAty with the
 * contact's mobile in the bundle, but only when both storage permissions are already held.
 * Otherwise the mobile is parked in contactMobile, EasyPermissions asks for the permissions under
 * request code 10086, and onPermissionsGranted opens the form with the parked value.
 */
package com.lanlevel.lqbsign.aty.main;

import android.Manifest;
import android.os.Bundle;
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
import com.lanlevel.lqbsign.adapter.ContactAdapter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.pojo.Contact;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.List;
import java.util.TreeMap;

import pub.devrel.easypermissions.EasyPermissions;

public class ContactAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener, HttpRequestCallback<Object>, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;

    private ContactAdapter contactAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private List<Contact> contacts;
    private String contactMobile; // the contact whose "initiate" waits for the permission grant
    private int pageNo = 1;
    private int pageSize = 20;

    @Override
    public int initView() {
        return R.layout.aty_contact;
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
        nav_lu.setTitle("联系人");

        contactAdapter = new ContactAdapter(this, contacts, (view, contact, position) -> {
            // Both storage permissions are required; hasPermissions reports false if either one is
            // missing.
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(ContactAty.this, perms)) {
                // Saved before the request because the grant arrives in a separate callback that
                // cannot see the tapped contact.
                contactMobile = contact.getMobile();
                // 10086 is the same code that onPermissionsGranted checks, so the two values must
                // stay equal.
                EasyPermissions.requestPermissions(ContactAty.this, "需要访问手机存储权限！", 10086, perms);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("contactMobile", contact.getMobile());
                Utils.startActivity(ContactAty.this, ContractWriteInfoAty.class, bundle);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(layoutManager);
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(contactAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    /**
     * 请求网络
     */
    private void requestData(int code) {
        if (code == 0) {
            // Unlike the bill request, no type parameter is sent; the TreeMap orders the keys as
            // id, pageNo, pageSize.
            TreeMap<String, Object> parameter = new TreeMap<>();
            parameter.put("pageNo", pageNo);
            parameter.put("pageSize", pageSize);
            parameter.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(this, parameter, "getContactsForMobile", code, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result on to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The form gets the mobile of the contact whose "initiate" asked for the permission.
        if (requestCode == 10086) {
            Bundle bundle = new Bundle();
            bundle.putString("contactMobile", contactMobile);
            Utils.startActivity(ContactAty.this, ContractWriteInfoAty.class, bundle);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial only shows a toast; contactMobile keeps its value until the next tapped row
        // overwrites it.
        Utils.Toast("权限被拒绝!");
    }


    @Override
    public void onRequestSuccess(String json, int requestCode) throws Exception {
        try {
            if (TextUtils.isEmpty(json)) return;
            if (requestCode == 0) {
                // Page 1 replaces the list and later pages append, so two full pages of 20 give 40
                // rows.
                if (pageNo == 1) {
                    contacts = JSONArray.parseArray(JSONObject.parseObject(json).getJSONArray("data").toJSONString(), Contact.class);
                } else {
                    contacts.addAll(JSONArray.parseArray(JSONObject.parseObject(json).getJSONArray("data").toJSONString(), Contact.class));
                }
                // On a null or empty result the adapter is not updated and the method stops here.
                if (contacts == null || contacts.size() <= 0) return;
                //否则显示列表
                showNotEmptyView();
                contactAdapter.setData(contacts);
                contactAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A malformed response is printed and dropped without telling the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int requestCode) {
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
        // pageNo is advanced before the request so that onRequestSuccess appends instead of
        // replacing.
        pageNo++;
        requestData(0);
        lRecyclerView.refreshComplete(pageSize);
    }

    private void showNotEmptyView() {
        lRecyclerView.setVisibility(View.VISIBLE);
    }

}
