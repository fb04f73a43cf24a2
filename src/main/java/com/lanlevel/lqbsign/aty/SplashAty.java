/*
 * Entry screen that makes sure storage and camera permissions are held, then opens the login
 * screen when no user info is stored or the main screen otherwise, and closes itself. setListener
 * checks the three permissions; if any is missing it requests all of them under code 10086. The
 * system answer comes back through onRequestPermissionsResult, which EasyPermissions turns into
 * onPermissionsGranted or onPermissionsDenied. The routing step appears both in setListener and in
 * onPermissionsGranted, so a change to where users land must be made in both places.
 */
package com.lanlevel.lqbsign.aty;

import android.Manifest;
import android.support.annotation.NonNull;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.account.LoginAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashAty extends BaseAty implements HttpRequestCallback<Object>, EasyPermissions.PermissionCallbacks {
    @Override
    public void setListener() {
        // All three permissions must be held; missing any one of them triggers a request for the
        // whole set.
        if (!EasyPermissions.hasPermissions(SplashAty.this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(SplashAty.this, "需要访问手机存储权限！",
                    10086, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        } else {
            if (Config.getUserInfoOrNull() == null) {
                Utils.startActivity(this, LoginAty.class);
            } else {
                Utils.startActivity(this, MainAty.class);
            }
            // Closing the splash after routing keeps it out of the back stack.
            finish();
        }
    }

    @Override
    public int initView() {
        return R.layout.aty_splash;
    }


    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setBarStatusIsTRANSPARENT(SplashAty.this);
    }


    private void requestData(int type) {
    }
    @Override
    public void onRequestFail(String message, String detail, int requestCode) {

    }

    @Override
    public void onRequestSuccess(String result, int requestCode) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handing the result to EasyPermissions is what triggers the granted or denied callbacks
        // below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 接收权限请求结果
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            // Only answers to the request made in setListener route onward; any other request code
            // does nothing.
            case 10086:
                if (Config.getUserInfoOrNull() == null) {
                    Utils.startActivity(this, LoginAty.class);
                } else {
                    Utils.startActivity(this, MainAty.class);
                }
                finish();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial leaves the splash open without routing anywhere.
        Utils.Toast("权限被拒绝!");
    }

}
