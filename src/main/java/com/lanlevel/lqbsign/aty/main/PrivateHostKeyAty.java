/*
 * Lets the user submit their wallet private key to the server after combining it with a password
 * typed on this screen. Tapping host_private_key runs requestData(0), which rejects a blank
 * password. It then combines the wallet private key held in Config with the typed text through
 * AES256.SHA256Encode, and posts the result with the user id as savePrivateKey. Success of type 0
 * shows a toast; failure dismisses the progress dialog and shows the server's message or detail.
 */
package com.lanlevel.lqbsign.aty.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.safety.AES256;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.TreeMap;

/**
 * 私钥托管
 */
public class PrivateHostKeyAty extends BaseAty implements HttpRequestCallback<Object> {

    private UserWalletAddress userWalletAddress;
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.host_private_key)
    Button host_private_key;
    @BindView(R.id.private_key)
    EditText private_key;

    @Override
    public int initView() {
        return R.layout.aty_private_key_host;
    }

    @Override
    public void setListener() {
        host_private_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestData(0);
            }
        });
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_27313a);//代码方法修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, R.color.color_27313a);//代码方法修改状态栏颜色
        userWalletAddress = Config.getUserWalletAddress();
        nav_lu.setTitle("私钥托管");
    }


    private void requestData(int requestType) {
        if (requestType == 0) {
            // Only whitespace counts as blank, but the untrimmed text is passed on, so leading or
            // trailing spaces become part of the password.
            if (private_key.getText().toString().trim().length() == 0) {
                Utils.Toast("密码不能为空或空字符串!");
                return;
            }
            TreeMap<String, Object> map = new TreeMap<>();
            // Needs Config to hold both a wallet address and a user; the stored key and the typed
            // text are passed in that order.
            String privateKey = AES256.SHA256Encode(Config.getUserWalletAddress().getPrivateKey(), private_key.getText().toString());
            map.put("privateKey", privateKey);
            map.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeLoginPost(this, map, "savePrivateKey", requestType, this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int requestType) {
        try {
            if (!TextUtils.isEmpty(result)) {
                switch (requestType) {
                    case 0:
                        Utils.Toast("托管成功");
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches do the same; the toast falls back to detail when message is the literal string
     * "null".
     */
    @Override
    public void onRequestFail(String message, String detail, int requestType) {
        switch (requestType) {
            case 0:
                dialogUtils.dismissProgressDialog();
                break;
            default:
                dialogUtils.dismissProgressDialog();
                break;
        }

        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);

        }
    }
}
