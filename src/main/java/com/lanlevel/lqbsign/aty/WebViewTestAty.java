/*
 * Test screen that hosts a MyWebView showing the same web app and offers three buttons that call
 * page functions and show their results. fillData sets the status bar, configures the view and
 * exposes this activity to scripts as nativeObj, so the page can call AESencryption, eccEncryption
 * and getBalance. setListener wires the buttons, back arrow and back key, installs page and chrome
 * handlers and loads detailUrl. Page links follow the same three routes as in TWebView:
 * androidhtml links start a background service job, same-origin links stay in the view, and others
 * open outside.
 */
package com.lanlevel.lqbsign.aty;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.support.annotation.Nullable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.MyWebView;

@SuppressLint("JavascriptInterface")
public class WebViewTestAty extends BaseAty {


    /**
     * Filled from the aty_test layout by WebViewTestAty_ViewBinding.
     */
    @BindView(R.id.webview_contract)
    MyWebView myv_advertising;
    @BindView(R.id.iv_arrows_lift)
    ImageView iv_arrows_lift;
    @BindView(R.id.b1)
    Button b1;
    @BindView(R.id.b2)
    Button b2;
    @BindView(R.id.b3)
    Button b3;
    @BindView(R.id.content)
    TextView content;


    /**
     * Also the origin that isAppPage compares links against.
     */
    String detailUrl = "https://sign-service.example/forApp/#/";//当前要加载的url

    @SuppressLint("JavascriptInterface")
    @Override
    public void setListener() {
        iv_arrows_lift.setOnClickListener(v -> finish());
        b1.setOnClickListener(v -> {
            JSONObject msg = new JSONObject();
            // Fixed test inputs; the whole object is sent as one JSON text.
            msg.put("publicKey", "05c16ad6dfead35076eaed14bd2fa9ee0a40fab2c886b51298a4c40e8a109f74f0a8a62f730efc6c0fe213384536d8e56de3fbc4677f3b764660c2fd8be6a14c");
            msg.put("msg", "12345678");
            // The JSON text is wrapped in single quotes so the page receives it as one string
            // argument; this holds only while the values contain no single quote or backslash.
            myv_advertising.evaluateJavascript("javascript:web3Functions.eccEncryption('" + JSONObject.toJSONString(msg) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e("value=:", value);
                }
            });
        });
        b2.setOnClickListener(v -> {
            // The result arrives JSON-encoded, so a returned string is shown with its quotes.
            myv_advertising.evaluateJavascript("javascript:callJSWeb3()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    content.setText(value);
                }
            });

        });
        b3.setOnClickListener(v -> {
            // Balance lookup for a fixed address; the toast shows the script's JSON-encoded return
            // value.
            myv_advertising.evaluateJavascript("javascript:web3Functions.getBalance('0x00000000000000000000000000000000000000a1')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Utils.Toast("js返回的结果： " + value);
                }
            });

        });
        // Back walks web history; at the first page back, and every other key, goes on as usual.
        myv_advertising.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK && myv_advertising.canGoBack()) {
                    myv_advertising.goBack();
                    return true;
                }
            }
            return false;
        });

        myv_advertising.setWebViewClient(new WebViewClient() {

            // Bound to the thread running setListener and passed to every bridge job so results
            // can be posted back to it.
            Handler myHandler = new Handler();


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");
                // Posting defers the test script until this callback returns; it runs after every
                // finished page.
                myv_advertising.post(new Runnable() {
                    @Override
                    public void run() {
                        myv_advertising.evaluateJavascript("javascript:callJSTestAlert()", new ValueCallback<String>() {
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
                    // Bridge links count only while the current page shares detailUrl's origin;
                    // otherwise returning true drops them.
                    if (!isAppPage(view.getUrl())) {
                        return true;
                    }
                    String _id = url.substring(url.indexOf("id=") + 3);
                    String cmd = AppJavascriptInterface.getCmdOnce(_id);
                    String args = AppJavascriptInterface.getArgOnce(_id);

                    // Parsed outside the try, so malformed text throws out of this method rather
                    // than returning false.
                    JSONObject cmdObj = JSONObject.parseObject(cmd);
                    JSONObject argObj = JSONObject.parseObject(args);

                    try {
                        // One job and one thread per link; any setup failure returns false so the
                        // WebView loads the link itself.
                        AsynServiceHandler handleService = new AsynServiceHandlerImpl();
                        handleService.setKey(_id);
                        handleService.setService(cmdObj.getString("service"));
                        handleService.setAction(cmdObj.getString("action"));

                        handleService.setArgs(argObj);
                        handleService.setWebView(myv_advertising);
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
                        // Started from this activity, so no new-task flag is needed; a missing
                        // handler is only logged, and returning true keeps the WebView from
                        // loading the link.
                        WebViewTestAty.this.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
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
        myv_advertising.setWebChromeClient(webChromeClient);
        // Loaded last so the handlers above already see the first page.
        myv_advertising.loadUrl(detailUrl);
    }

    /**
     * Same origin means equal scheme, host and port, with paths ignored. Uri.getPort gives -1 when
     * no port is written, so the same host with :443 written out does not match, and null never
     * matches.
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

   /**
    * Methods marked JavascriptInterface are reached by the page as nativeObj methods once fillData
    * registers this activity, and the WebView calls them on its own bridge thread, not the main
    * thread.
    */
   @JavascriptInterface
   @SuppressLint("JavascriptInterface")
    public void AESencryption(String encrypted) {
        Utils.Toast("====" + encrypted);
    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void eccEncryption(String encrypted) {
        Utils.Toast(encrypted);
    }


    /**
     * Lets the page push a balance back; here it is only shown.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getBalance(double balance) {
        Utils.Toast("=====" + balance);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(WebViewTestAty.this, true, true, R.color.colorPrimary);
        StatusBarUtil.setStatusBarColor(WebViewTestAty.this, R.color.colorPrimary);
        // These settings and the nativeObj registration apply to pages loaded after they are made.
        myv_advertising.getSettings().setJavaScriptEnabled(true);
        myv_advertising.getSettings().setSupportZoom(true);
        myv_advertising.getSettings().setUseWideViewPort(true);
        // Exposes every JavascriptInterface method of this activity to scripts as nativeObj.
        myv_advertising.addJavascriptInterface(this, "nativeObj");
        myv_advertising.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        myv_advertising.setInitialScale(70);
        myv_advertising.getSettings().setLoadWithOverviewMode(true);
        myv_advertising.getSettings().setBlockNetworkImage(false);
        myv_advertising.requestFocus();
        //支持新窗口打开
        myv_advertising.getSettings().setSupportMultipleWindows(true);
        myv_advertising.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        myv_advertising.getSettings().setDomStorageEnabled(true);
        myv_advertising.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });

        // Points the app cache at a folder under the app's own cache directory.
        myv_advertising.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        ///配置数据库
        myv_advertising.getSettings().setDatabaseEnabled(true);
        myv_advertising.getSettings().setDomStorageEnabled(true);

        //适应内容大小
        myv_advertising.getSettings().setUseWideViewPort(true);
        myv_advertising.getSettings().setLoadWithOverviewMode(true);

        // Every load goes to the network rather than the cache.
        myv_advertising.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        myv_advertising.getSettings().setPluginState(WebSettings.PluginState.ON);


    }


    @SuppressLint("JavascriptInterface")
    @Override
    public int initView() {
        // This layout supplies the six views bound above.
        return R.layout.aty_test;
    }


}
