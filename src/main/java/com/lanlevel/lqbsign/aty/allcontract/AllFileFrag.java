/*
 * Shows the user's contracts in a paged pull-to-refresh list filled from the
 * "getContractsForMobile" request, and uses an embedded WebView page to replace contract names
 * with ones the page works out. fillData builds the adapter, asks for the first page and loads the
 * page; each finished page load asks for the current page again. onRequestSuccess stores page 1 in
 * contracts, or a later page in contractsNew appended to contracts. It then sends the entries that
 * have a password for the user's wallet, with the wallet private key, to
 * web3Functions.jieCompactList in the page. The page answers through nativeObj.jieCompactList,
 * which copies names by id and redraws the list. pageNo is shared by refresh, load-more, the
 * failure handler and that answer, so it decides which list each step touches.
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
import java.util.List;
import java.util.TreeMap;

import pub.devrel.easypermissions.EasyPermissions;

public class AllFileFrag extends BaseFrag implements OnRefreshListener, OnLoadMoreListener, HttpRequestCallback<Object>, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;
    /**
     * 1-based page index: onRefresh sets it to 1, onLoadMore raises it before the request, and
     * onRequestFail lowers it again, so after a failed load of page 3 it is back to 2.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private AllContractAdapter allContractAdapter;
    /**
     * Full list given to the adapter; later pages are appended to it, so it grows by pageSize
     * entries per successful load.
     */
    private List<Contract> contracts;
    /**
     * Only the most recent page when pageNo > 1; its objects are the same ones appended to
     * contracts, so renaming them also renames the shown rows.
     */
    private List<Contract> contractsNew;
    /**
     * Entries sent to the page for name decoding, rebuilt on each successful load.
     */
    private List<ContPo> contractTemps;
    @BindView(R.id.js_talk)
    MyWebView webView;
    @BindView(R.id.all_file_initiate_contract_id)
    LinearLayout all_file_initiate_contract_id;
    @BindView(R.id.dou_dong_id)
    ShadowLayout dou_dong_id;

    /**
     * Only the scheme, host and port of this address are used by isAppPage; its path and fragment
     * are never compared.
     */
    private static final String APP_PAGE_URL = "https://contracts.example/forApp/#/";

    /**
     * True when url has the same scheme and host (case-insensitive) and the same port; null gives
     * false, and a url with no scheme gives false because equalsIgnoreCase(null) is false.
     * Uri.getPort returns -1 when no port is written, so an explicit ":443" does not match this
     * address.
     */
    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri app = Uri.parse(APP_PAGE_URL);
        return app.getScheme().equalsIgnoreCase(page.getScheme())
                && app.getHost().equalsIgnoreCase(page.getHost())
                && app.getPort() == page.getPort();
    }

    @Override
    public int initView() {
        return R.layout.aty_all_contract_page_one;
    }

    @Override
    public void setListener() {
        // The same shake animation is started again on every finished page load.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);
        dou_dong_id.startAnimation(animation);
        all_file_initiate_contract_id.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String[] permission = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Request code 10086 links this request to onPermissionsGranted, which opens the
                // same screen once both permissions are granted.
                if (!EasyPermissions.hasPermissions(view.getContext(),permission)) {
                    EasyPermissions.requestPermissions(AllFileFrag.this, "需要访问手机存储权限！", 10086, permission);
                }else{
                    Utils.startActivity(view.getContext(), ContractWriteInfoAty.class);
                }

            }
        });
    }



    /**
     * Called by the page through the "nativeObj" bridge, on a thread other than the UI thread, so
     * the work is posted to the UI thread. result is a JSON array of ContPo; each contract whose
     * id equals a ContPo id takes that ContPo's name.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jieCompactList(final String result) {
        AllFileFrag.this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ContPo> listnew = JSONArray.parseArray(result, ContPo.class);
                Log.e("", "=====" + listnew.size());
                // pageNo is read when the answer arrives: for page 2 only the 20 contracts in
                // contractsNew are scanned, and for page 1 the whole list.
                if(pageNo!=1){
                    for (Contract contract : contractsNew) {
                        for (ContPo contPo : listnew) {
                            if (contPo.getId() == contract.getContractId()) {
                                contract.setName(contPo.getName());
                            }
                        }
                    }
                }else{
                    for (Contract contract : contracts) {
                        for (ContPo contPo : listnew) {
                            if (contPo.getId() == contract.getContractId()) {
                                contract.setName(contPo.getName());
                            }
                        }
                    }
                }


                // The adapter always gets the full list, whichever list was renamed, and the
                // refresh ends here for the decoding path.
                allContractAdapter.setData(contracts);
                allContractAdapter.notifyDataSetChanged();
//无论加载是成功还是失败 都要调用此方法 否则会出现一只在刷新的状态
                lRecyclerView.refreshComplete(pageSize);
                dialogUtils.dismissProgressDialog();
            }

        });
    }

    /**
     * Passes the list on to be sent to the page.
     */
    private void idfsDecodeJiemiD(List<ContPo> list) {
        jieCompactList("", list);
    }

    /**
     * Sends list and the wallet's private key to the page as one JSON string; no answer comes back
     * here, the page calls jieCompactList(String) instead.
     */
    public void jieCompactList(final String privateKey, final List<ContPo> list) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("list", list);
        jsonObject.put("privateKey", Config.getUserWalletAddress().getPrivateKey());

        Log.e("[][][]:", String.valueOf(list.size()));
        // escape for use inside a single-quoted JS string literal
        String json = JSONObject.toJSONString(jsonObject).replace("\\", "\\\\").replace("'", "\\'");
        // evaluateJavascript must run on the UI thread, which is why the call is posted there.
        getActivity().runOnUiThread(() -> {
            // When the WebView is not showing the app page, nothing is sent and only the refresh
            // ends, so names stay as the server returned them.
            if (!isAppPage(webView.getUrl())) {
                lRecyclerView.refreshComplete(pageSize);
                return;
            }
            // The value passed to this callback is only logged; the decoded names arrive
            // separately through the nativeObj bridge.
            webView.evaluateJavascript("javascript:web3Functions.jieCompactList('" +
                            json
                            + "')",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.e("valiozhaqiozhaque=:", value);
                        }
                    }
            );
        });
    }


    /**
     * Full-width dialog that neither Back nor a touch outside closes (the false at the later call
     * wins); only the close icon dismisses it, and the button opens the auth screen while leaving
     * the dialog open.
     */
    private void alertUnAuth() {
        final Dialog dialogFenX = new Dialog(getContext(), R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.un_auth_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window window = dialogFenX.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        window.setAttributes(lp);
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        dialogFenX.show();
        Button button = view.findViewById(R.id.go_auth_id);
        ImageView imageView = view.findViewById(R.id.cancel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.startActivity(view.getContext(), AuthCenterViewPagerAty.class);
            }
        });
    }

    @Override
    public void fillData() {
        // Row click: with no wallet address the private-key screen opens; if any certification's
        // pwd equals "public" ignoring case, the dialog is shown; otherwise the detail screen gets
        // the contract address and the whole contract as JSON.
        allContractAdapter = new AllContractAdapter(getContext(), contracts, (view, contract, index) -> {
            if (Config.getUserWalletAddressOrNull() != null) {
                boolean isRandom = true;
                if (contract != null) {
                    for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                        if (certificationsBean.getPwd() != null && certificationsBean.getPwd().toUpperCase().equals("public".toUpperCase())) {
                            isRandom = false;
                            break;
                        }
                    }
                }
                if (!isRandom) {
                    alertUnAuth();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("res", contract.getAddress());
                    bundle.putString("contractsJSON", JSONObject.toJSONString(contract));
                    Utils.startActivity(view.getContext(), ContracDetailViewShouAty.class, bundle);
                }
            } else {
                Utils.startActivity(this.getContext(), MyPrivateKeyAty.class);
                Utils.Toast( " 请先进行私钥找回!");
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(linearLayoutManager);
//下拉刷新
        lRecyclerView.setOnRefreshListener(this);
//加载更多监听
        lRecyclerView.setOnLoadMoreListener(this);
        // The wrapping adapter is what LRecyclerView uses to add its refresh header and load-more
        // footer around the rows.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(allContractAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        // The first page is requested before the WebView has loaded, so decoding for this answer
        // is skipped if the page is not up yet; onPageFinished asks again.
        requestData(0);

        initJs();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        // Exposes this fragment to page scripts as "nativeObj"; the page reaches
        // jieCompactList(String) through it.
        webView.addJavascriptInterface(this, "nativeObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setInitialScale(70);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Back steps through WebView history when possible; any other key event, and back without
        // history, is left to the WebView and the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) { //表示按返回键时的操作
                        webView.goBack();   //后退
                        return true;        //已处理
                    }
                }
                return false;
            }
        });
        class MyWebViewClient extends WebViewClient {
            /**
             * Created on the thread that runs initJs, so work posted to it by the background
             * handler runs there.
             */
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");

                requestData(0);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);
                dou_dong_id.startAnimation(animation);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                String PRE_ACTION = "androidhtml";
                if (url.startsWith(PRE_ACTION)) {
                    if (!isAppPage(view.getUrl())) {
                        return true;
                    }
                    String id = url.substring(url.indexOf("id=") + 3);
                    // Command and arguments are fetched by id from AppJavascriptInterface, by
                    // methods whose names suggest each id is read once.
                    String serviceAndAction = AppJavascriptInterface.getCmdOnce(id);
                    String paramString = AppJavascriptInterface.getArgOnce(id);

                    JSONObject serviceAndActionJson = JSONObject.parseObject(serviceAndAction);
                    JSONObject paramJson = JSONObject.parseObject(paramString);
                    try {
                        AsynServiceHandler asynServiceHandler = new AsynServiceHandlerImpl();
                        asynServiceHandler.setKey(id);
                        asynServiceHandler.setService(serviceAndActionJson.getString("service"));
                        asynServiceHandler.setAction(serviceAndActionJson.getString("action"));
                        asynServiceHandler.setArgs(paramJson);
                        asynServiceHandler.setWebView(webView);
                        asynServiceHandler.setMessageHandler(myHandler);
                        // Each command runs on its own new thread, so several may run at once;
                        // results go back through the WebView and myHandler.
                        Thread thread = new Thread(asynServiceHandler, "asyn_0");
                        thread.start();

                    } catch (Exception e) {
                        e.printStackTrace();

                        // Returning false hands the URL back to the WebView to load itself.
                        return false;
                    }

                } else if (isAppPage(url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        }

        webView.setWebViewClient(new MyWebViewClient());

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
        // Loading this page leads to onPageFinished and so to a second request for the current
        // page.
        webView.loadUrl(APP_PAGE_URL);
    }

    /**
     * Only requestCode 0 does anything; the parameters go in a TreeMap, so they are kept in key
     * order, and the answer comes to onRequestSuccess or onRequestFail with the same code as
     * requestId.
     */
    private void requestData(int requestCode) {
        if (requestCode == 0) {
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("type", 0);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            map.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(getContext(), map, "getContractsForMobile", requestCode, this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int requestId) throws Exception {
        try {
            // Empty bodies are ignored. Page 1 replaces contracts; later pages go into
            // contractsNew and are appended to contracts.
            if (!TextUtils.isEmpty(result)) {
                if (requestId == 0) {
                    // The progress dialog is dismissed here and again when decoded names come
                    // back.
                    dialogUtils.dismissProgressDialog();
                    if (pageNo == 1) {
                        contracts = JSONArray.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString(), Contract.class);
                    } else {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        contractsNew = JSONArray.parseArray(jsonArray.toJSONString(), Contract.class);
                        contracts.addAll(contractsNew);
                    }
                    // If page 1 held no contracts, the list is emptied and the refresh ends.
                    if (contracts == null || contracts.size() <= 0) {
                        lRecyclerView.refreshComplete(pageSize);
                        allContractAdapter.setData(contracts);
                        allContractAdapter.notifyDataSetChanged();
                        return;
                    }
                    showNotEmptyView();
                    if (Config.getUserWalletAddressOrNull() != null) {
                        boolean notMine = true;
                        // Walks contracts in order and stops at the first one with a certification
                        // whose address equals the wallet address ignoring case. For each earlier
                        // contract, a certification with a null address shows the list at once and
                        // skips decoding.
                        for (Contract contract : contracts) {
                            for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                if (Config.getUserWalletAddressOrNull() != null) {
                                    if (certificationsBean.getAddress() != null && certificationsBean.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase())) {
                                        notMine = false;
                                        break;
                                    }
                                }
                            }
                            if (!notMine) {
                                break;
                            }
                            // no certification of this contract belongs to the wallet: show the list without decoding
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
                        // One ContPo per contract of the latest page (or all, on page 1) whose
                        // first certification matching the user's wallet address has a non-null
                        // pwd; with 20 new contracts of which 5 match with a pwd, 5 entries are
                        // sent.
                        contractTemps = new ArrayList<>();
                        if(pageNo!=1){
                            for (Contract contract : contractsNew) {
                                ContPo contractTemp = new ContPo();
                                contractTemp.setId(contract.getContractId());
                                contractTemp.setName(contract.getName());
                                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                    if (certificationsBean.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(certificationsBean.getAddress().toUpperCase())) {
                                        contractTemp.setPwd(certificationsBean.getPwd());
                                        if (certificationsBean.getPwd() != null) {
                                            contractTemps.add(contractTemp);
                                        }
                                        break;
                                    }
                                }
                            }
                        }else{
                            for (Contract contract : contracts) {
                                ContPo contractTemp = new ContPo();
                                contractTemp.setId(contract.getContractId());
                                contractTemp.setName(contract.getName());
                                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                    if (certificationsBean.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(certificationsBean.getAddress().toUpperCase())) {
                                        contractTemp.setPwd(certificationsBean.getPwd());
                                        if (certificationsBean.getPwd() != null) {
                                            contractTemps.add(contractTemp);
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        Log.e("===-==", String.valueOf(contractTemps.size()));
                        // Sent even when no entry qualified, so the page is still asked and the
                        // list still redraws through its answer.
                        idfsDecodeJiemiD(contractTemps);
                    } else {
//无论加载是成功还是失败 都要调用此方法 否则会出现一只在刷新的状态
                        lRecyclerView.refreshComplete(pageSize);
                        allContractAdapter.setData(contracts);
                        allContractAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int requestId) {
        // The refresh ends, and a page that failed to load is asked for again by the next load.
        if (pageNo > 1) {
            --pageNo;
        }
        lRecyclerView.refreshComplete(pageSize);
        // When message is the text "null", detail is shown instead.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        ++pageNo;
        requestData(0);
    }


    /**
     * Makes the list visible once a non-empty result is present.
     */
    private void showNotEmptyView() {
        lRecyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // forward the result to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if(requestCode==10086){
            Utils.startActivity(getContext(), ContractWriteInfoAty.class);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Utils.Toast("权限被拒绝!");
    }
}
