/*
 * Shows the contracts shared with one contact, paging them from the server into an LRecyclerView
 * and using a WebView page to decrypt their titles. fillData reads the contact id, builds the
 * list, loads the page through initJs and requests a page of data. onRequestSuccess either shows
 * the rows as received or, when a wallet is set, collects the wallet's per-contract passwords and
 * sends them to the page. The page answers by calling the JavaScript-exposed
 * jieCompactList(String), which copies decrypted names back onto the contracts and refreshes the
 * list. pageNo, contracts and contractsNew are shared between the HTTP callback and that
 * JavaScript callback, so if a later page arrives before the page answers, the callback renames
 * the newer contractsNew.
 */
package com.lanlevel.lqbsign.aty.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.AllContractAdapter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.AppJavascriptInterface;
import com.lanlevel.lqbsign.aty.AsynServiceHandler;
import com.lanlevel.lqbsign.aty.AsynServiceHandlerImpl;
import com.lanlevel.lqbsign.aty.ContPo;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.ScreenUtils;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own refresh, load-more, HTTP and permission listener, so every callback below comes
 * back into this instance.
 */
public class ContactContractListAtyAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener, HttpRequestCallback<Object>, EasyPermissions.PermissionCallbacks {

    /**
     * Page loaded into the WebView; isPageOrigin compares the current page with this value's
     * scheme, host and port before the private key is handed to JavaScript.
     */
    private static final String PAGE_URL = "https://sign.example/forApp/#/";

    /**
     * pageNo starts at 1 and is reset to 1 by onRefresh; pageSize is sent with each request and
     * also passed to refreshComplete.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * contracts accumulates every loaded page and backs the adapter; contractsNew holds only the
     * most recent page after the first, and the JavaScript callback renames entries in it.
     */
    private List<Contract> contracts, contractsNew;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;
    @BindView(R.id.js_talk)
    MyWebView webView;
    private AllContractAdapter allContractAdapter;
    @BindView(R.id.all_file_initiate_contract_id)
    LinearLayout all_file_initiate_contract_id;
    /**
     * Rebuilt on each successful response with the id, name and password of each contract in which
     * the user's wallet holds a certification with a non-null password.
     */
    private List<ContPo> contractTemps = null;
    /**
     * Read from the launching intent in fillData; stays 0 when the extra is absent, and 0 is then
     * sent as the contact id.
     */
    private long contactsId = 0;


    @Override
    public void setListener() {
        // Starting a new contract needs storage access; without it a request goes out with code
        // 10086, and onPermissionsGranted opens the same screen once the user agrees.
        all_file_initiate_contract_id.setOnClickListener(view -> {
            //发起合同权限
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(view.getContext(), perms)) {
                EasyPermissions.requestPermissions(ContactContractListAtyAty.this, "需要访问手机存储权限！", 10086, perms);
            } else {
                Utils.startActivity(view.getContext(), ContractWriteInfoAty.class);
            }
        });
        // Data is also requested from fillData and after the page finishes loading, so the same
        // page may be fetched more than once while the screen opens.
        requestData(0);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // Exposes this activity to the page as nativeObj; on API 17 and later only methods
        // annotated @JavascriptInterface, here jieCompactList(String), can be called from
        // JavaScript.
        webView.addJavascriptInterface(this, "nativeObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Starts rendering at 70 percent scale.
        webView.setInitialScale(70);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are only logged; nothing is fetched.
                Log.e("===", url);
            }
        });
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Pages are always loaded from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half is handled so one back press steps the page history once;
                // with no history the false return lets the activity handle back itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只需要处理一次
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Created when the client is built, so it posts to the looper of the thread running
            // initJs; it is handed to each background service started below.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: " + "方法被调用");
                dialogUtils.dismissProgressDialog();
                // Calls a page function with a fixed argument; its returned value is only logged,
                // and its arrival re-requests the current page, so the jieCompactList call that
                // follows finds the page loaded.
                view.evaluateJavascript("javascript:web3Functions.getIpfsPswd('0xb8cd07e48c97b1f26b959047824bd1639ed2d835')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("JS_TALK:", "查询随机密码的方法被调用, 等待异步返回结果" + value);
                        requestData(0);
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("androidhtml")) {
                    String key = url.substring(url.indexOf("id=") + 3);
                    String cmd = AppJavascriptInterface.getCmdOnce(key);
                    String args = AppJavascriptInterface.getArgOnce(key);

                    // The command JSON must carry "service" and "action"; if it parses to null,
                    // getString throws inside the try and the false return lets the WebView handle
                    // the URL itself.
                    JSONObject cmdObj = JSONObject.parseObject(cmd);
                    JSONObject argObj = JSONObject.parseObject(args);

                    try {
                        AsynServiceHandler asynService = new AsynServiceHandlerImpl();

                        asynService.setKey(key);
                        asynService.setService(cmdObj.getString("service"));
                        asynService.setAction(cmdObj.getString("action"));
                        asynService.setArgs(argObj);
                        asynService.setWebView(webView);
                        asynService.setMessageHandler(myHandler);
                        // The service runs on its own thread named "asyn_0" so the UI thread is
                        // not blocked; returning true stops the WebView from loading the command
                        // URL.
                        Thread t = new Thread(asynService, "asyn_0");
                        t.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                } else {
                    // Any other URL is loaded in this same WebView, so links open here rather than
                    // in an external browser.
                    view.loadUrl(url);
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
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.e("AAAA", url);
                return null;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // Loading starts here; onPageFinished above runs once it completes.
        webView.loadUrl(PAGE_URL);
    }

    private boolean isPageOrigin(String url) {
        // No loaded page counts as a mismatch.
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(PAGE_URL);
        Uri current = Uri.parse(url);
        // Scheme and host compare case-insensitively and null parts become "" so they cannot
        // match; ports must be equal, and Uri reports -1 when none is given, so a URL differing
        // only in letter case passes while the same host with an explicit port such as 8443 fails.
        return base.getScheme().equalsIgnoreCase(current.getScheme() == null ? "" : current.getScheme())
                && base.getHost().equalsIgnoreCase(current.getHost() == null ? "" : current.getHost())
                && base.getPort() == current.getPort();
    }

    private void alertUnAuth(final Contract contract) {
        // The dialog spans the full screen width; the later setCanceledOnTouchOutside(false) and
        // setCancelable(false) override the earlier true, so it closes only through its buttons.
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.random_pass_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window w = dialogFenX.getWindow();
        WindowManager.LayoutParams lp1 = w.getAttributes();
        lp1.width = ScreenUtils.getScreenWidth(this);
        w.setAttributes(lp1);
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);// 不能取消弹出框
        dialogFenX.show();
        Button button = view.findViewById(R.id.confirm);
        final EditText ran_pass = view.findViewById(R.id.ran_pass);
        ImageView cancel = view.findViewById(R.id.cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed password, the contract as JSON and its address go to the detail
                // screen; the keyboard is then hidden using the field's window token.
                dialogFenX.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("o_ran_pass", ran_pass.getText().toString().trim());
                bundle.putString("contractsJSON", JSONObject.toJSONString(contract));
                bundle.putString("res", contract.getAddress());
                Utils.startActivity(view.getContext(), ContracDetailViewShouAty.class, bundle);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ran_pass.getWindowToken(), 0);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFenX.dismiss();
            }
        });
    }

    @Override
    public void fillData() {
        MyApp.addActivity(this);
        contactsId = getIntent().getLongExtra("contactsId",0);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        nav_lu.setTitle("合同列表");
        nav_lu.setIvLift(R.mipmap.b_1);
        nav_lu.setColor(R.color.color_333333);
        // Tapping a row opens the detail screen with the contract address, its JSON and isPre set
        // to false.
        allContractAdapter = new AllContractAdapter(this, contracts, (view, obj, position) -> {
            Bundle b = new Bundle();
            o:
            for (Contract c : contracts) {
                for (Contract.CertificationsBean n : c.getCertifications()) {
                    if (Config.getUserWalletAddressOrNull() != null && n.getAddress() != null && n.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase())) {
                        break o;
                    }
                }
            }
            b.putString("res", obj.getAddress());
            b.putString("contractsJSON", JSONObject.toJSONString(obj));
            b.putBoolean("isPre", false);
            Utils.startActivity(view.getContext(), ContracDetailViewShouAty.class, b);
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(mLayoutManager);
        // This activity receives pull-to-refresh and load-more events, which reset or advance
        // pageNo.
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(allContractAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
       // The page starts loading before the first request, since titles from the response are sent
       // to it for decryption.
       initJs();
        requestData(0);
    }

    /**
     * 提示输入预设密码
     */
    private void alertPreRandomPass(final Contract obj) {
        // Uses the same width and non-cancelable setup as alertUnAuth; the password is passed
        // untrimmed and isPre is true, unlike the row click.
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.alert_input_pre_ran_pass_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window w = dialogFenX.getWindow();
        WindowManager.LayoutParams lp1 = w.getAttributes();
        lp1.width = ScreenUtils.getScreenWidth(this);
        w.setAttributes(lp1);
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);// 不能取消弹出框
        dialogFenX.show();
        Button button = view.findViewById(R.id.confirm);
        final EditText ran_pass = view.findViewById(R.id.ran_pass);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("contractsJSON", JSONObject.toJSONString(obj));
                b.putString("res", obj.getAddress());
                b.putString("o_ran_pass", ran_pass.getText().toString());
                b.putBoolean("isPre", true);
                Utils.startActivity(view.getContext(), ContracDetailViewShouAty.class, b);
            }
        });
    }


    private void requestData(int requestType) {
        if (requestType == 0) {
            // A TreeMap keeps the parameters in key order: contactsId, id, pageNo, pageSize.
            TreeMap<String, Object> reqData = new TreeMap<>();
            reqData.put("contactsId", contactsId);
            reqData.put("pageNo", pageNo);
            reqData.put("pageSize", pageSize);
            reqData.put("id", Config.getUserInfo().getId());
            // requestType is passed back into onRequestSuccess and onRequestFail, where only 0 is
            // handled.
            HttpUtils.getHttpUtils().executeGet(this, reqData, "getContractsWithContactsForMobile", requestType, this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int requestType) throws Exception {
        try {
            // An empty result is ignored and the list keeps its rows.
            if (!TextUtils.isEmpty(result)) {
                if (requestType == 0) {
                    // Page one replaces the list; later pages are parsed into contractsNew and
                    // appended, e.g. pageNo 3 with pageSize 20 adds up to 20 rows after those
                    // already held.
                    if (pageNo == 1) {
                        contracts = JSONArray.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString(), Contract.class);
                    } else {
                        contractsNew = JSONArray.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString(), Contract.class);
                        contracts.addAll(contractsNew);
                    }
                    if (contracts != null && contracts.size() > 0) {
                        showNotEmptyView();
                        // Without a wallet there is nothing to decrypt, so the else branch shows
                        // the rows as received.
                        if (Config.getUserWalletAddressOrNull() != null) {
                            // The outer loop stops at the first contract in which the wallet holds
                            // a certification; contracts before it are scanned, and one with a
                            // null-address certification makes the rows show undecrypted and the
                            // method return.
                            o:
                            for (Contract obj : contracts) {
                                for (Contract.CertificationsBean c : obj.getCertifications()) {
                                    if (Config.getUserWalletAddressOrNull() != null && c.getAddress() != null && c.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase())) {
                                        break o;
                                    }
                                }
                                for (Contract.CertificationsBean c : obj.getCertifications()) {
                                    if (c.getAddress() == null) {
                                        lRecyclerView.refreshComplete(pageSize);
                                        allContractAdapter.setData(contracts);
                                        allContractAdapter.notifyDataSetChanged();
                                        return;
                                    } else {
                                        if ("0x0000000000000000000000000000000000000000".toUpperCase().equals(c.getAddress().toUpperCase())
                                                && Config.getUserWalletAddressOrNull() == null) {
                                            lRecyclerView.refreshComplete(pageSize);
                                            allContractAdapter.setData(contracts);
                                            allContractAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }
                            // collect the encrypted titles of the contracts this wallet takes part in
                            contractTemps = new ArrayList<>();
                            // After page one only the newest page is gathered, since rows of
                            // earlier pages were renamed when they arrived; page one gathers every
                            // row.
                            if (!(pageNo == 1)) {
                                for (Contract ct : contractsNew) {
                                    ContPo cc = new ContPo();
                                    cc.setId(ct.getContractId());
                                    cc.setName(ct.getName());
                                    for (Contract.CertificationsBean n : ct.getCertifications()) {
                                        // The wallet address is compared case-insensitively; only
                                        // the first matching certification counts, and the
                                        // contract is queued only when that certification has a
                                        // password.
                                        if (n.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(n.getAddress().toUpperCase())) {
                                            cc.setPwd(n.getPwd());
                                            if (n.getPwd() != null)
                                                contractTemps.add(cc);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                for (Contract ct : contracts) {
                                    ContPo cc = new ContPo();
                                    cc.setId(ct.getContractId());
                                    cc.setName(ct.getName());
                                    for (Contract.CertificationsBean n : ct.getCertifications()) {
                                        if (n.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(n.getAddress().toUpperCase())) {
                                            cc.setPwd(n.getPwd());
                                            if (n.getPwd() != null)
                                                contractTemps.add(cc);
                                            break;
                                        }
                                    }
                                }
                            }
                            Log.e("===-==", String.valueOf(contractTemps.size()));
                            // On this path the list and the refresh indicator are updated only
                            // when the page calls back into jieCompactList(String).
                            idfsDecodeJiemiD(contractTemps);
                        } else {
                            lRecyclerView.refreshComplete(pageSize);
                            allContractAdapter.setData(contracts);
                            allContractAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void idfsDecodeJiemiD(List<ContPo> contractTemps) {
        jieCompactList("", contractTemps);
    }

    /**
     * Called from JavaScript on a WebView thread, so the work moves to the UI thread before
     * touching the adapter. The JSON is an array of ContPo, and each contract whose id equals an
     * entry's id takes that entry's name, e.g. an entry with id 7 renames contract 7. After page
     * one only contractsNew is renamed, but the adapter always receives the full contracts list.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jieCompactList(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ContPo> contPos = JSONArray.parseArray(json, ContPo.class);//合同list
                Log.e("", "=====" + contPos.size());
                if (!(pageNo ==1)) {
                    for (Contract c : contractsNew) {
                        for (ContPo p : contPos) {
                            if (p.getId() == c.getContractId()) {
                                c.setName(p.getName());
                            }
                        }
                    }
                } else {
                    for (Contract c : contracts) {
                        for (ContPo p : contPos) {
                            if (p.getId() == c.getContractId()) {
                                c.setName(p.getName());
                            }
                        }
                    }
                }
                allContractAdapter.setData(contracts);
                allContractAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(pageSize);
                dialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * 交给网页解密合同标题，结果回调 jieCompactList(String)
     */
    public void jieCompactList(String ignored, List<ContPo> list) {
        // The list is wrapped as {"list": [...]} before it crosses into JavaScript.
        final JSONObject object = new JSONObject();
        object.put("list", list);
        Log.e("[][][]:", String.valueOf(list.size()));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a page whose origin differs from PAGE_URL nothing is sent, so no callback
                // follows.
                if (!isPageOrigin(webView.getUrl())) {
                    return;
                }
                // The private key is added only after the origin check passes.
                object.put("privateKey", Config.getUserWalletAddress().getPrivateKey());
                // escaped so the JSON stays inside the single-quoted JS string
                final String json = JSONObject.toJSONString(object).replace("\\", "\\\\").replace("'", "\\'");
                webView.evaluateJavascript("javascript:web3Functions.jieCompactList('" + json + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The immediate return value is only logged.
                        Log.e("valiozhaqiozhaque=:", value);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestFail(String message, String detail, int requestType) {
        // When the message is the literal text "null", the detail text is shown instead.
        if (!"null".equals(message))
            Utils.Toast(message);
        else {
            Utils.Toast(detail);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page one, so onRequestSuccess replaces the list rather than
        // appending.
        pageNo = 1;
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        // pageNo advances before the request, so the next batch is fetched and appended.
        pageNo++;
        requestData(0);
    }

    @Override
    public int initView() {
        return R.layout.aty_contact_contract_list;
    }

    private void showNotEmptyView() {
        lRecyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 10086 matches the code used when requesting storage access in setListener.
        if (requestCode == 10086) {
            Utils.startActivity(this, ContractWriteInfoAty.class);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denial shows the same toast, whatever the request code.
        Utils.Toast("权限被拒绝!");
    }

}
