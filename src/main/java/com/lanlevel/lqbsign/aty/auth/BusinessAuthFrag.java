/*
 * Runs company real-name certification: it checks three form fields, asks the portal page loaded
 * in the WebView to create an account, and posts the returned wallet address and public key with
 * the form to the certification endpoint. A successful reply stores the wallet address and opens
 * AuthSuccessAty, and when that returns the host activity finishes with RESULT_OK. The same
 * WebView also takes "androidhtml" navigations from the portal page as native service calls and
 * runs each on a background thread. fillData must load the portal before submit can work, and
 * userWalletAddress is written by the script callback and then read by requestData and
 * onRequestSuccess.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.AppJavascriptInterface;
import com.lanlevel.lqbsign.aty.AsynServiceHandler;
import com.lanlevel.lqbsign.aty.AsynServiceHandlerImpl;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.fragment.base.BaseFrag;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.MyWebView;

import java.util.TreeMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class BusinessAuthFrag extends BaseFrag implements HttpRequestCallback<Object>{

    /**
     * Request code for AuthSuccessAty, which onActivityResult matches to finish the host activity.
     */
    private final static int OPEN_REQUEST_CODE1 = 183;
    /**
     * Page loaded at startup; isPortalPage compares only its scheme, host and port, so path and
     * fragment are ignored.
     */
    private final static String PORTAL_URL = "https://app-portal.example/forApp/#/";
    @BindView(R.id.business_name)
    EditText business_name;
    @BindView(R.id.secity_credit_code)
    EditText secity_credit_code;
    @BindView(R.id.contact_name)
    EditText contact_name;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.service_phone)
    TextView service_phone;

    /**
     * Null until a createAccount reply has been parsed; requestData reads it and onRequestSuccess
     * saves it to Config.
     */
    private UserWalletAddress userWalletAddress ;

    @BindView(R.id.js_talk)
    MyWebView webView;


    @Override
    public int initView() {
        return R.layout.aty_auth_business;
    }
    @Override
    public void setListener() {
        // Fields are checked in order and the first blank one shows its toast and stops; trimming
        // makes whitespace-only input count as blank.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (business_name.getText()==null || "".equals(business_name.getText().toString().trim())){
                    Utils.Toast("企业名称不能为空!");
                    return;
                }
                if (secity_credit_code.getText()==null || "".equals(secity_credit_code.getText().toString().trim())){
                    Utils.Toast("统一社会信用代码不能为空!");
                    return;
                }
                if (contact_name.getText()==null || "".equals(contact_name.getText().toString().trim())){
                    Utils.Toast("联系人姓名不能为空!");
                    return;
                }else {
                    // Only with all three fields filled does it call the page; the reply arrives
                    // later in the callback, which is why the HTTP request is sent from there and
                    // not here.
                    webView.evaluateJavascript("javascript:web3Functions.createAccount()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // evaluateJavascript returns the result JSON-encoded, so a string
                            // comes back wrapped in quotes with its content escaped. This strips
                            // the outer quotes before unescaping. Before the portal has loaded
                            // the function is missing and the reply is the bare literal null.
                            if ("null".equals(value)) {
                                Utils.Toast("实名认证失败,请重试!");
                                return;
                            }
                            // Drops the first and last character, so a 10-character reply keeps
                            // characters 1 to 8.
                            String result = value.substring(1,value.length()-1);
                            String unescaped = StringEscapeUtils.unescapeJava(result);
                            Log.e("==-==","js返回的结果： "+unescaped);
                            // fastjson maps the unescaped JSON onto UserWalletAddress, and only
                            // then is the certification request sent.
                            userWalletAddress= JSONObject.parseObject(StringEscapeUtils.unescapeJava(unescaped),UserWalletAddress.class);
                            requestData(0);
                        }
                    });
                }
            }
        });
    }
    @Override
    public void fillData() {

        // Submitting depends on this load, because createAccount exists only once the portal
        // script is running.
        initJs();
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void  initJs() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        // Page scripts reach this fragment under the name nativeObj.
        webView.addJavascriptInterface(this, "nativeObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Starts the page at 70 percent zoom.
        webView.setInitialScale(70);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        // Downloads only have their URL logged; nothing is fetched.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.e("===",url);
            }});
        //启用数据库
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 支持插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // LOAD_NO_CACHE sends every load to the network and ignores cached copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Back steps through WebView history and consumes the key while history remains; otherwise
        // returning false lets the fragment's host handle back. Only ACTION_DOWN is examined, so
        // the matching key-up always returns false.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())  //表示按返回键
                    {
                       webView.goBack();   //后退
                       return true;    //已处理
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            // Handler() binds to the Looper of the thread building the client, which is the UI
            // thread during fillData, so background service calls can post back through it.
            Handler myHandler = new Handler();
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: "+"方法被调用");

                // Runs on every finished page load, including the first portal load and the
                // certification dialog case.
                dialogUtils.dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The page signals a native call by navigating to an androidhtml URL carrying an
                // id; the command and arguments are fetched from AppJavascriptInterface under that
                // id.
                if (url.startsWith("androidhtml")) {
                    // A call made while the current page is not on the portal's origin is
                    // cancelled: returning true stops the load and nothing runs.
                    if (!isPortalPage(view.getUrl())) {
                        return true;
                    }
                    //取参数
                    String id = url.substring(url.indexOf("id=") + 3);
                    String cmdString = AppJavascriptInterface.getCmdOnce(id);
                    String argString = AppJavascriptInterface.getArgOnce(id);
                    JSONObject cmd = JSONObject.parseObject(cmdString);
                    JSONObject args = JSONObject.parseObject(argString);
                    // If setting up the handler throws, returning false lets the WebView try to
                    // load the URL itself.
                    try {
                        AsynServiceHandler asynServiceHandler = new AsynServiceHandlerImpl();
                        asynServiceHandler.setKey(id);
                        asynServiceHandler.setService(cmd.getString("service"));
                        asynServiceHandler.setAction(cmd.getString("action"));
                        asynServiceHandler.setArgs(args);
                        asynServiceHandler.setWebView(webView);
                        asynServiceHandler.setMessageHandler(myHandler);
                        // Each call gets its own thread, and the handler writes its result through
                        // webView and myHandler.
                        new Thread(asynServiceHandler, "asyn_0").start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                } else {
                    // Every other URL loads inside this same WebView rather than an external
                    // browser.
                    view.loadUrl(url);
                    return true;
                }
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient(){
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
                Log.e("AAAA",url);
                return null;
            }
        } ;
        webView.setWebChromeClient(webChromeClient);
        // The progress dialog, if shown, is dismissed in onPageFinished once this load completes.
        webView.loadUrl(PORTAL_URL);
    }

    private static boolean isPortalPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri portal = Uri.parse(PORTAL_URL);
        return portal.getScheme().equalsIgnoreCase(page.getScheme())
                && portal.getHost().equalsIgnoreCase(page.getHost())
                && portal.getPort() == page.getPort();
    }


    /**
     * 发起认证
     * @param requestType
     */
    private void requestData(int requestType) {
        // Only request type 0 sends anything; other values do nothing.
        if(requestType==0) {
            dialogUtils.showProgressDialog();
            // A TreeMap keeps the parameters sorted by key.
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("id", Config.getUserInfo().getId());
            // userWalletAddress must already be set; the only caller is the createAccount
            // callback, after parsing.
            params.put("address", userWalletAddress.getAddress());
            params.put("publicKey",userWalletAddress.getPublicKey());
            params.put("realName", business_name.getText().toString());
            params.put("number", secity_credit_code.getText().toString());
            params.put("contactName", contact_name.getText().toString());
            params.put("type","2");

            // The reply comes back to onRequestSuccess or onRequestFail with requestType as its
            // request code.
            HttpUtils.getHttpUtils().executeCommon1Post(getContext(),params, "txCertification/companyAuthentication", requestType, BusinessAuthFrag.this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int requestCode) throws Exception {
        // An empty result does nothing, leaving the progress dialog showing.
        try {
            if(!TextUtils.isEmpty(result)) {
                switch (requestCode) {
                    case 0:
                        dialogUtils.dismissProgressDialog();
                        // The wallet address is stored only after the server has accepted the
                        // certification.
                        Config.setUserWalletAddress(userWalletAddress);
                        Intent intent = new Intent(getActivity(), AuthSuccessAty.class);
                        startActivityForResult(intent, OPEN_REQUEST_CODE1);
                        break;
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onRequestFail(String message, String detail, int requestCode) {
        // Both branches dismiss the dialog; request 0 also shows the generic failure toast,
        // followed by the server message.
        if(requestCode != 0) {
            dialogUtils.dismissProgressDialog();
        }else {
            dialogUtils.dismissProgressDialog();
            Utils.Toast("实名认证失败,请重试!");
        }
        // message is compared to the literal text "null", and only then is detail shown instead.
        if(!"null".equals(message)) {
            Utils.Toast(message);
        }else {
            Utils.Toast(detail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Any result from AuthSuccessAty, including cancel, ends the host activity with
            // RESULT_OK.
            case OPEN_REQUEST_CODE1:
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
