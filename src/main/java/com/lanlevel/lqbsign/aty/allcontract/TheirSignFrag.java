/*
 * Shows a paged list of contracts in which the user is the invited party, requested with type 2,
 * and decrypts their names through a hidden web page before showing them. Each response lands in
 * onRequestSuccess. When a wallet is present, the entries that carry the user's password are sent
 * with the wallet's private key to web3Functions.jieCompactList in the WebView. The page hands the
 * decrypted list back through the nativeObj bridge to jieCompactList(String), which writes the
 * names back and ends the refresh. pageNo and contractsNew are read again when that list returns,
 * so they decide whether names go to the whole list or only to the latest page.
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

/**
 * 经过我的确认签字
 */

@SuppressWarnings("ALL")
public class TheirSignFrag extends BaseFrag implements OnRefreshListener, OnLoadMoreListener, HttpRequestCallback<Object>, EasyPermissions.PermissionCallbacks {
    /**
     * The web app loaded into the WebView. isWebAppPage compares the current page's scheme, host
     * and port against it before any decryption script is run.
     */
    private static final String WEB_APP_URL = "https://webapp.example/forApp/#/";
    /**
     * Page to fetch next, starting at 1. onRefresh resets it and onLoadMore raises it before
     * requesting. onRequestFail steps it back, so a failed page is asked for again.
     */
    private int pageNo = 1;
    /**
     * Sent as the page size, and also passed to refreshComplete each time loading ends.
     */
    private int pageSize = 20;

    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;

    @BindView(R.id.js_talk)
    MyWebView webView;
    @BindView(R.id.all_file_initiate_contract_id)
    LinearLayout all_file_initiate_contract_id;

    @BindView(R.id.dou_dong_id)
    ShadowLayout dou_dong_id;

    private LRecyclerViewAdapter lRecyclerViewAdapter = null;
    /**
     * Bound in fillData. Every response path hands it contracts and then calls
     * notifyDataSetChanged.
     */
    private AllContractAdapter allContractAdapter;


    /**
     * All pages loaded so far. It is replaced when page 1 arrives and extended when a later page
     * arrives, and it stays null until the first successful response.
     */
    private List<Contract> contracts;
    /**
     * Only the most recent page after page 1. Building the decryption list and writing names back
     * use it instead of contracts whenever pageNo is above 1.
     */
    private List<Contract> contractsNew;


    @Override
    public int initView() {
        return R.layout.aty_all_contract_page_one;
    }


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public TheirSignFrag() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //必须重写否则onPermissionsGranted不会回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 授权通过后，对应的方法
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 10086 is the request code used by the initiate-contract click in setListener, so a grant
        // after that prompt goes on to open the contract form.
        if (requestCode == 10086) {
            Utils.startActivity(getContext(), ContractWriteInfoAty.class);
        }
    }

    /**
     * 拒绝授权回调
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whatever the request code, only shows this toast, and the form is not
        // opened.
        Utils.Toast("权限被拒绝!");
    }


    @Override
    public void setListener() {
        //渐现的抖动几下
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);//加载动画资源文件
        // The shake plays once here, and again in onPageFinished after each page load.
        dou_dong_id.startAnimation(shake); //给组件播放动画效果

        //发起合同
        all_file_initiate_contract_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both read and write storage are needed. If either is missing, the system prompt
                // is shown, and the form then opens only from onPermissionsGranted.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(v.getContext(), perms)) {
                    Utils.startActivity(v.getContext(), ContractWriteInfoAty.class);
                } else {
                    EasyPermissions.requestPermissions(TheirSignFrag.this, "需要访问手机存储权限！", 10086, perms);
                }
            }
        });
    }

    /**
     * Builds a screen-wide dialog that neither Back nor an outside touch can close. Only the
     * cancel image dismisses it. The authorize button opens the authentication center and leaves
     * the dialog in place.
     */
    private void alertUnAuth() {
        //提示您未认证
        final Dialog dialogFenX = new Dialog(getContext(), R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.un_auth_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);

        Window window = dialogFenX.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        window.setAttributes(lp);

        // This overrides the true set a few steps above, so an outside touch does not close the
        // dialog.
        dialogFenX.setCanceledOnTouchOutside(false); // 外部点击不取消

        dialogFenX.setCancelable(false);
        dialogFenX.show();
        Button go_auth_id = view.findViewById(R.id.go_auth_id);
        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();
            }
        });

        go_auth_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(v.getContext(), AuthCenterViewPagerAty.class);
            }
        });
    }

    @Override
    public void fillData() {
        // Each item click first requires a wallet; without one, the user is sent to private key
        // recovery. With a wallet, a contract whose certifications include the user's address
        // shows the authorization prompt, and any other contract opens the detail screen.
        allContractAdapter = new AllContractAdapter(getContext(), contracts, (v, data, position) -> {

            if (Config.getUserWalletAddressOrNull() == null) {
                //跳转到我的私钥找回
                Utils.startActivity(this.getContext(), MyPrivateKeyAty.class);
                Utils.Toast("请先进行私钥找回!");
            } else {
                //判断是否是未签字合同判断是只能看不能签字，已签名的合同只能读
                boolean flagUnAuth = false;
                if (data != null) {
                    for (Contract.CertificationsBean bean : data.getCertifications()) {
                        if (bean.getAddress() != null && bean.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress())) {
                            flagUnAuth = true;
                            break;
                        }
                    }
                }
                if (flagUnAuth) {
                    alertUnAuth();
                } else {
                    // The detail screen receives the contract address under res and the whole
                    // contract, serialized to JSON, under contractsJSON.
                    Bundle bundle = new Bundle();
                    bundle.putString("res", data.getAddress());
                    bundle.putString("contractsJSON", JSONObject.toJSONString(data));
                    Utils.startActivity(v.getContext(), ContracDetailViewShouAty.class, bundle);
                }

            }
        });
        //设置整个RecyclerView为上下滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(layoutManager);

        // This fragment handles both pull-to-refresh and load-more. Each one adjusts pageNo and
        // calls requestData(0).
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(allContractAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);

        //获取我为被发起人的合同
        requestData(0);


        // The web page starts loading after the first request. onPageFinished then requests the
        // list again, so page 1 is usually fetched twice, and the later response finds the web app
        // page in place for decryption.
        initJs();


    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {
        webView.getSettings().setJavaScriptEnabled(true); // 设置和js交互
        webView.getSettings().setSupportZoom(true); // 设置支持缩放
        webView.getSettings().setUseWideViewPort(true); //设置此属性，可任意比例缩放。大视图模式
        // The page reaches this fragment as nativeObj. Only methods marked @JavascriptInterface
        // can be called from it, and here that is jieCompactList(String).
        webView.addJavascriptInterface(this, "nativeObj");

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //设置WebView的初识页面大小(缩放值是按照百分比来算的)
        webView.setInitialScale(70);
        //设置WebView自适应手机的屏幕大小
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //开启DOM storage API 功能[重点]
        webView.getSettings().setDomStorageEnabled(true);

        //开启database storage API功能[重点]
        webView.getSettings().setDatabaseEnabled(true);

        //启用storage API[重点]
        webView.getSettings().setDomStorageEnabled(true);

        // 设置可以支持缩放
        webView.getSettings().setUseWideViewPort(true);
        // 设置自适应屏幕，两者合用
        webView.getSettings().setLoadWithOverviewMode(true);
        // 支持插件
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //监测web页面的返回事件
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, and only while the WebView has history to
                // go back to. Every other event is left for the host to handle.
                if (event.getAction() == KeyEvent.ACTION_DOWN) { //表示按键按下的动作
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //如果按下的是返回键切可以返回
                        webView.goBack();//返回上个页面
                        return true;//已经消费了改事件
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Created along with the client during initJs, so it posts to the looper of the thread
            // running initJs. It is handed to each background service handler.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");
                //页面已经加载完成调用初始方法
                requestData(0);
                //渐现的抖动几下
                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.dou_dong);//加载动画资源文件
                dou_dong_id.startAnimation(shake); //给组件播放动画效果
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // URLs starting with androidhtml are commands from the page. The text after id=
                // keys a stored command and its arguments, and an AsynServiceHandlerImpl runs them
                // on a new thread named asyn_0, off the UI thread.
                if (url.startsWith("androidhtml")) {
                    // If the URL has no id=, indexOf returns -1 and the id starts at index 2.
                    String id = url.substring(url.indexOf("id=") + 3);
                    String cmdStr = AppJavascriptInterface.getCmdOnce(id);
                    String argStr = AppJavascriptInterface.getArgOnce(id);
                    JSONObject cmdObj = JSONObject.parseObject(cmdStr);
                    JSONObject argObj = JSONObject.parseObject(argStr);
                    try {
                        AsynServiceHandler handler = new AsynServiceHandlerImpl();
                        handler.setKey(id);
                        handler.setService(cmdObj.getString("service"));
                        handler.setAction(cmdObj.getString("action"));
                        handler.setArgs(argObj);
                        handler.setWebView(webView);
                        handler.setMessageHandler(myHandler);
                        Thread t = new Thread(handler, "asyn_0");
                        t.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Returning false lets the WebView load the command URL itself when the
                        // handler cannot be set up.
                        return false;
                    }
                }
                // Any other URL is loaded in this same WebView and reported as handled.
                view.loadUrl(url);

                return true;
            }
        });


        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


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
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(WEB_APP_URL);




    }


    /**
     * Only type 0 is handled. It asks for page pageNo, of pageSize contracts, where the logged-in
     * user's id is the invited party (type 2). The response comes back to onRequestSuccess or
     * onRequestFail with the same type.
     */
    private void requestData(int type) {
        if (type == 0) {
            TreeMap<String, Object> treeMap = new TreeMap<>();
            //type: 1 我发起人
            // 2 我被发起人
            treeMap.put("type", 2);
            treeMap.put("pageNo", pageNo);
            treeMap.put("pageSize", pageSize);

            treeMap.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(getContext(), treeMap, "getContractsForMobile", type, this);
        }
    }


    @Override
    public void onRequestSuccess(String data, int type) throws Exception {
        try {
            // An empty body changes nothing and leaves the refresh indicator running. Any
            // exception below is printed and likewise leaves the indicator running.
            if (!TextUtils.isEmpty(data)) {
                if (type == 0) {
                    // Page 1 replaces the list. Later pages are parsed into contractsNew and
                    // appended, so both lists share the same objects for the newest page.
                    if (pageNo == 1) {
                        contracts = JSONArray.parseArray(JSONObject.parseObject(data).getJSONArray("data").toJSONString(), Contract.class);
                    } else {
                        //不是第一页就保存新一页的数据
                        contractsNew = JSONArray.parseArray(JSONObject.parseObject(data).getJSONArray("data").toJSONString(), Contract.class);
                        contracts.addAll(contractsNew);
                    }
                } else {
                    return;
                }
                if (contracts != null && contracts.size() > 0) {
                    showNotEmptyView();
                    // Without a wallet there is no key to decrypt with, so the else branch shows
                    // the list as fetched.
                    if (Config.getUserWalletAddressOrNull() != null) {

                        //判断是否是新用户--->判断合同方是不是有黑洞地址，有黑洞并且钱包不存在直接展示
                        for (Contract contract : contracts) {
                            boolean mine = false;
                            for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                if (Config.getUserWalletAddressOrNull() != null && certificationsBean.getAddress() != null && certificationsBean.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase())) {
                                    mine = true;
                                    break;
                                }
                            }
                            if (mine) {
                                break;
                            }

                            //有合约但是签字人没有足够的合约
                            for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                if (certificationsBean.getAddress() == null) {
                                    lRecyclerView.refreshComplete(pageSize);
                                    allContractAdapter.setData(contracts);
                                    allContractAdapter.notifyDataSetChanged();
                                    return;
                                } else if ("0x0000000000000000000000000000000000000000".toUpperCase().equals(certificationsBean.getAddress().toUpperCase())
                                        && Config.getUserWalletAddressOrNull() == null) {
                                    lRecyclerView.refreshComplete(pageSize);
                                    allContractAdapter.setData(contracts);
                                    allContractAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                        // Only contracts with a certification for the user's wallet address,
                        // compared case-insensitively, and a non-null pwd are sent. Page 1 checks
                        // all contracts; later pages check only contractsNew. For example, a later
                        // page of 20 in which 5 contracts hold the user's password gives 5
                        // entries, and the other 15 keep their names as fetched.
                        List<ContPo> pos = new ArrayList<>();
                        if (pageNo != 1) {
                            for (Contract contract : contractsNew) {
                                ContPo po = new ContPo();
                                po.setId(contract.getContractId());
                                po.setName(contract.getName());
                                //解密一下密码
                                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                    // Only the first matching certification counts for each
                                    // contract. The break stops there even when its pwd is null.
                                    if (certificationsBean.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(certificationsBean.getAddress().toUpperCase())) {
                                        po.setPwd(certificationsBean.getPwd());

                                        if (certificationsBean.getPwd() != null) {
                                            pos.add(po);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else {
                            for (Contract contract : contracts) {
                                ContPo po = new ContPo();
                                po.setId(contract.getContractId());
                                po.setName(contract.getName());
                                //解密一下密码
                                for (Contract.CertificationsBean certificationsBean : contract.getCertifications()) {
                                    if (certificationsBean.getAddress() != null && Config.getUserInfo().getWalletAddress().toUpperCase().equals(certificationsBean.getAddress().toUpperCase())) {
                                        po.setPwd(certificationsBean.getPwd());

                                        if (certificationsBean.getPwd() != null) {
                                            pos.add(po);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        Log.e("===-==", String.valueOf(pos.size()));
                        // On this path the refresh is not ended here; jieCompactList(String) ends
                        // it once the decrypted list returns.
                        idfsDecodeJiemiD(pos);
                    } else {
                        lRecyclerView.refreshComplete(pageSize);
                        allContractAdapter.setData(contracts);
                        allContractAdapter.notifyDataSetChanged();
                    }
                } else {
                    //第一页为空：清空列表并结束刷新
                    lRecyclerView.refreshComplete(pageSize);
                    allContractAdapter.setData(contracts);
                    allContractAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //接收js解密后的合同列表
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jieCompactList(final String json) {
        // The page's script calls this on a background thread, so all list and view work is posted
        // to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON must be an array of ContPo objects. Each entry is matched to a contract
                // by id, and its name replaces that contract's name.
                List<ContPo> contractsJie = JSONArray.parseArray(json, ContPo.class);
                Log.e("", "=====" + contractsJie.size());

                // pageNo picks the same list that was sent for decryption. Because contractsNew
                // holds the same objects that were appended to contracts, renaming them also
                // updates contracts.
                if (pageNo != 1) {
                    //把js返回的名称写回合同集合
                    for (Contract contract : contractsNew) {
                        for (ContPo contJie : contractsJie) {
                            if (contJie.getId() == contract.getContractId()) {
                                contract.setName(contJie.getName());
                            }
                        }
                    }
                } else {
                    //把js返回的名称写回合同集合
                    for (Contract contract : contracts) {
                        for (ContPo contJie : contractsJie) {
                            if (contJie.getId() == contract.getContractId()) {
                                contract.setName(contJie.getName());
                            }
                        }
                    }
                }


                // On the decryption path, only this step ends the refresh and dismisses the
                // progress dialog.
                allContractAdapter.setData(contracts);
                allContractAdapter.notifyDataSetChanged();
                lRecyclerView.refreshComplete(pageSize);
                dialogUtils.dismissProgressDialog();
            }
        });
    }


    /**
     * Always passes an empty string as the name, and the two-argument overload never reads it.
     */
    private void idfsDecodeJiemiD(List<ContPo> pos) {
        jieCompactList("", pos);
    }


    /***
     * 调用js的web3Functions.jieCompactList，用钱包私钥解密合同列表
     * @param jsFucName 未使用
     * @param po 待解密的合同列表
     */
    public void jieCompactList(String jsFucName, List<ContPo> po) {
        //只能传入JSON类型 因为参数有list
        JSONObject params = new JSONObject();
        //放入待解密的列表
        params.put("list", po);
        //放入钱包的私钥
        params.put("privateKey", Config.getUserWalletAddress().getPrivateKey());
        Log.e("[][][]:", String.valueOf(po.size()));
        // 转义后放入js单引号字符串
        String paramsJs = JSONObject.toJSONString(params).replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled itself: a'b becomes a\'b, and a\b becomes a\\b, inside the single-quoted
        // script argument. The script runs on the UI thread, and only while the current page
        // matches the web app's scheme, host and port.
        getActivity().runOnUiThread(() -> {
            if (!isWebAppPage(webView.getUrl())) {
                return;
            }
            // The value the script returns is only logged. The decrypted list comes back
            // separately through nativeObj.jieCompactList.
            webView.evaluateJavascript("javascript:web3Functions.jieCompactList('" + paramsJs + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //此处为 js 返回的结果
                    Log.e("valiozhaqiozhaque=:", value);
                }
            });
        });
    }

    private static boolean isWebAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri app = Uri.parse(WEB_APP_URL);
        return app.getScheme().equalsIgnoreCase(String.valueOf(page.getScheme()))
                && app.getHost().equalsIgnoreCase(String.valueOf(page.getHost()))
                && app.getPort() == page.getPort();
    }


    @Override
    public void onRequestFail(String message, String detail, int type) {
        //结束刷新；加载失败的页下次重新加载
        if (pageNo > 1) {
            pageNo--;
        }
        lRecyclerView.refreshComplete(pageSize);
        // A message that is the literal text null falls back to showing detail.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {

            Utils.Toast(detail);
        }
    }


    @Override
    public void onRefresh() {
        // Starting over at page 1 makes onRequestSuccess replace contracts instead of appending to
        // them.
        pageNo = 1;
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, and onRequestFail lowers it again if the request fails.
        pageNo++;
        requestData(0);
    }

    /**
     * Called only when the loaded list is non-empty.
     */
    private void showNotEmptyView() {
        lRecyclerView.setVisibility(View.VISIBLE);
    }

}
