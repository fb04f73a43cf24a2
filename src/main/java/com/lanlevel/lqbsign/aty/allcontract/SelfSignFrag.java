/*
 * Shows the user's contract list in a pull-to-refresh, load-more list and, when a wallet address
 * is set, can send contract names through a hidden web page before they are shown. fillData builds
 * the adapter, asks for the first page and loads the web app. The server answer reaches
 * onRequestSuccess, which either fills the adapter at once or builds a ContPo list and hands it to
 * the page's jieCompactList script function. Names come back only when the page calls the
 * JavaScript-exposed jieCompactList(String), which writes them into the contracts on the UI thread
 * and refreshes the list. pageNo is shared state: onRefresh resets it to 1, onLoadMore raises it
 * and onRequestFail lowers it, while the response handlers use it to choose between replacing the
 * list (page 1) and appending to it (later pages).
 */
package com.lanlevel.lqbsign.aty.allcontract;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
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

/**
 * Receives its own refresh, load-more, HTTP and permission callbacks, so every event routes back
 * into this fragment's methods.
 */
public class SelfSignFrag extends BaseFrag implements OnRefreshListener, OnLoadMoreListener, HttpRequestCallback<Object>, EasyPermissions.PermissionCallbacks {

    private AllContractAdapter allContractAdapter;
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * The full list the adapter shows; a page-1 response replaces it and each later page is
     * appended to it.
     */
    private List<Contract> contracts;
    /**
     * Holds only the most recent later page, so name updates for later pages touch just the newly
     * appended contracts.
     */
    private List<Contract> contractsNew;
    /**
     * Id, name and pwd entries built from contracts whose matching certification has a pwd; this
     * is what gets sent to the web page.
     */
    private List<ContPo> contractTemps;
    @BindView(R.id.js_talk)
    MyWebView webView;

    /**
     * Page number sent to the server, starting at 1.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size and passed to refreshComplete after each load.
     */
    private int pageSize = 20;

    /**
     * Base address loaded into the WebView; isWebAppUrl compares other URLs against its scheme,
     * host and port.
     */
    private static final String WEB_APP_URL = "https://webapp.example/forApp/#/";


    @BindView(R.id.all_file_initiate_contract_id)
    LinearLayout all_file_initiate_contract_id;
    @BindView(R.id.dou_dong_id)
    ShadowLayout dou_dong_id;

    @Override
    public int initView() {
        return R.layout.aty_all_contract_page_one;
    }


    @Override
    public void setListener() {


        // Starts the animation on the shadow layout once when listeners are set; onPageFinished
        // starts it again after the page loads.
        Animation animationFind = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);
        dou_dong_id.startAnimation(animationFind);


        all_file_initiate_contract_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both storage permissions must be held before the contract-writing screen opens;
                // otherwise they are requested under code 10086.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(v.getContext(), perms)) {
                    EasyPermissions.requestPermissions(SelfSignFrag.this, "需要访问手机存储权限！", 10086, perms);
                } else {
                    Utils.startActivity(v.getContext(), ContractWriteInfoAty.class);
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SelfSignFrag.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only the request made by the click above opens the screen, so grants for other request
        // codes do nothing here.
        if (requestCode == 10086) {
            Utils.startActivity(getContext(), ContractWriteInfoAty.class);
        }
    }


    /**
     * Shown when a tapped contract has a certification whose pwd is "public"; it offers a button
     * that opens the authentication screen.
     */
    private void alertUnAuth() {

        final Dialog dialogFenX = new Dialog(getContext(), R.style.DialogThemeHalfAlpa);
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.un_auth_dialog, null);
        //          填充对话框的布局
        dialogFenX.setContentView(popView);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialogFenX.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Stretches the dialog window to the full screen width.
        layoutParams.width = ScreenUtils.getScreenWidth(getContext());

        dialogFenX.getWindow().setAttributes(layoutParams);
        // These later calls replace the earlier setCanceledOnTouchOutside(true), so neither an
        // outside tap nor back closes the dialog and only the close icon dismisses it.
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        //          设置点击屏幕Dialog不消失

        dialogFenX.show();

        Button go_auth_id = popView.findViewById(R.id.go_auth_id);
        ImageView cancel = popView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();
            }
        });

        go_auth_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is left open while the authentication screen is shown.
                Utils.startActivity(v.getContext(), AuthCenterViewPagerAty.class);


            }
        });
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Utils.Toast("权限被拒绝!");
    }

    @Override
    public void fillData() {
        // Dismissed later by onRequestFail, by onPageFinished or by the name callback
        // jieCompactList(String).
        dialogUtils.showProgressDialog();

        // contracts has not been loaded yet at this point; the adapter gets each result through
        // setData after a response.
        allContractAdapter = new AllContractAdapter(getContext(), contracts, (view, contract, position) -> {
            // Without a wallet address a tap leads to key recovery instead of the contract
            // details.
            if (Config.getUserWalletAddressOrNull() == null) {
                Utils.startActivity(getContext(), MyPrivateKeyAty.class);
                Utils.Toast("请先进行私钥找回!");
            } else {


                // Stays true unless some certification's pwd equals "public" ignoring case; for
                // example, pwd "Public" sets it false and the auth dialog is shown instead of the
                // details.
                boolean isRandom = true;
                if (contract != null) {

                    for (Contract.CertificationsBean cert : contract.getCertifications()) {
                        if (cert.getPwd() != null && cert.getPwd().toUpperCase().equals("public".toUpperCase())) {
                            isRandom = false;
                            break;
                        }
                    }
                }

                if (!isRandom) {
                    alertUnAuth();

                } else {
                    // "res" carries the contract address and "contractsJSON" the whole contract
                    // serialized, for the detail screen to read.
                    Bundle bundle = new Bundle();
                    bundle.putString("res", contract.getAddress());
                    bundle.putString("contractsJSON", JSONObject.toJSONString(contract));
                    Utils.startActivity(view.getContext(), ContracDetailViewShouAty.class, bundle);
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(manager);
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);
        // The list is given the wrapping LRecyclerViewAdapter, while refresh and load-more events
        // come to this fragment through the listeners set above.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(allContractAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);

        // Requests the first page; initJs then loads the web app, whose onPageFinished requests
        // the current page again.
        requestData(0);
        initJs();
    }


    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);

        // Exposes this fragment to page scripts as nativeObj, so the page can reach methods marked
        // @JavascriptInterface, such as jieCompactList(String).
        webView.addJavascriptInterface(this, "nativeObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Starts the page at 70 percent scale.
        webView.setInitialScale(70);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);


        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        //缩放至屏幕的大小
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The page is fetched from the network on each load rather than from cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // Back steps through the WebView's history while it can; returning false otherwise leaves
        // the key to the activity.
        webView.setOnKeyListener(new View.OnKeyListener() { // webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }

                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Created when the client is built and handed to each AsynServiceHandler as its
            // message handler.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the page is ready the progress dialog goes away and the current page of
                // contracts is requested again with pageNo unchanged.
                dialogUtils.dismissProgressDialog();
                Log.i("111", "onPageFinished: 方法被调用");
                   requestData(0);
                Animation animationFind = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);
                dou_dong_id.startAnimation(animationFind);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // URLs starting with "androidhtml" are commands from the page; they are acted on
                // only while the WebView shows a page on the web app's origin, and are swallowed
                // otherwise.
                if (url.startsWith("androidhtml")) {
                    if (!isWebAppUrl(view.getUrl())) {
                        return true;
                    }
                    // The text after "id=" is the key used to look up the command and its
                    // arguments; without "id=" indexOf gives -1 and the key becomes the text from
                    // index 2.
                    String query = url.substring(url.indexOf("id=") + 3);
                    String cmd = AppJavascriptInterface.getCmdOnce(query);
                    String args = AppJavascriptInterface.getArgOnce(query);
                    JSONObject jo_cmd = JSONObject.parseObject(cmd);
                    JSONObject jo_args = JSONObject.parseObject(args);

                    // Each command runs on its own new thread; returning true stops the WebView
                    // from loading the URL. If building fails, for example when no command was
                    // found and jo_cmd is null, the exception is logged and false is returned.
                    try {
                        AsynServiceHandler asyn_handler = new AsynServiceHandlerImpl();
                        asyn_handler.setKey(query);
                        asyn_handler.setService(jo_cmd.getString("service"));
                        asyn_handler.setAction(jo_cmd.getString("action"));
                        asyn_handler.setArgs(jo_args);
                        asyn_handler.setWebView(webView);
                        asyn_handler.setMessageHandler(myHandler);

                        new Thread(asyn_handler, "asyn_0").start();
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                }
                // Web app URLs stay in this WebView; any other URL is offered to the system, and
                // if no app handles it the error is only logged. Either way the WebView does not
                // load it itself.
                if (isWebAppUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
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
        // Loading begins here, and onPageFinished above fires when it completes.
        webView.loadUrl(WEB_APP_URL);
    }

    /**
     * True only when scheme, host and port all match the base, with scheme and host compared
     * ignoring case. String.valueOf turns a missing part into "null", so it fails to match instead
     * of throwing. A URL that differs only in path or letter case matches, but one with an
     * explicit port does not, because the base has none (-1).
     */
    private static boolean isWebAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(WEB_APP_URL);
        Uri target = Uri.parse(url);
        return base.getScheme().equalsIgnoreCase(String.valueOf(target.getScheme()))
                && base.getHost().equalsIgnoreCase(String.valueOf(target.getHost()))
                && base.getPort() == target.getPort();
    }


    // 获取合约列表
    private void requestData(int requestType) {
        // Only request type 0 sends anything. The TreeMap keeps the parameters sorted by key, and
        // requestType comes back in the success and fail callbacks.
        if (requestType == 0) {
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("type", 1);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            // The logged-in user's id, read from Config.
            map.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(getContext(), map, "getContractsForMobile", requestType, this);
        }
    }


    @Override
    public void onRequestSuccess(String result, int requestType) throws Exception {
        try {

            // An empty result changes nothing, so the refresh indicator and progress dialog stay
            // as they are.
            if (!TextUtils.isEmpty(result)) {
                if (requestType == 0) {
                    // Page 1 replaces the list; a later page is parsed on its own and appended. A
                    // parse error lands in the catch below and is only printed.
                    if (pageNo == 1) {
                        contracts = JSONArray.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString(), Contract.class);
                    } else {
                        contractsNew = JSONArray.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString(), Contract.class);
                        contracts.addAll(contractsNew);
                    }

                    // An empty or missing list skips all decoding and just sets the adapter data.
                    if (contracts != null && contracts.size() > 0) {
                        showNotEmptyView();
                        if (Config.getUserWalletAddressOrNull() != null) {
                            // names are decrypted unless a contract before the first one signed by the user has a certification without address
                            boolean noCont = true;

                            for (Contract contract : contracts) {
                                boolean mine = false;
                                for (Contract.CertificationsBean cert : contract.getCertifications()) {
                                    if (Config.getUserWalletAddressOrNull() != null && cert.getAddress() != null && cert.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase())) {
                                        mine = true;
                                        break;
                                    }
                                }

                                if (mine) {
                                    break;
                                }

                                for (Contract.CertificationsBean cert : contract.getCertifications()) {
                                    if (cert.getAddress() == null || ("0x0000000000000000000000000000000000000000".toUpperCase().equals(cert.getAddress().toUpperCase()) && Config.getUserWalletAddressOrNull() == null)) {
                                        noCont = false;
                                        break;
                                    }
                                }

                                if (!noCont) {
                                    break;
                                }
                            }
                            // For a later page only the new contracts are sent; for page 1 all of
                            // them are. A contract is included only when the user's wallet address
                            // matches a certification, ignoring case, and that certification's pwd
                            // is not null. For example, 20 contracts with such a pwd on 5 give 5
                            // entries.
                            if (noCont) {
                                contractTemps = new ArrayList<>();
                                if (pageNo != 1) {
                                    for (Contract con : contractsNew) {
                                        ContPo contractTemp = new ContPo();
                                        contractTemp.setId(con.getContractId());
                                        contractTemp.setName(con.getName());
                                        for (Contract.CertificationsBean certificationsBean : con.getCertifications()) {
                                            if (certificationsBean.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(certificationsBean.getAddress().toUpperCase())) {
                                                contractTemp.setPwd(certificationsBean.getPwd());
                                                if (certificationsBean.getPwd() != null) {
                                                    contractTemps.add(contractTemp);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    for (Contract con : contracts) {

                                        ContPo contractTemp = new ContPo();
                                        contractTemp.setId(con.getContractId());
                                        contractTemp.setName(con.getName());
                                        for (Contract.CertificationsBean certificationsBean : con.getCertifications()) {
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
                                // The list is not refreshed here; that waits for the page to
                                // answer through jieCompactList(String).
                                idfsDecodeJiemiD(contractTemps);


                            } else {
                                // Without decoding the contracts are shown with their names as
                                // received.
                                lRecyclerView.refreshComplete(pageSize);
                                allContractAdapter.setData(contracts);
                                allContractAdapter.notifyDataSetChanged();

                            }
                        } else {
                            lRecyclerView.refreshComplete(pageSize);
                            allContractAdapter.setData(contracts);
                            allContractAdapter.notifyDataSetChanged();
                        }
                    } else {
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

    /**
     * Called from page script on a WebView thread, so all list work is posted to the UI thread.
     * Each contract whose id matches a returned entry takes that entry's name, and unmatched
     * contracts keep theirs.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void jieCompactList(final String json) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                List<ContPo> contractTempsValues = JSONArray.parseArray(json, ContPo.class);

                Log.e("", "=====" + contractTempsValues.size());


                // On later pages only contractsNew is updated; those objects are also in
                // contracts, since they were appended to it.
                if (pageNo != 1) {
                    for (Contract con : contractsNew) {
                        for (ContPo contTemp : contractTempsValues) {
                            if (contTemp.getId() == con.getContractId()) {
                                con.setName(contTemp.getName());
                            }
                        }
                    }
                } else {
                    for (Contract con : contracts) {
                        for (ContPo contTemp : contractTempsValues) {
                            if (contTemp.getId() == con.getContractId()) {
                                con.setName(contTemp.getName());
                            }
                        }
                    }
                }

                // The whole list is given to the adapter again, and only now does the refresh
                // indicator stop.
                allContractAdapter.setData(contracts);
                allContractAdapter.notifyDataSetChanged();

                lRecyclerView.refreshComplete(pageSize);
                dialogUtils.dismissProgressDialog();
            }
        });

    }

    /**
     * Passes the list on to the two-argument jieCompactList, which calls into the web page.
     */
    private void idfsDecodeJiemiD(List<ContPo> list) {

        jieCompactList("", list);

    }


    /**
     * Sends the list together with the user's private key to the page's
     * web3Functions.jieCompactList. evaluateJavascript must run on the UI thread, hence
     * runOnUiThread. The value the script returns is only logged, and names are applied only if
     * the page calls nativeObj.jieCompactList(String).
     */
    public void jieCompactList(final String json, List<ContPo> list) {
        final JSONObject jo_args = new JSONObject();

        jo_args.put("list", list);
        jo_args.put("privateKey", Config.getUserWalletAddress().getPrivateKey());
        Log.e("[][][]:", String.valueOf(list.size()));
        // the JSON text is passed as an escaped JavaScript string literal
        getActivity().runOnUiThread(() -> webView.evaluateJavascript("javascript:web3Functions.jieCompactList(" + JSONObject.toJSONString(JSONObject.toJSONString(jo_args)) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.e("valiozhaqiozhaque=:", s);
            }
        }));

    }


    @Override
    public void onRequestFail(String message, String detail, int requestType) {
        // a page that failed to load is asked for again by the next load
        if (pageNo > 1) {
            pageNo--;
        }
        lRecyclerView.refreshComplete(pageSize);
        dialogUtils.dismissProgressDialog();

        // The text "null" in message counts as no message, and detail is shown instead.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }

    /**
     * Resetting to page 1 makes the response replace the whole list.
     */
    @Override
    public void onRefresh() {
        pageNo = 1;
        requestData(0);
    }

    /**
     * The page number goes up before the request, and onRequestFail lowers it again if the load
     * fails.
     */
    @Override
    public void onLoadMore() {
        pageNo++;
        requestData(0);
    }


    /**
     * Only makes the list visible; nothing in this class hides it again.
     */
    private void showNotEmptyView() {
        lRecyclerView.setVisibility(View.VISIBLE);
    }
}
