/*
 * Runs the second step of SMS login. It shows the phone number from the "mobile" intent extra and
 * asks the server for a code as soon as the screen is filled. Once six characters are typed, it
 * submits the code automatically. requestData chooses a request by an integer tag (0 logs in, 1
 * sends a code, 3 looks up certification), and the same tag comes back to onRequestSuccess or
 * onRequestFail to pick the reaction. The mobile and smsCode fields carry the state shared between
 * the input listeners and the requests.
 */
package com.lanlevel.lqbsign.aty.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.jkb.vcedittext.VerificationCodeEditText;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.SuperUtil;
import com.lanlevel.lqbsign.utils.Utils;

import java.util.TreeMap;

/**
 * 登录->输入验证码
 */
public class LoginSmsCodeAty extends BaseAty implements HttpRequestCallback<Object> {

    @BindView(R.id.sms_code)
    VerificationCodeEditText sms_code;
    @BindView(R.id.view_mobile_id)
    TextView view_mobile_id;
    @BindView(R.id.count_secound)
    TextView count_secound;

    /**
     * Read once from the intent in fillData and sent with every request.
     */
    private String mobile;
    /**
     * Set only when the input reaches six characters, just before the login request that sends it
     * as msgCode.
     */
    private String smsCode;

    @Override
    public int initView() {
        return R.layout.aty_login_sms_code;
    }

    @Override
    public void setListener() {
        // A tap starts the 60-second countdown at once and asks for a new code; when that request
        // succeeds, case 1 in onRequestSuccess starts the countdown again.
        count_secound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 开启倒计时（1分钟后可再次获取验证码） */
                new SuperUtil().ext_start_countingSeconds_toResendVerifyCode(count_secound, 60);
                requestData(1);
            }
        });
        sms_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit that leaves exactly six characters sends a login request: typing the
                // sixth digit gives length 6, so the keyboard is hidden and requestData(0) runs.
                if (6 == editable.toString().length()) {
                    ((InputMethodManager) sms_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sms_code.getWindowToken(), 0);
                    smsCode = editable.toString();
                    requestData(0);
                }
            }
        });
    }

    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        mobile = getIntent().getStringExtra("mobile");
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        sms_code.requestFocus();
        view_mobile_id.setText(mobile);
        // A code is requested as soon as the screen opens; the countdown starts here only when
        // that request succeeds (case 1).
        requestData(1);
    }

    /**
     * The tag is passed through to HttpUtils and comes back in the callbacks; any tag other than
     * 0, 1 or 3 sends nothing. Tag 3 shows no progress dialog, so its success branch dismisses
     * none.
     */
    private void requestData(int where) {
        if (0 == where) {
            dialogUtils.showProgressDialog();
            TreeMap<String, Object> fields = new TreeMap<>();
            fields.put("mobile", mobile);
            fields.put("msgCode", smsCode);
            // Login goes through executeLoginPost, while the other two requests use executeGet;
            // TreeMap keeps the parameter keys in sorted order.
            HttpUtils.getHttpUtils().executeLoginPost(this, fields, "loginForMobile", where, this);
        }

        if (1 == where) {
            dialogUtils.showProgressDialog();
            TreeMap<String, Object> fields = new TreeMap<>();
            fields.put("mobile", mobile);
            HttpUtils.getHttpUtils().executeGet(this, fields, "getCodeForMobileLogin", where, this);
        }

        if (3 == where) {
            TreeMap<String, Object> fields = new TreeMap<>();
            fields.put("mobile", mobile);
            HttpUtils.getHttpUtils().executeGet(this, fields, "getCertificationByMobile", where, this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int where) throws Exception {
        try {
            // An empty result does nothing; a parse error ends the progress dialog with a toast.
            if (!TextUtils.isEmpty(result)) {
                switch (where) {
                    case 0:
                        // If the response has no "data" object, getJSONObject returns null and
                        // toJSONString throws, so the catch below shows the failure toast.
                        UserInfo userInfo = JSONObject.parseObject(JSONObject.parseObject(result).getJSONObject("data").toJSONString(), UserInfo.class);
                        Config.setUserInfo(userInfo);
                        dialogUtils.dismissProgressDialog();
                        Utils.startActivity(sms_code.getContext(), MainAty.class);
                        // The screen is finished after MainAty starts, so going back does not
                        // return to code entry.
                        finish();
                        break;
                    case 1:
                        dialogUtils.dismissProgressDialog();
                        new SuperUtil().ext_start_countingSeconds_toResendVerifyCode(count_secound, 60);
                        break;
                    case 3:
                        Config.setUserInfo(JSONObject.parseObject(JSONObject.toJSONString(JSONObject.parseObject(result).getJSONObject("data")), UserInfo.class));
                        // 状态为0或3时进入主页
                        if (0 == Config.getUserInfo().getStatus() || 3 == Config.getUserInfo().getStatus()) {
                            Utils.startActivity(sms_code.getContext(), MainAty.class);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialogUtils.dismissProgressDialog();
            Utils.Toast("请求失败");
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int where) {
        dialogUtils.dismissProgressDialog();
        // Only the literal string "null" counts as no description; detail is shown in that case.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }
}
