/*
 * Shows a paged contract list from the "getContractsForMobile" request (type 3) and, when a wallet
 * is set, can have contract names replaced through a page script in an embedded WebView. fillData
 * builds the adapter and list, requests the current page and starts initJs, which loads the web
 * page; every finished page load requests the current page again. onRequestSuccess either shows
 * the parsed contracts at once or builds ContPo items and passes them, with the wallet's private
 * key, to the script web3Functions.jieCompactList. The one-argument jieCompactList, exposed to the
 * page as "nativeObj", takes a JSON array of ContPo back, renames matching contracts and ends the
 * refresh. pageNo is shared state: onRefresh resets it, onLoadMore advances it and onRequestFail
 * steps it back, and it also decides whether a response replaces or appends.
 */
package com.lanlevel.lqbsign.aty.allcontract;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lijiankun24.shadowlayout.ShadowLayout;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.AllContractAdapter;
import com.lanlevel.lqbsign.aty.AppJavascriptInterface;
import com.lanlevel.lqbsign.aty.AsynServiceHandler;
import com.lanlevel.lqbsign.aty.AsynServiceHandlerImpl;
import com.lanlevel.lqbsign.aty.ContPo;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.main.MyPrivateKeyAty;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.fragment.base.BaseFrag;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.ScreenUtils;
import com.lanlevel.lqbsign.view.MyWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One object serves as the list's refresh and load-more listener, the HTTP callback and the
 * permission callback; only methodType 0 is ever sent or handled.
 */
public class SuccessSignFrag extends BaseFrag implements OnRefreshListener ,OnLoadMoreListener,HttpRequestCallback<Object> , EasyPermissions.PermissionCallbacks {

    /**
     * These four views are filled by SuccessSignFrag_ViewBinding from the layout ids named here
     * and are null again after unbind.
     */
    @BindView(R.id.lRecyclerView)
    LRecyclerView  lRecyclerView;
    @BindView(R.id.dou_dong_id)
    ShadowLayout  dou_dong_id;
    @BindView(R.id.js_talk)
    MyWebView webView;
    @BindView(R.id.all_file_initiate_contract_id)
    LinearLayout all_file_initiate_contract_id;
    /**
     * The page loaded into the WebView and the origin that isAppPage compares against; only its
     * scheme, host and port matter there, not its path or fragment.
     */
    private static final String APP_PAGE_URL = "https://contracts.example/forApp/#/";

    /**
     * 1-based page number sent with each request; page 1 replaces contracts and any higher page
     * appends to it.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private AllContractAdapter allContractAdapter;
    /**
     * contracts holds every row shown so far; contractsNew holds only the latest page after the
     * first, and both response handlers read it when pageNo is not 1.
     */
    private List<Contract> contracts;
    private List<Contract> contractsNew;

    /**
     * Rebuilt on each handled response; holds at most one ContPo per contract, only where the
     * user's own certification has a non-null pwd.
     */
    private List<ContPo> contractTemps;
    @Override
    public int initView() {
        return R.layout.aty_all_contract_page_one;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // 10086 is the request code passed in setListener, so a grant finishes the same navigation
        // the click started.
        if (requestCode == 10086) {
            Utils.startActivity(getContext() , ContractWriteInfoAty.class);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Utils.Toast("权限被拒绝!");
    }

    @Override
    public void setListener() {
        // The R.anim.dou_dong animation plays once here and again on every finished page load.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);
        dou_dong_id.startAnimation(animation);
        all_file_initiate_contract_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions must be held before ContractWriteInfoAty opens; if not,
                // they are requested and the click returns, and onPermissionsGranted opens the
                // screen after a grant.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(v.getContext(), perms)) {
                    // Do not have permissions, request them now
                    EasyPermissions.requestPermissions(SuccessSignFrag.this, "需要访问手机存储权限！",
                            10086, perms);
                    return;
                }
                Utils.startActivity(v.getContext() , ContractWriteInfoAty.class);
            }
        });
    }

    /**
     * Builds a full-screen-width dialog that neither back nor an outside touch can close; only the
     * cancel icon dismisses it, and go_auth_id opens the auth screen while leaving the dialog up.
     */
    private void alertUnAuth() {
        Dialog dialogFenX = new Dialog(getContext(), R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.un_auth_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);

        Window window = dialogFenX.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        window.setAttributes(lp);
        // This replaces the true set a few steps earlier, so touches outside the dialog do not
        // close it.
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        dialogFenX.show();

        Button go_auth_id = view.findViewById(R.id.go_auth_id);
        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFenX.dismiss();
            }
        });
        go_auth_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(v.getContext() , AuthCenterViewPagerAty.class);
            }
        });
    }

    @Override
    public void fillData() {
        // Item clicks first require a wallet address, sending the user to MyPrivateKeyAty
        // otherwise; then any certification whose pwd is "public" opens the unauth dialog instead
        // of the detail screen.
        allContractAdapter = new AllContractAdapter(getContext(), contracts, (view, contract, position) -> {

            if (Config.getUserWalletAddressOrNull() == null) {
                Utils.startActivity(getContext() , MyPrivateKeyAty.class);
                Utils.Toast("请先进行私钥找回!");
                return;
            }

            boolean unAuth = false;

            if (null != contract) {
                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                    // The comparison ignores case, so any capitalisation of "public" as a password
                    // marks the contract as unauthenticated; a missing password does not.
                    if (certificationsBean.getPwd() != null && certificationsBean.getPwd().toUpperCase().equals("public".toUpperCase())) {
                        unAuth = true;
                        break;
                    }
                }
            }

            if (unAuth) {
                alertUnAuth();
            }else {
                // The detail screen gets the contract address under "res" and the whole contract
                // serialised as JSON under "contractsJSON".
                Bundle bundle = new Bundle();
                bundle.putString("res" , contract.getAddress());
                bundle.putString("contractsJSON" , JSONObject.toJSONString(contract));
                Utils.startActivity(view.getContext() , ContracDetailViewShouAty.class , bundle);
            }
        });

        LinearLayoutManager mLinearLayoutManager = new  LinearLayoutManager(this.getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(mLinearLayoutManager);
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);

        lRecyclerViewAdapter = new LRecyclerViewAdapter(this.allContractAdapter);
        lRecyclerView.setAdapter(this.lRecyclerViewAdapter);

        // This first request uses pageNo 1; the page loaded by initJs requests the same page again
        // once it finishes.
        this.requestData(0);

        this.initJs();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initJs(){
        // Registers this fragment with the page as "nativeObj", so page script can call
        // jieCompactList(String), the only @JavascriptInterface method here; several settings are
        // applied twice with the same value.
        webView.getSettings().setJavaScriptEnabled(true);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        //webview可与app互调 android与js交互
        //第一个参数表示调用交互的实体类，第二个参数表示js中调用的key
        webView.addJavascriptInterface(this, "nativeObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The argument is a percentage, so the page starts at 70 percent scale.
        webView.setInitialScale(70);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();

        //设置窗口,支持js新窗口
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //允许使用js操作 本地缓存，服务端缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //允许插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Back steps through web history when there is history and is then consumed; any other key
        // event, and back without history, goes on to the WebView and the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //如果返回键按下 表示web页面未结束 goback继续处理子页面即可
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        //获取goback的上一个hostory 然后返回到那个页面
                        webView.goBack();
                        //返回
                        return true;
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Created with the client, on the thread that runs initJs, and handed to each
            // AsynServiceHandler so it can post results back through it.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");
                // 加载列表
                requestData(0);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);
                dou_dong_id.startAnimation(animation);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("androidhtml")) {

                    String key = url.substring(url.indexOf("id=") + 3);
                    String cmd = AppJavascriptInterface.getCmdOnce(key);
                    String args = AppJavascriptInterface.getArgOnce(key);

                    JSONObject queryCMD = JSONObject.parseObject(cmd);
                    JSONObject argSet = JSONObject.parseObject(args);
                    AsynServiceHandler asynServiceHandler = null;
                    try {
                        asynServiceHandler = new AsynServiceHandlerImpl();
                        asynServiceHandler.setKey(key);
                        // The command JSON supplies "service" and "action"; the handler then runs
                        // on a new thread named "asyn_0", and true stops the WebView from loading
                        // the URL.
                        asynServiceHandler.setService(queryCMD.getString("service"));
                        asynServiceHandler.setAction(queryCMD.getString("action"));
                        asynServiceHandler.setArgs(argSet);

                        asynServiceHandler.setWebView(webView);
                        asynServiceHandler.setMessageHandler(myHandler);

                        new Thread(asynServiceHandler, "asyn_0").start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building the handler throws, false lets the WebView try to load the
                        // command URL itself.
                        return false;
                    }
                } else {
                    // Other URLs are loaded here only when they share the app page's origin; every
                    // other URL is dropped, since true is returned either way.
                    if (isAppPage(url)) {
                        view.loadUrl(url);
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
                Log.e("AAAA" , url);
                return null;
            }
        };
        //设置交互对象
        webView.setWebChromeClient(webChromeClient);

        webView.loadUrl(APP_PAGE_URL);
    }

    /**
     * Scheme and host compare case-insensitively and port exactly; Uri.getPort gives -1 when no
     * port is written, so a URL with an explicit ":443" does not match a base written without one.
     */
    private boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(APP_PAGE_URL);
        Uri page = Uri.parse(url);
        return base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * Any methodType other than 0 sends nothing; the TreeMap sends the parameters sorted by key,
     * with the current pageNo, pageSize and user id.
     */
    private void requestData(int methodType) {
        if (methodType == 0) {
            TreeMap<String ,Object> params = new TreeMap<>();
            params.put("type" , 3);
            params.put("pageNo" , pageNo);
            params.put("pageSize" , pageSize);
            params.put("id" , Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(this.getContext() , params , "getContractsForMobile" , methodType , this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int methodType) throws Exception {
        try {
            // Empty results and other methodTypes are ignored, and any exception is only printed,
            // so in those cases refreshComplete is not called.
            if (!TextUtils.isEmpty(result) && methodType == 0) {

                // Page 1 replaces contracts. Later pages are parsed into contractsNew and appended.
                if (pageNo == 1) {
                    // The "data" array is serialised back to text and parsed again as a list of
                    // Contract.
                    contracts = JSONArray.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString() , Contract.class);
                }else {
                    contractsNew = JSONArray.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString() , Contract.class);
                    contracts.addAll(contractsNew);
                }

                if (contracts != null && contracts.size() > 0) {
                    showNotEmptyView();
                    // Without a wallet the parsed list is shown at once with no call to the page
                    // script.
                    if (Config.getUserWalletAddressOrNull() != null) {
                        // 合同中没有自己的签署地址且有签署方地址为空时，直接显示列表，不解密
                        for (Contract contract : contracts) {
                            boolean mine = false;
                            for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                if (Config.getUserWalletAddressOrNull() != null && certificationsBean.getAddress() != null
                                        && certificationsBean.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase())) {
                                    mine = true;
                                    break;
                                }
                            }
                            if (mine) {
                                break;
                            }
                            for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                if (certificationsBean.getAddress() == null
                                        || ("0x0000000000000000000000000000000000000000".toUpperCase().equals(certificationsBean.getAddress().toUpperCase())
                                        && Config.getUserWalletAddressOrNull() == null)) {
                                    lRecyclerView.refreshComplete(pageSize);
                                    allContractAdapter.setData(contracts);
                                    allContractAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }

                        contractTemps = new ArrayList<>();

                        // After page 1 only contractsNew goes to the page script; on page 1 all
                        // contracts go.
                        if (pageNo != 1) {
                            for (Contract contract : contractsNew) {

                                ContPo contPo = new ContPo();
                                contPo.setId(contract.getContractId());
                                contPo.setName(contract.getName());
                                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                    if (certificationsBean.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(certificationsBean.getAddress().toUpperCase())) {
                                        /** 我自己是否有解密权利 */
                                        contPo.setPwd(certificationsBean.getPwd());

                                        // The inner loop stops at the user's own certification, so
                                        // each contract adds at most one ContPo, and only when
                                        // that certification has a pwd.
                                        if (certificationsBean.getPwd() != null) {
                                            contractTemps.add(contPo);
                                        }
                                        break;
                                    }
                                }
                            }
                        }else {
                            for (Contract contract : contracts) {
                                ContPo contPo = new ContPo();
                                contPo.setId(contract.getContractId());
                                contPo.setName(contract.getName());
                                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                    if (certificationsBean.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(certificationsBean.getAddress().toUpperCase())) {
                                        contPo.setPwd(certificationsBean.getPwd());
                                        if (certificationsBean.getPwd() != null) {
                                            contractTemps.add(contPo);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        Log.e("===-==" ,String.valueOf(contractTemps.size()));

                        // On this path the refresh is not ended here; jieCompactList(String) ends
                        // it when the page script calls back.
                        idfsDecodeJiemiD(contractTemps);
                    }else {
                        lRecyclerView.refreshComplete(pageSize);
                        allContractAdapter.setData(contracts);
                        allContractAdapter.notifyDataSetChanged();
                    }
                }else {
                    // An empty first page empties the list and ends the refresh.
                    lRecyclerView.refreshComplete(pageSize);
                    allContractAdapter.setData(contracts);
                    allContractAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from page JavaScript, which runs off the UI thread, so list updates are moved to the
     * UI thread. json is a JSON array of ContPo.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jieCompactList(final String json){
        // Page script calls this off the UI thread, so parsing, renaming and list updates all run
        // on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ContPo> contAllPo = JSONArray.parseArray(json , ContPo.class);
                Log.e("" , "=====" + contAllPo.size());

                // As the matching loops run in full, a contract matched by several ContPo items
                // keeps the name of the last one.
                if (pageNo != 1) {
                    for (Contract contract : contractsNew) {
                        for (ContPo contPo : contAllPo) {
                            // Names are replaced by id only on the page just fetched, which is
                            // also at the end of contracts.
                            if (contPo.getId() == contract.getContractId()) {
                                contract.setName(contPo.getName());
                            }
                        }
                    }
                }else {
                    for (Contract contract : contracts) {
                        for (ContPo contPo : contAllPo) {
                            if (contPo.getId() == contract.getContractId()) {
                                contract.setName(contPo.getName());
                            }
                        }
                    }
                }

                // Rebinding, ending the refresh and dismissing the progress dialog happen only
                // once the callback arrives.
                allContractAdapter.setData(contracts);
                allContractAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(pageSize);
                dialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Passes the list straight to the two-argument jieCompactList with an empty args value.
     */
    private void idfsDecodeJiemiD(List<ContPo> contractAllPo){
        jieCompactList("" , contractAllPo);
    }

    /**
     * Sends an object holding the ContPo list under "list" and the wallet private key under
     * "privateKey"; the WebView is used on the UI thread, and nothing is sent unless its current
     * URL shares the app page's origin.
     */
    public void jieCompactList(String args , List<ContPo> contPos) {
        JSONObject params = new JSONObject();
        params.put("list" , contPos);
        params.put("privateKey" , Config.getUserWalletAddress().getPrivateKey());
        Log.e("[][][]:" , String.valueOf(contPos.size()));
        getActivity().runOnUiThread(() -> {
            if (!isAppPage(webView.getUrl())) {
                return;
            }
            // 以转义后的 JS 字符串字面量传参
            String command = "javascript:web3Functions.jieCompactList(" + JSONObject.toJSONString(JSONObject.toJSONString(params)) + ")";
            webView.evaluateJavascript(command, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The value evaluateJavascript returns is only logged; renaming is done by the
                    // separate callback.
                    Log.e("valiozhaqiozhaque=:" , value);
                }
            });
        });
    }

    @Override
    public void onRequestFail(String message, String detail, int methodType) {
        // The refresh ends, and a page that failed to load is asked for again by the next load.
        if (pageNo > 1) {
            // Page 1 never drops below 1, so a failed refresh simply asks for page 1 again next
            // time.
            pageNo--;
        }
        lRecyclerView.refreshComplete(pageSize);
        // A literal "null" message means there is none, so the detail is shown instead.
        if ("null".equals(message)) {
            Utils.Toast(detail);
        }else {
            Utils.Toast(message);
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes onRequestSuccess replace contracts rather than append to it.
        pageNo = 1;
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; onRequestFail moves it back.
        pageNo++;
        requestData(0);
    }

    /**
     * Only called once a non-empty list is parsed; nothing here hides the list again.
     */
    private void showNotEmptyView() {
        lRecyclerView.setVisibility(View.VISIBLE);
    }
}
