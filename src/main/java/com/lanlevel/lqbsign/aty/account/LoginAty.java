/*
 * Login screen with two modes, phone number and private key, which swap which views are visible.
 * Private-key login hands the key to the page loaded in the embedded WebView. The page sends the
 * wallet address back through the nativeObj bridge to getKeyAddress, which stores it in Config and
 * looks it up on the server before opening the main screen. Phone login checks the number's
 * length, looks up its record, and opens the SMS code screen when the lookup fails, or when it
 * succeeds with no conflicting stored wallet address. Request codes 0 (address lookup) and 1
 * (mobile lookup) pick the branch in both result callbacks. The WebView also turns androidhtml
 * links from the app's own page into background service calls.
 */
package com.lanlevel.lqbsign.aty.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.AppJavascriptInterface;
import com.lanlevel.lqbsign.aty.AsynServiceHandler;
import com.lanlevel.lqbsign.aty.AsynServiceHandlerImpl;
import com.lanlevel.lqbsign.aty.IntroActivity;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.MyWebView;

import java.util.TreeMap;

/**
 * The activity is its own HTTP callback: requestData passes this, so onRequestSuccess and
 * onRequestFail get back the request code that started each call.
 */
public class LoginAty extends BaseAty implements HttpRequestCallback<Object> {
    @BindView(R.id.phone_code_login)
    TextView phone_code_login;
    @BindView(R.id.js_talk)
    MyWebView webView;
    @BindView(R.id.private_key_login)
    TextView private_key_login;
    @BindView(R.id.ll_phone_code_ll)
    LinearLayout ll_phone_code_ll;
    @BindView(R.id.ll_private_key_ll)
    LinearLayout ll_private_key_ll;
    @BindView(R.id.ll__private_btn_id)
    LinearLayout ll__private_btn_id;
    @BindView(R.id.btn_phone_code_key)
    LinearLayout btn_phone_code_key;
    @BindView(R.id.input_private_key)
    EditText input_private_key;
    @BindView(R.id.imageView2)
    ImageView imageView2;
    @BindView(R.id.login_user_name)
    EditText login_user_name;
    /**
     * Entry page of the embedded web app and the reference origin for isAppPage, so changing it
     * also changes which links stay inside the WebView.
     */
    String detailUrl = "https://sign.example/forApp/#/";
    /**
     * Whether the private-key field currently shows plain text; flipped by the eye icon.
     */
    private boolean showPrivateKey = false;
    /**
     * The key as typed, kept so getKeyAddress can attach it to the address the page returns; it is
     * set just before the script call.
     */
    private String privateKey;

    @Override
    public int initView() {
        return R.layout.aty_login;
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        // This dialog stays up until the WebView reports onPageFinished for the entry page that
        // initJs loads.
        dialogUtils.showProgressDialog();
        // Clears any stored user, so the screen starts with no signed-in account.
        Config.setUserInfo(null);
        // Phone mode is the default panel.
        showPhoneCode();
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        initJs();
        // A first launch always lands here (no user is stored yet): show the intro once.
        if (Config.getFirst()) {
            Config.setFirst(false);
            Utils.startActivity(this, IntroActivity.class);
        }
    }

    @Override
    public void setListener() {

    }
    @OnClick({R.id.btn_phone_code_id, R.id.login_id, R.id.phone_next_id, R.id.btn_private_key_login, R.id.imageView2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_phone_code_id:
                showPhoneCode();
                break;
            case R.id.login_id:
                // Blank or whitespace-only input is refused, but the key that is stored and sent
                // is the untrimmed text.
                if (input_private_key.getText().toString() == null || input_private_key.getText().toString().trim().length() == 0) {
                    Utils.Toast("请输入私钥!");
                    return;
                }
                privateKey = input_private_key.getText().toString();
                // 私钥作为JS字符串字面量传入, 避免引号等字符破坏脚本
                webView.evaluateJavascript("javascript:web3Functions.getKeyAddress(" + JSONObject.toJSONString(privateKey) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("value=:", s);
                    }
                });
                break;
            case R.id.btn_private_key_login:
                showProvateKey();
                break;
            case R.id.phone_next_id:
                // Only the length is checked: exactly 11 characters passes, and a 10- or
                // 12-character entry is refused with a toast.
                if (login_user_name.getText().toString().length() != 11) {
                    Utils.Toast("请输入正确的手机号");
                    return;
                }
                requestData(1);
                break;
            case R.id.imageView2:
                // HideReturnsTransformationMethod shows the key as typed,
                // PasswordTransformationMethod masks it again, and the icon is swapped to match
                // the new state.
                if (!showPrivateKey) {
                    input_private_key.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imageView2.setImageResource(R.mipmap.xxxsss);
                    showPrivateKey = true;
                } else {
                    input_private_key.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imageView2.setImageResource(R.mipmap.ycma);
                    showPrivateKey = false;
                }
                break;
        }
    }

    /**
     * JS回调, 返回钱包地址
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void getKeyAddress(String keyStore) {
        // The page calls this over the bridge, which runs it on WebView's JavaScript bridge
        // thread, not the UI thread. The JSON is mapped to UserWalletAddress, the key typed
        // earlier is attached, and the result is saved in Config. requestData(0) then reads the
        // address back from Config, so the save must come first.
        UserWalletAddress userWalletAddress = JSONObject.parseObject(keyStore, UserWalletAddress.class);
        userWalletAddress.setPrivateKey(privateKey);
        Config.setUserWalletAddress(userWalletAddress);
        requestData(0);
    }


    /**
     * 开始初始化webview
     */

    @SuppressLint({"SetJavaScriptEnabled"})
    public void initJs() {
        webView.getSettings().setJavaScriptEnabled(true);//js
        webView.getSettings().setSupportZoom(true);//wen页面支持缩放
        webView.getSettings().setUseWideViewPort(true);
        // Exposes this activity to page scripts as nativeObj; only methods marked
        // @JavascriptInterface, such as getKeyAddress, can be called from the page.
        webView.addJavascriptInterface(this, "nativeObj");//添加js对象
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//排版适应屏幕
        webView.setInitialScale(70);//缩放为70%
        webView.getSettings().setLoadWithOverviewMode(true);
        //允许加载网络图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String
                    contentDisposition, String mimetype, long contentLength) {
                Log.e("===", url);
            }
        });
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // No cache is used, so each load fetches the entry page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Back steps through web history when there is any; every other key event is left to
        // the WebView and the screen.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只处理一次,避免执行两次
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//判断是否按了返回键
                        if (webView.canGoBack()) {//返回网页能否返回
                            webView.goBack();//返回上一个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Bound to the looper of the thread that builds this client. It is handed to the
            // service handlers so their background threads can post results back to that thread.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");
                // Dismisses the dialog shown in fillData once the page has loaded.
                dialogUtils.dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // androidhtml links are service calls from the page. They are honoured only while
                // the current page shares the app's origin; from any other page they are dropped
                // by returning true.
                if (url.startsWith("androidhtml")) {
                    if (!isAppPage(view.getUrl())) {
                        return true;
                    }
                    // The text after id= is the key used to fetch the command JSON and argument
                    // JSON from AppJavascriptInterface, and to tag the handler.
                    url = url.substring(url.indexOf("id=") + 3);
                    String cmd = AppJavascriptInterface.getCmdOnce(url);
                    String argsStr = AppJavascriptInterface.getArgOnce(url);
                    JSONObject cmdJson = JSONObject.parseObject(cmd);
                    JSONObject args = JSONObject.parseObject(argsStr);
                    try {
                        // The command's service and action, plus the parsed arguments, go to an
                        // AsynServiceHandlerImpl. It runs on its own thread and gets the WebView
                        // and handler so it can reply.
                        AsynServiceHandler asynHandler = new AsynServiceHandlerImpl();
                        asynHandler.setKey(url);
                        asynHandler.setService(cmdJson.getString("service"));
                        asynHandler.setAction(cmdJson.getString("action"));
                        asynHandler.setArgs(args);
                        asynHandler.setWebView(webView);
                        asynHandler.setMessageHandler(myHandler);
                        int bizCode = 0;
                        // Every thread gets the name asyn_0, since bizCode is fixed at 0.
                        Thread thread = new Thread(asynHandler, "asyn_" + bizCode);
                        thread.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                // Same-origin links load inside the WebView. Any other link goes to the system
                // with ACTION_VIEW, and a failure such as no app to open it is only printed; both
                // paths return true.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        LoginAty.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            // 设置应用程序的标题title
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String
                    message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String
                    url) {
                Log.e("AAAA", url);
                return null;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // Loading starts only after the settings, bridge and clients are in place, so the first
        // page and its callbacks see all of them.
        webView.loadUrl(detailUrl);
    }


    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(detailUrl);
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * showPhoneCode sets the same six views to the opposite visibility, so only one mode's title,
     * input panel and button view shows at a time.
     */
    public void showProvateKey() {
        phone_code_login.setVisibility(View.GONE);
        private_key_login.setVisibility(View.VISIBLE);
        ll_phone_code_ll.setVisibility(View.GONE);
        ll_private_key_ll.setVisibility(View.VISIBLE);
        ll__private_btn_id.setVisibility(View.GONE);
        btn_phone_code_key.setVisibility(View.VISIBLE);
    }

    public void showPhoneCode() {
        phone_code_login.setVisibility(View.VISIBLE);
        private_key_login.setVisibility(View.GONE);
        ll_phone_code_ll.setVisibility(View.VISIBLE);
        ll_private_key_ll.setVisibility(View.GONE);
        ll__private_btn_id.setVisibility(View.VISIBLE);
        btn_phone_code_key.setVisibility(View.GONE);
    }



    /**
     * 请求接口数据
     */
    private void requestData(int requestCode) {
        // The TreeMap keeps parameter keys in sorted order; each case shows the progress dialog
        // and tags the call with its request code.
        TreeMap<String, Object> beanMap = new TreeMap<>();
        switch (requestCode) {
            case 0:
                dialogUtils.showProgressDialog();
                // Request 0 needs the wallet address that getKeyAddress saved in Config, so it
                // only runs after that callback.
                beanMap.put("address", Config.getUserWalletAddress().getAddress());
                HttpUtils.getHttpUtils().executeGet(this, beanMap, "getByAddressForMobile", requestCode, this);
                break;
            case 1:
                dialogUtils.showProgressDialog();
                TreeMap<String, Object> beanMap1 = new TreeMap<>();
                // Request 1 sends only the mobile number exactly as typed.
                beanMap1.put("mobile", login_user_name.getText().toString());
                HttpUtils.getHttpUtils().executeGet(this, beanMap1, "getCertificationByMobile", requestCode, this);
                break;
        }
    }


    @Override
    public void onRequestSuccess(String data, int requestCode) {
        try {
            // Only non-empty responses are handled; the data object inside the response is what
            // both cases map to UserInfo.
            if (!TextUtils.isEmpty(data)) {
                switch (requestCode) {
                    case 0:
                        dialogUtils.dismissProgressDialog();
                        // The data object is re-serialized and mapped to UserInfo, stored as the
                        // signed-in user, and the main screen replaces this one.
                        Config.setUserInfo(JSONObject.parseObject(JSONObject.toJSONString(JSONObject.parseObject(data).getJSONObject("data")), UserInfo.class));
                        Utils.startActivity(this, MainAty.class);
                        finish();
                        break;
                    case 1:
                        dialogUtils.dismissProgressDialog();
                        UserInfo user = JSONObject.parseObject(JSONObject.toJSONString(JSONObject.parseObject(data).getJSONObject("data")), UserInfo.class);
                        // When a wallet address is already stored, the mobile's account must carry
                        // the same address, compared ignoring case. Otherwise a toast is shown and
                        // the user stays on this screen.
                        if (Config.getUserWalletAddressOrNull() != null) {
                            if (!Config.getUserWalletAddress().getAddress().equalsIgnoreCase(user.getWalletAddress())) {
                                Utils.Toast("手机号不匹配, 请使用私钥或者正确的账号登录!");
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", login_user_name.getText().toString());
                            Utils.startActivity(this, LoginSmsCodeAty.class, bundle);
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobile", login_user_name.getText().toString());
                            Utils.startActivity(this, LoginSmsCodeAty.class, bundle);
                            finish();
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Any parse or lookup error here ends with a failure toast, and the user stays on this
            // screen.
            e.printStackTrace();
            Utils.Toast("请求失败");
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int requestCode) {
        switch (requestCode) {
            // Request 0 runs on into default. A failed address lookup therefore also clears the
            // stored wallet address, and a later phone login finds none stored.
            case 0:
                dialogUtils.dismissProgressDialog();
            default:
                dialogUtils.dismissProgressDialog();
                Config.setUserWalletAddress(null);
                // Compares against the text "null", so a message of that text is replaced by
                // detail.
                if (!"null".equals(message)) {
                    Utils.Toast(message);
                } else {
                    Utils.Toast(detail);
                }
                break;
            // A failed mobile lookup still opens the SMS code screen with the typed number and
            // closes this one.
            case 1:
                dialogUtils.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putString("mobile", login_user_name.getText().toString());
                Utils.startActivity(this, LoginSmsCodeAty.class, bundle);
                finish();
                break;
        }
    }
}
