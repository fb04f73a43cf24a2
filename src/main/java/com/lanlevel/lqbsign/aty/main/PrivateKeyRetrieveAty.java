/*
 * Recovers the user's wallet private key from copies stored on the server, using a password the
 * user enters. fillData registers the activity, styles the status bar and title bar, then calls
 * requestData(0), which sends a GET "getPrivateKey" with the user id. The result comes back to
 * onRequestSuccess, which fills decodePrivateKeys from the response's "data" array; onRequestFail
 * only dismisses the progress dialog and shows a toast. When the find button is pressed, the
 * entered password is tried against each stored key. The first key it opens is saved through
 * Config together with the stored public key and wallet address, every activity registered with
 * MyApp is closed, and MainAty is started.
 */
package com.lanlevel.lqbsign.aty.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.DecodePrivateKey;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.safety.AES256;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.List;
import java.util.TreeMap;

/**
 * 根据密码进行私钥解密
 */
public class PrivateKeyRetrieveAty extends BaseAty implements HttpRequestCallback<Object> {
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.pass)
    EditText pass;
    @BindView(R.id.mobile)
    EditText mobile;
    @BindView(R.id.id_id)
    EditText id_id;
    @BindView(R.id.find_btn)
    TextView find_btn;

    private UserWalletAddress userWalletAddress;
    /**
     * Null until the getPrivateKey response is parsed, so a press before then skips the loop and
     * shows the wrong-password toast.
     */
    private List<DecodePrivateKey> decodePrivateKeys;

    @Override
    public int initView() {
        return R.layout.aty_private_key_retrieve;
    }

    @Override
    public void setListener() {
        find_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only password stops here with a toast, before any
                // decryption is tried.
                if (alertDialog(pass.getText().toString(), "密码")) {
                    return;
                }
                boolean isDec = false;
                String decPrivate = null;
                // 依次尝试用输入的密码解密托管的私钥
                if (decodePrivateKeys != null) {
                    for (DecodePrivateKey dec : decodePrivateKeys) {
                        decPrivate = AES256.SHA256Decrypt(dec.getPrivateKey(), pass.getText().toString());
                        // Only a non-null result with non-blank content counts as a match. The
                        // loop breaks at the first match, so if there are several stored keys, the
                        // earliest one the password opens is used.
                        if (null != decPrivate && decPrivate.trim().length() > 0) {
                            isDec = true;
                            break;
                        }
                    }
                }
                if (isDec) {
                    if (decPrivate == null) {
                        Utils.Toast("密码错误,请重试!");
                    } else {
                        // The new object lives in a local variable, not in the field of the same
                        // name; the rest of the app reaches it through
                        // Config.setUserWalletAddress.
                        UserWalletAddress userWalletAddress = new UserWalletAddress();
                        userWalletAddress.setPrivateKey(decPrivate);
                        userWalletAddress.setPublicKey(Config.getUserInfo().getPublicKey());
                        userWalletAddress.setAddress(Config.getUserInfo().getWalletAddress());
                        Config.setUserWalletAddress(userWalletAddress);
                        Utils.Toast("密码解析成功!");
                        // This activity was registered in fillData, so it is closed here as well
                        // before MainAty starts.
                        MyApp.exitAllActivity();
                        Utils.startActivity(v.getContext(), MainAty.class);
                    }
                } else {
                    Utils.Toast("密码错误,请重试!");
                }
            }
        });
    }

    /**
     * 校验输入是否为空, 为空时提示
     */
    private boolean alertDialog(String src, String label) {
        if (null == src || src.trim().length() == 0) {
            Utils.Toast(label + "不能为空或空字符串!");
            return true;
        }
        return false;
    }

    @Override
    public void fillData() {
        // Registering the activity lets MyApp.exitAllActivity close it after a successful
        // recovery.
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);

        nav_lu.setTitle("私钥找回");
        nav_lu.setColor(R.color.color_333333);
        nav_lu.setIvLift(R.mipmap.b_1);
        requestData(0);
    }

    private void requestData(int requestCode) {
        // Only requestCode 0 sends a request, and onRequestSuccess uses the same code to choose
        // how to handle the response.
        if (requestCode == 0) {
            dialogUtils.showProgressDialog();
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("id", Config.getUserInfo().getId());//用户id
            // This activity is passed as the callback, so the result arrives at onRequestSuccess
            // or onRequestFail with requestCode 0.
            HttpUtils.getHttpUtils().executeGet(this, params, "getPrivateKey", requestCode, this);
        }
    }

    @Override
    public void onRequestSuccess(String returnJson, int requestCode) throws Exception {
        try {
            if (!TextUtils.isEmpty(returnJson)) {
                switch (requestCode) {
                    case 0:
                        dialogUtils.dismissProgressDialog();
                        JSONObject jsonObject = JSONObject.parseObject(returnJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The "data" array is written back to a string and parsed again as a typed
                        // list, which maps each element to a DecodePrivateKey.
                        String copyString = JSONObject.toJSONString(jsonArray);
                        decodePrivateKeys = JSONObject.parseArray(copyString, DecodePrivateKey.class);
                        // An empty list means the account has no stored key, so the button is
                        // disabled and the screen is closed.
                        if (null == decodePrivateKeys || decodePrivateKeys.size() == 0) {
                            find_btn.setClickable(false);
                            Utils.Toast("当前账户没有进行私钥托管!");
                            finish();
                            return;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed, so the screen stays open and decodePrivateKeys keeps
            // its earlier value.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int requestCode) {
        dialogUtils.dismissProgressDialog();
        // When message is the literal text "null", detail is shown instead.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }
}
