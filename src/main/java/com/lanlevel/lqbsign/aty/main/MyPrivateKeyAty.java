/*
 * Shows the user's wallet address and private key, each as text and as a 400 by 400 QR code. It
 * lets the user copy either one, unmask the key, or host the key on the server under a password.
 * fillData reads the wallet from Config. setListener attaches the show, copy and host listeners
 * only if userWalletAddress is already set when it runs. Hosting opens a dialog that validates the
 * password. requestData(0) then sends the key, passed through AES256.SHA256Encode with that
 * password, together with the user id, to "savePrivateKey".
 */
package com.lanlevel.lqbsign.aty.main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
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

public class MyPrivateKeyAty extends BaseAty implements HttpRequestCallback<Object> {

    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.account_address)
    TextView account_address;
    @BindView(R.id.copy_account_address)
    TextView copy_account_address;
    @BindView(R.id.account_address_qcode)
    ImageView account_address_qcode;
    @BindView(R.id.private_key)
    TextView private_key;
    @BindView(R.id.show_private_key)
    ImageView show_private_key;
    @BindView(R.id.private_key_qcore)
    ImageView private_key_qcore;
    @BindView(R.id.no_has_private)
    LinearLayout no_has_private;
    @BindView(R.id.hav_private)
    LinearLayout hav_private;
    @BindView(R.id.private_key_host)
    Button private_key_host;
    @BindView(R.id.private_key_find)
    Button private_key_find;
    @BindView(R.id.go_auth_id)
    Button go_auth_id;
    @BindView(R.id.content_id)
    LinearLayout content_id;
    @BindView(R.id.copy_private_key)
    TextView copy_private_key;

    /**
     * false means the next tap on show_private_key unmasks the key text; true means it masks it
     * again.
     */
    private boolean showPrivate = false;
    /**
     * Hosting dialog. The request callbacks dismiss it too, which works because only its confirm
     * button starts requestData(0).
     */
    private Dialog dialogFenX;

    /**
     * Password typed in the hosting dialog; requestData(0) reads it as the second argument to
     * AES256.SHA256Encode.
     */
    private String hostPass;

    /**
     * Null when Config has no wallet. It decides which of the two layouts fillData shows and
     * whether setListener attaches the wallet listeners.
     */
    private UserWalletAddress userWalletAddress;

    @Override
    public int initView() {
        return R.layout.aty_my_private_key;
    }

    @Override
    public void setListener() {


        private_key_find.setOnClickListener(v -> Utils.startActivity(v.getContext(), PrivateKeyRetrieveAty.class));

        go_auth_id.setOnClickListener(v -> Utils.startActivity(v.getContext(), AuthCenterViewPagerAty.class));

        if (null != userWalletAddress) {
            show_private_key.setOnClickListener(v -> {
                // Switches between showing the key as typed and masking it as a password, and
                // changes the icon to match.
                if (!this.showPrivate) {
                    private_key.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show_private_key.setImageResource(R.mipmap.xxxsss);
                    this.showPrivate = true;
                } else {
                    private_key.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show_private_key.setImageResource(R.mipmap.ycma);
                    this.showPrivate = false;
                }
            });


            copy_account_address.setOnClickListener(v -> {
                StringUtils.isCopy(userWalletAddress.getAddress());
            });


            copy_private_key.setOnClickListener(v -> {

                StringUtils.isCopy(userWalletAddress.getPrivateKey());
            });

            private_key_host.setOnClickListener(v -> {
                alertConfirmHostDialog();

            });
        }
    }


    /**
     * Builds a dialog from confirm_host_dialog that is as wide as the screen. Only the cancel icon
     * or a request callback closes it, and each tap on confirm rereads both password fields.
     */
    private void alertConfirmHostDialog() {
        dialogFenX = new Dialog(MyPrivateKeyAty.this, R.style.DialogThemeHalfAlpa);
        //填充对话框的布局

        View view = LayoutInflater.from(MyPrivateKeyAty.this).inflate(R.layout.confirm_host_dialog, null);

        //将布局设置给Dialog
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialogFenX.getWindow();

        //对话框宽度设为屏幕宽度
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth(MyPrivateKeyAty.this);
        dialogWindow.setAttributes(layoutParams);


        // Overrides the true set above, so neither an outside touch nor the back key dismisses the
        // dialog.
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        //显示对话框
        dialogFenX.show();

        EditText host_pass = view.findViewById(R.id.host_pass);
        EditText host_conf_pass = view.findViewById(R.id.host_conf_pass);
        TextView confirm_host = view.findViewById(R.id.confirm_host);

        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> dialogFenX.dismiss());

        confirm_host.setOnClickListener(v -> {
            // hostPass is stored even when validation fails, but only requestData reads it.
            this.hostPass = host_pass.getText().toString();
            String confirmPass = host_conf_pass.getText().toString();
            //判断是否包含小写字母
            Pattern lowerPattern = Pattern.compile(".*[a-z]+.*$");
            //判断是否包含大写字母
            Pattern upperPattern = Pattern.compile(".*[A-Z]+.*$");
            //判断是否包含数字
            Pattern digitPattern = Pattern.compile(".*[0-9]+.*$");
            // The checks run in order, and a mismatch between the two fields is reported first.
            // Otherwise the password must contain a lowercase letter, an uppercase letter and a
            // digit, and be exactly 8 characters long. For example, "Abcdefg1" passes, "Abcdefg12"
            // fails on length, and "abcdefg1" fails for lack of an uppercase letter.
            if (!hostPass.equals(confirmPass)) {
                Utils.Toast("前后密码输入不一致!");
            } else if (lowerPattern.matcher(confirmPass).matches()
                    && upperPattern.matcher(confirmPass).matches()
                    && digitPattern.matcher(confirmPass).matches()
                    && confirmPass.length() == 8) {
                requestData(0);
            } else {
                Utils.Toast("请按照要求填写密码!");
            }

        });
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(MyPrivateKeyAty.this, true, false, R.color.color_27313a);
        userWalletAddress = Config.getUserWalletAddressOrNull();

        // content_id is hidden only when the status is none of 1, 2 or 4 and there is no wallet;
        // having a wallet keeps it visible whatever the status.
        if (Config.getUserInfo().getStatus() != 1 && Config.getUserInfo().getStatus() != 2 && Config.getUserInfo().getStatus() != 4 && userWalletAddress == null) {
            content_id.setVisibility(View.GONE);
        }
        nav_lu.setTitle("我的私钥");
        Bitmap addCode = null;
        Bitmap privateCode = null;
        if (null != userWalletAddress) {
            // Both QR images are 400 by 400 pixels, and the last argument is null.
            addCode = CodeUtils.createImage(userWalletAddress.getAddress(), 400, 400, null);
            privateCode = CodeUtils.createImage(userWalletAddress.getPrivateKey(), 400, 400, null);

            account_address.setText(userWalletAddress.getAddress());
            private_key.setText(userWalletAddress.getPrivateKey());

            account_address_qcode.setImageBitmap(addCode);
            private_key_qcore.setImageBitmap(privateCode);

            // Exactly one of the two layouts is visible: the wallet details when a wallet exists,
            // and the no-key layout otherwise.
            no_has_private.setVisibility(View.GONE);

            hav_private.setVisibility(View.VISIBLE);
        } else {

            no_has_private.setVisibility(View.VISIBLE);

            hav_private.setVisibility(View.GONE);
        }


    }

    private void requestData(int idx) {

        if (idx == 0) {
            TreeMap<String, Object> paramet = new TreeMap<>();

            // Reads the key through Config.getUserWalletAddress() rather than the field. hostPass
            // was set by the confirm tap just before this call.
            String privateKey = AES256.SHA256Encode(Config.getUserWalletAddress().getPrivateKey(), hostPass);
            paramet.put("privateKey", privateKey);
            paramet.put("id", Config.getUserInfo().getId());


            HttpUtils.getHttpUtils().executeLoginPost(this, paramet, "savePrivateKey",
                    idx, this);
        }

    }

    @Override
    public void onRequestSuccess(String result, int index) {
        try {
            if (!TextUtils.isEmpty(result)) {

                if (index == 0) {
                    // Any non-empty result counts as success; the body is not parsed.
                    dialogFenX.dismiss();
                    Utils.Toast("托管成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int idx) {
        // The inherited progress dialog is closed on every failure. For idx 0 the hosting dialog
        // is closed too, so the user has to reopen it to retry.
        if (idx != 0) {
            dialogUtils.dismissProgressDialog();
        } else {
            dialogFenX.dismiss();
            dialogUtils.dismissProgressDialog();
        }
        // A message that is the literal text "null" is treated as absent, and detail is shown
        // instead.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }

}
