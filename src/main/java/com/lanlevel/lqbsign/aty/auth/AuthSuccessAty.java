/*
 * Shows the new wallet's private key as text and as a QR code, and keeps the user from moving on
 * to contract creation until the key has been backed up or hosted. The privateB flag ties this
 * together. The backup button sets it immediately after copying and sharing the key, while the
 * hosting dialog sets it only when the upload request succeeds. requestData, onRequestSuccess and
 * onRequestFail share two request types: type 0 uploads the key encrypted with the hosting
 * password from the dialog, and type 1 refetches the user by mobile and then opens
 * ContractWriteInfoAty. hostPass and dialogFenX are fields because the dialog's handlers fill them
 * and the request callbacks read them later.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.ScreenUtils;
import com.lanlevel.lqbsign.utils.function.StringUtils;
import com.lanlevel.lqbsign.utils.function.safety.AES256;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.TreeMap;
import java.util.regex.Pattern;

public class AuthSuccessAty extends BaseAty implements HttpRequestCallback<Object> {
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.private_key)
    TextView private_key;
    @BindView(R.id.private_key_qcore)
    ImageView private_key_qcore;
    @BindView(R.id.show_private_key)
    ImageView show_private_key;
    @BindView(R.id.go_contract)
    TextView go_contract;
    @BindView(R.id.webview1)
    WebView webview1;
    @BindView(R.id.private_key_backup)
    TextView private_key_backup;
    @BindView(R.id.private_key_host)
    TextView private_key_host;
    /**
     * Set by the hosting dialog's confirm button and read by requestData(0) as the encryption
     * password.
     */
    private String hostPass;
    
    
    /**
     * Tracks whether the key text is currently shown in clear; it starts false and flips on each
     * tap of the eye icon.
     */
    private boolean isShow = false;
    /**
     * 是否要钱包私钥备份或者托管
     */
    private boolean privateB = false;
    
    @Override
    public void setListener() {
        // The wallet stored in Config must already exist here; its private key drives the QR
        // image, the visible text and both the backup and hosting paths.
        final UserWalletAddress userWalletAddress = Config.getUserWalletAddress();
        CodeUtils.createImage(userWalletAddress.getAddress(), 400, 400, null);
        // Encodes the private key into a 400 by 400 pixel QR bitmap, which is shown next to the
        // text.
        Bitmap bm = CodeUtils.createImage(userWalletAddress.getPrivateKey(), 400, 400, null);
        private_key.setText(userWalletAddress.getPrivateKey());
        private_key_qcore.setImageBitmap(bm);
        
        nav_lu.setOnBuyListener(new NavigationLucencyLayout.OnBuyListener() {
            @Override
            public void OnClickListener() {
                // Clears every activity registered with MyApp before opening MainAty, so pressing
                // back does not return into the certification flow.
                MyApp.exitAllActivity();
                Utils.startActivity(AuthSuccessAty.this, MainAty.class);
                
            }
        });
        
        go_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contract creation stays blocked until either backup or hosting has set privateB.
                if (!privateB){
                    Utils.Toast("请先进行私钥备份或者托管!");
                    return;
                }
                // The user info is refreshed first; ContractWriteInfoAty opens only from the
                // success callback.
                requestData(1);
                
            }
        });
        
        //备份
        private_key_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.isCopy(userWalletAddress.getPrivateKey());
                go_contract.setBackgroundResource(R.drawable.btn_12a5e1_e3e0e0);
                private_key_backup.setTextColor(Color.parseColor("#8012A5EA"));
                // The flag is set on the tap itself, before the share chooser opens and regardless
                // of what the user does in it.
                privateB=true;
                openShareDialog("请小心保存您的私钥:" + userWalletAddress.getPrivateKey());
                
            }
        });
        
        //显示/隐藏私钥
        show_private_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果未显示，显示私钥
                if (!isShow) {
                    // HideReturnsTransformationMethod shows the characters plainly, while
                    // PasswordTransformationMethod below masks them as dots.
                    private_key.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_private_key.setImageResource(R.mipmap.icon_open);
                    isShow = true;
                } else {
                    private_key.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_private_key.setImageResource(R.mipmap.ycma);
                    isShow = false;
                }
            }
            
        });
        
        //托管
        private_key_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                alertConfirmHostDialog();
                
            }
        });
        
    }
    
    private Dialog dialogFenX;
    /**
     * Builds the hosting dialog at full screen width. Back presses and outside taps do not close
     * it; only the cancel icon, a successful upload or a failed upload does.
     */
    private void alertConfirmHostDialog() {
        dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_host_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window win = dialogFenX.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(AuthSuccessAty.this);
        win.setAttributes(lp);
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        dialogFenX.show();
        // The views are looked up in the inflated layout and captured as final so the click
        // listeners below can read them.
        final EditText host_pass = view.findViewById(R.id.host_pass);
        final EditText host_conf_pass = view.findViewById(R.id.host_conf_pass);
        final TextView confirm_host = view.findViewById(R.id.confirm_host);
        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();
            }
        });
        
        //确认托管
        confirm_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field so the later upload step can encrypt the key with it.
                hostPass = host_pass.getText().toString();
                String hostConfPass = host_conf_pass.getText().toString();
                // Used with matches(), each pattern accepts a whole string that contains at least
                // one character of its class.
                Pattern lowerPattern = Pattern.compile(".*[a-z]+.*$");
                Pattern upperPattern = Pattern.compile(".*[A-Z]+.*$");
                Pattern digitPattern = Pattern.compile(".*[0-9]+.*$");
                // A mismatch between the two entries is reported before the strength rules are
                // checked.
                if (!hostPass.equals(hostConfPass)) {
                    Utils.Toast("前后密码输入不一致!");
                    return;
                }
                boolean hasLowerCase = lowerPattern.matcher(hostConfPass).matches();
                boolean hasUpperCase = upperPattern.matcher(hostConfPass).matches();
                boolean hasDigit = digitPattern.matcher(hostConfPass).matches();
                // The password needs a lowercase letter, an uppercase letter and a digit, and must
                // be exactly 8 characters. For example, "Abcdefg1" passes, "abcdefg1" fails for
                // lacking an uppercase letter, and "Abcdefgh12" fails on its length of 10.
                if (!hasLowerCase || !hasUpperCase || !hasDigit || hostConfPass.length()!=8) {
                    Utils.Toast("请按照要求填写密码!");
                    return;
                }
                // The dialog stays open until the upload callback dismisses it.
                requestData(0);
            }
        });
        
    }
    
    private void openShareDialog(String msg) {
        // Sends the message as plain text through the system chooser under request code 1003.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "您的私钥");
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        startActivityForResult(Intent.createChooser(shareIntent, "Share"), 1003);
    }
    
    
    @Override
    public int initView() {
        return R.layout.aty_auth_success;
    }
    
    @Override
    public void fillData() {
        MyApp.addActivity(this);
        showStatusBar(true);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        
        nav_lu.setIvLift(R.mipmap.b_1);
        // With a null base URL, the notice loads as inline HTML, and the spans color its key words
        // red.
        webview1.loadDataWithBaseURL(null, "<p>请<span style=\"color:#EF2323\">保存</span>好您的地址、私钥或对应的二维码，\n" +
                        "    务必做好<span style=\"color:#EF2323\">备份</span>！我们不会保存您的私钥，如丢失私钥将<span style=\"color:#EF2323\">不能被找回</span>。</p>\n" +
                        "\n" +
                        "\n" +
                        "<p>创建合同需进行<span style=\"color:#F26161\">“私钥备份”</span>或<span style=\"color:#F26161\">“私钥托管”</span></p>\n"
                , "text/html", "utf-8", null);
        
        
    }
    
    private void requestData(int type) {
        // Type 0 uploads the encrypted key together with the user's id and shows no progress
        // dialog.
        if (type == 0) {
            TreeMap<String, Object> params = new TreeMap<>();
            //用托管密码加密私钥后上传
            String privateKey = AES256.SHA256Encode(Config.getUserWalletAddress().getPrivateKey(), hostPass);
            params.put("privateKey", privateKey);
            params.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeLoginPost(this, params, "savePrivateKey", type, this);
        }
        if (type == 1) {
            // Shown here and dismissed by both callbacks for type 1.
            dialogUtils.showProgressDialog();
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("mobile", Config.getUserInfo().getMobile());
            HttpUtils.getHttpUtils().executeGet(this, params, "getCertificationByMobile", type, this);
        }
    }
    
    @Override
    public void onRequestSuccess(String result, int requestType) {
        try {
            if (!TextUtils.isEmpty(result)) {
                switch (requestType) {
                    case 0:
                        //托管
                        dialogFenX.dismiss();
                        go_contract.setBackgroundResource(R.drawable.btn_12a5e1_e3e0e0);
                        private_key_host.setTextColor(Color.parseColor("#8012A5EA"));
                        privateB = true;
                        Utils.Toast("托管成功");
                        break;
                    case 1:
                        // Dismissed before parsing, so a parse exception does not leave the
                        // progress dialog on screen.
                        dialogUtils.dismissProgressDialog();
                        JSONObject reply = JSONObject.parseObject(result);
                        JSONObject data = reply.getJSONObject("data");
                        // The refreshed user info is stored before ContractWriteInfoAty opens, and
                        // this screen closes behind it.
                        Config.setUserInfo(JSONObject.parseObject(JSONObject.toJSONString(data), UserInfo.class));
                        Utils.startActivity(this, ContractWriteInfoAty.class);
                        finish();
                        break;
                }
                
            }
        } catch (Exception e) {
            // Errors are only printed, so the user sees no message.
            e.printStackTrace();
        }
        
        
    }
    
    @Override
    public void onRequestFail(String message, String detail, int requestType) {
        // Type 0 closes the hosting dialog so the user can try again, and every type hides the
        // progress dialog.
        switch (requestType) {
            case 0:
                dialogFenX.dismiss();
                dialogUtils.dismissProgressDialog();
                break;
            case 1:
                dialogUtils.dismissProgressDialog();
                // The server message is compared with the literal text "null"; when it equals that
                // text, detail is shown instead.
                if (!"null".equals(message)) {
                    Utils.Toast(message);
                    dialogUtils.dismissProgressDialog();
                } else {
                    Utils.Toast(detail);
                    dialogUtils.dismissProgressDialog();
                }
                break;
            default:
                dialogUtils.dismissProgressDialog();
                break;
        }
        
        // After the type-specific handling, every failure also toasts message, or detail when
        // message is the text "null".
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
        
    }
    
    
}
