/*
 * Shows the signed-in wallet's balance, which JavaScript running in an embedded WebView works out
 * and reports back. fillData requires a wallet address first; without one it opens MyPrivateKeyAty
 * and closes this screen. With one, it styles the bars and calls initJs, which configures the
 * WebView, exposes this activity to page scripts as nativeObj and loads the portal page. Once a
 * page finishes loading, the client runs web3Functions.getBalance with the wallet address, and the
 * page answers through getBalance, which divides the raw integer by 10^18 to two decimals.
 * requestData and the HttpRequestCallback methods form a separate HTTP path for request type 0.
 */
package com.lanlevel.lqbsign.aty.main;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.AppJavascriptInterface;
import com.lanlevel.lqbsign.aty.AsynServiceHandler;
import com.lanlevel.lqbsign.aty.AsynServiceHandlerImpl;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.TreeMap;

/**
 * 余额
 */
public class AccountBalanceAty extends BaseAty implements HttpRequestCallback<Object> {

    /**
     * AccountBalanceAty_ViewBinding fills these fields from the layout ids and sets them back to
     * null in unbind.
     */
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.go_recharge_id)
    Button go_recharge_id;
    @BindView(R.id.account_balance)
    TextView account_balance;

    @BindView(R.id.js_talk)
    MyWebView webView;

    @Override
    public void setListener() {
        go_recharge_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(v.getContext(), AccountRechargeAty.class);
            }
        });

        // The third navigation action, labelled 账单明细 in fillData, opens BillDetailAty.
        nav_lu.setOnBuyListener(new NavigationLucencyLayout.OnBuyThreeListener() {
            @Override
            public void OnClickListener() {
                Utils.startActivity(AccountBalanceAty.this, BillDetailAty.class);
            }
        });
    }

    @Override
    public void fillData() {
        // The return skips all WebView setup, so no page loads and no balance script runs for a
        // user with no wallet address; finish() closes this screen behind the MyPrivateKeyAty it
        // just started.
        if (Config.getUserWalletAddressOrNull() == null) {
            Utils.startActivity(this, MyPrivateKeyAty.class);
            Utils.Toast("请先进行私钥找回!");
            finish();
            return;
        }

        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);
        nav_lu.setTitle("账户余额");
        nav_lu.setTextThree("账单明细");

        initJs();
    }

    /**
     * Steps run in a fixed order: settings, the nativeObj bridge, back-key handling, both clients,
     * and loadUrl last, so every client is attached before the first page starts loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {

        WebSettings webSettings = webView.getSettings();
        // 设置WebView支持JS
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);

        // 绑定JS对象，JS通过 nativeObj.方法() 调用带 @JavascriptInterface 注解的方法
        webView.addJavascriptInterface(this,
                "nativeObj");

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置WebView初始缩放
        webView.setInitialScale(70);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);    // 解决图片不显示
        // Focus lets the WebView receive key events, which the back-key listener below depends on.
        webView.requestFocus();
        // 开启多窗口
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true); //自适应屏幕
        webSettings.setPluginState(WebSettings.PluginState.ON); //支持插件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
        // Only ACTION_DOWN of the back key is consumed, and only while there is WebView history,
        // so one press steps back one page. With empty history it returns false and the activity
        // handles back as usual.
        webView.setOnKeyListener(new View.OnKeyListener() {
            // webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });


        webView.setWebViewClient(
                new WebViewClient() {
                    // This Handler binds to the looper of the thread that builds the client, and
                    // each background command task gets it so the task can post back to that
                    // thread.
                    Handler myHandler = new Handler();

                    @Override
                    public boolean shouldOverrideUrlLoading
                            (WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();

                        // 如果是Android调用则跳过去，否则按照原连接打开
                        if (url.startsWith("androidhtml")) {
                            String key = url.substring(url.indexOf("id=") + 3);
                            //获取命令
                            String cmd = AppJavascriptInterface.getCmdOnce(key);
                            String args = AppJavascriptInterface.getArgOnce(key);
                            JSONObject jsonCmd = JSONObject.parseObject(cmd);
                            JSONObject jsonArg = JSONObject.parseObject(args);
                            // The command JSON must supply "service" and "action". Any exception
                            // while building or starting the task returns false, which lets the
                            // WebView handle the URL itself.
                            try {
                                // 在后台线程中执行命令
                                AsynServiceHandler task = new AsynServiceHandlerImpl();
                                task.setKey(key);
                                task.setService(jsonCmd.getString("service"));
                                task.setAction(jsonCmd.getString("action"));
                                task.setArgs(jsonArg);
                                task.setWebView(webView);
                                task.setMessageHandler(myHandler);
                                // The task runs on its own thread named asyn_0, and returning true
                                // marks the URL as consumed so no navigation happens.
                                new Thread(task, "asyn_0").start();
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                        }
                        //重定向url
                        view.loadUrl(url);
                        // Any other URL loads in this same WebView rather than outside the app,
                        // and true cancels the original navigation.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Log.i("111", "onPageFinished: 方法被调用");
                        // This runs after each finished load, including history steps and
                        // redirected pages. The address is quoted in single quotes inside the
                        // script. The callback ignores the script's return value, because the
                        // shown balance only arrives through getBalance or onRequestSuccess.
                        view.evaluateJavascript
                                ("javascript:web3Functions.getBalance('" + Config.getUserWalletAddress().getAddress() + "')", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                    }
                                });

                    }
                });

        // The title and alert overrides only call the default behaviour.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            //运行了js的alert方法执行的回调
            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.e("AAAA", url);
                return null;
            }
        };

        webView.setWebChromeClient(
                webChromeClient
        );

        webView.loadUrl("https://sign-portal.example/forApp/#/");

    }

    /**
     * Only type 0 sends a request: a GET to getBalanceByIdForMobile with the user id. The same
     * type comes back in the callbacks to select the handling branch. TreeMap keeps the parameters
     * sorted by key.
     */
    private void requestData(int type) {
        if (type == 0) {
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(this, params, "getBalanceByIdForMobile", type, this);
        }

    }

    /**
     * Page scripts call this as nativeObj.getBalance, and such calls arrive on a WebView
     * background thread, so the TextView is updated through runOnUiThread.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getBalance(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // text must be a decimal number string; anything else throws NumberFormatException
                // inside the runnable. Example: "1235000000000000000" divided by 10^18 is 1.235,
                // and HALF_DOWN rounds the exact half down to "1.23", while 1.2351 would give
                // "1.24".
                BigDecimal bigDecimal = new BigDecimal(text);
                BigDecimal decimal = new BigDecimal("1000000000000000000");
                String balance = bigDecimal.divide(
                        decimal, 2, RoundingMode.HALF_DOWN
                ).toPlainString();
                account_balance.setText(balance);
            }
        });
    }

    @Override
    public int initView() {
        return R.layout.aty_account_balance;
    }

    @Override
    public void onRequestSuccess(String data, int type) throws Exception {
        try {
            if (!TextUtils.isEmpty(data)) {

                switch (type) {
                    case 0:
                        account_balance.setText(JSONObject.parseObject(data).getString("data"));
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int type) {
        // A message equal to the literal string "null" falls back to showing detail.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }
}
