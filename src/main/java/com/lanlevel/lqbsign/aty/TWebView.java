/*
 * Wraps a separate inner WebView that loads a fixed web app and carries calls between that page
 * and native code. init configures the inner view, registers the context as nativeObj, installs
 * key, page and chrome handlers, and loads detailUrl last; getBalance and createAccount then run
 * page functions on it. getBalance(String, CallBack) stores the callback that the page-facing
 * getBalance(double) reports to, and createAccount saves the wallet the page returns into Config.
 * Page links are split three ways: androidhtml links start a background service job, same-origin
 * links load in place, and anything else goes to an outside activity.
 */
package com.lanlevel.lqbsign.aty;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.support.annotation.Nullable;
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

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.Utils;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Settings, scripts and loads all act on the webView made in the constructor, not on this view;
 * each instance has its own.
 */
@SuppressLint("JavascriptInterface")
public class TWebView extends WebView {

    /**
     * Used both as the object scripts reach as nativeObj and to start outside activities.
     */
    private Context context;

    /**
     * Null with the one-argument constructor until getBalance(String, CallBack) sets it, so it
     * must be set before the page calls getBalance(double).
     */
    private CallBack callBack;
    public WebView webView;

    /**
     * Also the origin that isAppPage compares links against, so changing it changes which links
     * stay inside the view.
     */
    String detailUrl = "https://sign-service.example/forApp/#/";//当前要加载的url

    public TWebView(Context context) {
        super(context);
        this.context = context;
        webView = new WebView(context);
    }

    public TWebView(Context context, CallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        webView = new WebView(context);
    }


    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getBalance(double balance) {
        Utils.Toast("=====" + String.valueOf(balance));
        // Passes the balance on as text, so 1.5 arrives as "1.5".
        callBack.callJSResult(String.valueOf(balance));
    }

    /**
     * The script's own return value is only logged; the stored callback is what getBalance(double)
     * reports the balance to.
     */
    public void getBalance(String unit, CallBack callBack) {
        this.callBack = callBack;
        // 参数作为转义后的 JS 字符串字面量传入
        webView.evaluateJavascript("javascript:web3Functions.getBalance(" + JSONObject.toJSONString(unit) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.e("call method getBalance", "js返回的结果(getBalance)： " + value);
            }
        });
    }

    public void createAccount() {
        UserWalletAddress wallet = Config.getUserWalletAddressOrNull();
        // A stored wallet means an account already exists, so the page is not asked again.
        if (wallet != null) {
            return;
        }
        webView.evaluateJavascript("javascript:web3Functions.createAccount()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // evaluateJavascript hands back the script result JSON-encoded, so a returned
                // string arrives wrapped in quotes with backslash escapes; dropping the first and
                // last characters and unescaping turns "{\"id\":1}" into {"id":1}. If the page
                // returns nothing, value is the text null, which this reduces to ul, and parsing
                // then fails.
                String result = value.substring(1, value.length() - 1);
                result = StringEscapeUtils.unescapeJava(result);
                Log.e("==-==", "js返回的结果： " + result);
                UserWalletAddress data = JSONObject.parseObject(StringEscapeUtils.unescapeJava(result), UserWalletAddress.class);
                //需要自己保存用户的钱包地址
                Config.setUserWalletAddress(data);
            }
        });
    }

    /**
     * Must run before the other methods have a page to call into; the URL is loaded only after
     * every handler is installed so the first page already goes through them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // The context, not this TWebView, is the object scripts reach as nativeObj.
        webView.addJavascriptInterface(context, "nativeObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.setInitialScale(70);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        //支持新窗口打开
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.getSettings().setDomStorageEnabled(true);

        ///配置数据库
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        //适应内容大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Every load goes to the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Back walks web history; at the first page back, and every other key, goes on as usual.
        webView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
            return false;
        });

        webView.setWebViewClient(new WebViewClient() {

            // Bound to the thread that runs init, and handed to every background job so it can
            // post results back there.
            Handler myHandler = new Handler();


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");
                // Posting defers the test script until the current callback returns; it runs after
                // every finished page and its result is toasted.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.evaluateJavascript("javascript:callJSTestAlert()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Utils.Toast("js返回的结果： " + value);
                            }
                        });
                    }
                });

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("androidhtml")) {
                    // Bridge links are honoured only while the current page shares detailUrl's
                    // origin; otherwise returning true drops them.
                    if (!isAppPage(view.getUrl())) {
                        return true;
                    }
                    String _id = url.substring(url.indexOf("id=") + 3);
                    String cmd = AppJavascriptInterface.getCmdOnce(_id);
                    String args = AppJavascriptInterface.getArgOnce(_id);

                    // Parsing sits outside the try, so malformed command or argument text throws
                    // out of this method.
                    JSONObject cmdObj = JSONObject.parseObject(cmd);
                    JSONObject argObj = JSONObject.parseObject(args);

                    try {
                        // Each bridge link gets its own job and thread; any exception while
                        // setting it up returns false, letting the WebView load the link itself.
                        AsynServiceHandler handleService = new AsynServiceHandlerImpl();
                        handleService.setKey(_id);
                        handleService.setService(cmdObj.getString("service"));
                        handleService.setAction(cmdObj.getString("action"));

                        handleService.setArgs(argObj);
                        handleService.setWebView(webView);
                        handleService.setMessageHandler(myHandler);

                        new Thread(handleService, "asyn_0").start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    return true;
                } else if (isAppPage(url)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        // The context need not be an Activity, and starting an activity from any
                        // other context needs a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // True is returned even when no app can open the link, so the WebView never
                    // tries to load it.
                    return true;
                }
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.e("AAAA", url);
                return null;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(detailUrl);
    }

    /**
     * Compares scheme, host and port only, so any path or fragment on the app's site counts.
     * Uri.getPort gives -1 when no port is written, so the same host with :443 written out does
     * not match, and a null URL never matches.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(detailUrl);
        Uri target = Uri.parse(url);
        return TextUtils.equals(base.getScheme(), target.getScheme())
                && TextUtils.equals(base.getHost(), target.getHost())
                && base.getPort() == target.getPort();
    }

    public interface CallBack {
        void callJSResult(String value);
    }
}
