/*
 * Recharge screen: the user types an amount, pay_amount shows a copy rounded to two decimals, and
 * a bottom dialog offers Alipay or WeChat payment. Each option asks the server through OkHttp for
 * order data built from the wallet address and amount, then passes it to that payment SDK.
 * Alipay's PayTask runs on a separate thread, and its result map returns through mHandler as a
 * toast. WeChat's request goes through wxapi, which fillData must create before the dialog is
 * used. Checks read the rounded pay_amount, but the request URLs carry the raw text of
 * et_pay_amount.
 */
package com.lanlevel.lqbsign.aty.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.StringUtils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.DisplayUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账户充值
 */
public class AccountRechargeAty extends BaseAty {

    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.account_content_id)
    TextView account_content_id;
    @BindView(R.id.et_pay_amount)
    EditText et_pay_amount;
    @BindView(R.id.pay_amount)
    TextView pay_amount;
    @BindView(R.id.go_reaharge_id)
    Button go_reaharge_id;

    @Override
    public void setListener() {
        // The check reads the rounded pay_amount, not the edit text. It is empty only when the
        // edit text was cleared, because afterTextChanged empties it in that case.
        go_reaharge_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(pay_amount.getText().toString())) {
                    Utils.Toast("充值金额不能为空!");
                } else {
                    confirmPay();
                }
            }
        });

        et_pay_amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // There are three cases. Empty input clears pay_amount, and a negative value shows
                // a toast and leaves pay_amount as it was. Any other value is rounded HALF_DOWN to
                // two places: "12.345" gives "12.34", "12.3451" gives "12.35", and "7" gives
                // "7.00".
                if (StringUtils.isEmpty(s.toString())) {
                    pay_amount.setText("");
                } else if (Double.parseDouble(s.toString()) < 0) {
                    //填写的金额为负数
                    Utils.Toast("充值金额必须大于0");
                } else {
                    BigDecimal bigDecimal = new BigDecimal(s.toString());
                    pay_amount.setText(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_DOWN).toPlainString());
                }

            }
        });
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        // wxapi is created once per activity here with signature checking off. The WeChat option
        // in confirmPay needs it.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);
        nav_lu.setTitle("账户充值");
        account_content_id.setText(Config.getUserWalletAddress().getAddress());
    }

    /**
     * Holds the dialog from the latest confirmPay call; each call replaces it with a new dialog on
     * freshly inflated views.
     */
    private Dialog dialog;

    /**
     * 支付弹窗
     */
    private void confirmPay() {
        // The dialog fills the screen width, is 280dp tall converted to pixels, sits at the bottom
        // and uses the AnimBottom window animation.
        dialog = new Dialog(this, R.style.DialogThemeHalfAlpaPay);
        View view = LayoutInflater.from(this).inflate(R.layout.account_recharge_pay_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 280));
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);


        TextView amountView = view.findViewById(R.id.pay_amount_id);
        TextView feeView = view.findViewById(R.id.run_light_id);

        // The dialog shows the raw edit text rather than the rounded pay_amount, and the fee line
        // appends the 手续费 label to that same text.
        amountView.setText(et_pay_amount.getText().toString());
        feeView.setText(et_pay_amount.getText().toString() + "手续费");

        dialog.setCanceledOnTouchOutside(true);//外部点击取消
        // 设置可以关闭
        dialog.setCancelable(true);

        dialog.show();

        LinearLayout alipay_pay_id = view.findViewById(R.id.alipay_pay_id);
        LinearLayout wechat_pay_id = view.findViewById(R.id.wechat_pay_id);

        ImageView imageView = view.findViewById(R.id.cancel);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        alipay_pay_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The option is disabled before the request so repeated taps cannot start a second
                // order, and both HTTP callbacks enable it again. Because each confirmPay inflates
                // new views, a disabled option affects only this dialog.
                alipay_pay_id.setEnabled(false);
                dialog.dismiss();
                //支付宝支付
                if (Double.parseDouble(pay_amount.getText().toString()) <= 0) {
                    //填写的金额不大于0
                    Utils.Toast("充值金额必须大于0");
                    return;
                }
                // The query is built by string joining from the wallet address and raw edit text.
                // type=2 is sent here, while the WeChat option sends type=3.
                String url = Config.getServer() + "Web/aliPay/toPay?address="
                        + Config.getUserInfo().getWalletAddress() + "&money=" + et_pay_amount.getText().toString() + "&type=2";
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // OkHttp runs these callbacks on its own worker threads, not on the UI thread.
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        alipay_pay_id.setEnabled(true);
                        Utils.Toast("请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful HTTP response is parsed. Its body must be JSON with a
                        // boolean "success" and a string "data" holding the order info. In every
                        // onResponse case the option is enabled again afterwards.
                        if (response.isSuccessful()) {
                            JSONObject obj = JSONObject.parseObject(response.body().string());
                            Log.i(TAG, obj.getString("data"));
                            if (obj.getBoolean("success")) {
                                final String ORDER_INFO = obj.getString("data");

                                // payV2 blocks until payment ends, so it runs on its own thread.
                                // Its result map is posted as an SDK_PAY_FLAG message so mHandler
                                // can show it on the main thread.
                                final Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(AccountRechargeAty.this);
                                        Map<String, String> result = alipay.payV2(ORDER_INFO, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                Utils.Toast("数据出错");
                            }
                        }
                        alipay_pay_id.setEnabled(true);
                    }
                });
            }
        });

        wechat_pay_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechat_pay_id.setEnabled(false);
                dialog.dismiss();
                //微信支付
                String url = Config.getServer() + "Web/txPay/toPay?subject=主题&address="
                        + Config.getUserInfo().getWalletAddress() + "&money=" + et_pay_amount.getText().toString()
                        + "&type=3\n";
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        wechat_pay_id.setEnabled(true);
                        Utils.Toast("请求失败");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if (response.isSuccessful()) {
                            JSONObject obj = JSONObject.parseObject(response.body().string());
                            Log.i(TAG, obj.toString());
                            if (obj.getBoolean("success")) {

                                // On success, "data" must be an object whose appid, partnerid,
                                // prepayid, package, noncestr, timestamp and sign fields are
                                // copied into the PayReq.
                                JSONObject object = obj.getJSONObject("data");
                                String appid = object.getString("appid");
                                String partnerid = object.getString("partnerid");
                                String prepayid = object.getString("prepayid");
                                String packages = object.getString("package");
                                String noncestr = object.getString("noncestr");
                                String timestamp = object.getString("timestamp");
                                String extdata = object.getString("extdata");
                                String sign = object.getString("sign");

                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId = prepayid;
                                request.packageValue = packages;
                                request.nonceStr = noncestr;
                                request.timeStamp = timestamp;
                                request.sign = sign;
                                //发送到微信
                                wxapi.sendReq(request);
                            } else {
                                Utils.Toast("数据出错");
                            }
                        }
                        // Whatever the response status or content, the WeChat option is enabled
                        // again here.
                        wechat_pay_id.setEnabled(true);
                    }
                });
            }
        });
    }


    /**
     * 在主线程显示支付结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The Handler is created during activity construction, so it uses the main looper.
        // SDK_PAY_FLAG messages turn the result map into a JSON string for PayResult and show its
        // getResult text in a long toast.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult(JSONObject.toJSONString(msg.obj));
                    Toast.makeText(AccountRechargeAty.this, payResult.getResult(), Toast.LENGTH_LONG).show();
                    break;
                }
                default:
                    break;
            }
        }

    };

    // 回调是否成功的状态.
    public static final String PAY_TYPE_SUCCESS = "9000";
    public static final String PAY_TYPE_WAIT = "8000";
    public static final String PAY_TYPE_CANCEL = "6001";


    /**
     * One default OkHttpClient per activity instance, shared by both payment options.
     */
    OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

    /**
     * This message code links the Alipay thread's message to mHandler's matching case.
     */
    private static final int SDK_PAY_FLAG = 1;
    IWXAPI wxapi;
    private static final String TAG = "PayActivity";

    @Override
    public int initView() {
        return R.layout.aty_account_recharge;
    }
}
