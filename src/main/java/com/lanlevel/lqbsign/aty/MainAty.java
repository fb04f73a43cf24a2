/*
 * Runs the main screen after login: a paged contract list that refreshes itself, a navigation
 * drawer showing the user's certification state, and an embedded WebView that exchanges contract
 * data with its page script. requestData(type) sends one HTTP call per type code 0 to 3, and
 * onRequestSuccess and onRequestFail branch on the same code. A type-0 page is merged into
 * contracts, turned into ContPo entries and sent, with the wallet private key, to the page's
 * web3Functions.jieCompactList. The page can answer through the nativeObj bridge method
 * jieCompactList(String), which renames the matching contracts and redraws the list. A Timer posts
 * message 16 every five seconds to re-request the current page; requestData cancels it when user
 * info is gone, and onDestroy cancels it too.
 */
package com.lanlevel.lqbsign.aty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.ContractMainAdapter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.account.LoginAty;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.main.AccountBalanceAty;
import com.lanlevel.lqbsign.aty.main.AllContractListAty;
import com.lanlevel.lqbsign.aty.main.ContactAty;
import com.lanlevel.lqbsign.aty.main.MessageAty;
import com.lanlevel.lqbsign.aty.main.MyPrivateKeyAty;
import com.lanlevel.lqbsign.aty.main.MySignAty;
import com.lanlevel.lqbsign.aty.my.AboutUsAty;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.ScreenUtils;
import com.lanlevel.lqbsign.utils.function.safety.AES256;
import com.lanlevel.lqbsign.view.MyWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own callback for refresh and load-more, HTTP results, drawer menu items and
 * permission results; the HTTP callback gets back the integer type given to requestData, which is
 * how one onRequestSuccess serves four endpoints.
 */
@SuppressLint("JavascriptInterface")
public class MainAty extends BaseAty implements OnRefreshListener, OnLoadMoreListener, HttpRequestCallback<Object>, NavigationView.OnNavigationItemSelectedListener, EasyPermissions.PermissionCallbacks{

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;
    @BindView(R.id.js_talk)
    MyWebView webView;
    @BindView(R.id.initiate_contract)
    LinearLayout initiate_contract;
    //我的合同
    @BindView(R.id.my_contract_id)
    LinearLayout my_contract_id;
    //区块链浏览器
    @BindView(R.id.qukuailian_brower_id)
    LinearLayout qukuailian_brower_id;
    //我的消息
    @BindView(R.id.iv_bar_two)
    ImageView iv_bar_two;
    //开通区块链身份认证
    @BindView(R.id.to_auth_id)
    LinearLayout to_auth_id;
    @BindView(R.id.tv_bar_title)
    ImageView tv_bar_title;
    @BindView(R.id.iv_arrows_lift)
    ImageView iv_arrows_lift;
    @BindView(R.id.unread_num)
    TextView unread_num;
    //退出登录
    @BindView(R.id.exit_login)
    LinearLayout exit_login;
    @BindView(R.id.empty_view)
    LinearLayout empty_view;

    //侧边栏内容
    LinearLayout my_sign;
    LinearLayout contact;
    LinearLayout account_balance;
    LinearLayout my_private_key;
    LinearLayout about_us;
    TextView login_user_real_name;
    TextView drable_mobile_id;
    TextView drable_go_auth_id;
    ImageView authed_img_icon;
    LinearLayout authed_module;
    LinearLayout un_sign_module;
    TextView user_id_id;
    ImageView show_user_id;
    TextView person_unauth;
    ImageView user_img;
    TextView number_title;
    TextView mobile_child;

    /**
     * Holds the hosting dialog from alertConfirmHostDialog so the type-3 success and failure
     * branches can dismiss it; alertPreRandomPass and alertConfirmOutDialog use local dialogs of
     * the same name instead.
     */
    private Dialog dialogFenX;
    /**
     * Password typed in the hosting dialog; requestData(3) reads it to pass, with the wallet
     * private key, through AES256.SHA256Encode.
     */
    private String hostPass;
    private ContractMainAdapter contractMainAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Every contract loaded so far across pages; page 1 replaces it, later pages trim and append.
     */
    private List<Contract> contracts;
    /**
     * Entries built from the page just fetched for the WebView call: contract id, name and the pwd
     * of the certification that matches the user's wallet address.
     */
    private List<ContPo> contractTemps;//前台提交密钥托管BEAN
    /**
     * Only the latest page after the first; its elements are the same objects appended to
     * contracts, so renaming them also renames what the list shows.
     */
    private List<Contract> contractsNew;
    private ContPo contract;
    /**
     * Polling timer created in timerTask; null until fillData has run.
     */
    Timer timer = null;

    /**
     * Request code for the authentication screen; its result reruns fillData and setListener.
     */
    private final int OPEN_REQUEST_CODE = 222;

     /**
      * Page loaded into the WebView; isAppPage compares other URLs' scheme, host and port against
      * it.
      */
     String detailUrl = "https://esign.example/forApp/#/";

    /**
     * Whether the drawer shows the full identity number; it starts true, so the first tap on the
     * eye icon masks it.
     */
    private boolean showId = true;

    /**
     * 1-based page index sent as pageNo; onRefresh resets it, onLoadMore increments it, and the
     * timer re-requests whatever page it holds.
     */
    private int pageNo = 1;

    /**
     * Rows per request, also passed to refreshComplete.
     */
    private int pageSize = 20;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 16) {
                requestData(0);
            }
        }
    };




    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void jieCompactList(String json){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogUtils.dismissProgressDialog();
                // This local list shadows the contractTemps field; the field is not changed here.
                List<ContPo> contractTemps = JSONArray.parseArray(json, ContPo.class);
                Log.e("", "=====" + contractTemps.size() );

                // For a later page only the rows just fetched are renamed; because they were
                // appended to contracts, the full list handed to setData shows the new names.
                if(pageNo != 1){
                    for (Contract contract : contractsNew){
                        for (ContPo contPo : contractTemps){
                            if(contPo.getId() == contract.getContractId()){
                                contract.setName(contPo.getName());
                            }
                        }
                    }
                }else{
                    for (Contract contract : contracts){
                        for (ContPo contPo : contractTemps){
                            if(contPo.getId() == contract.getContractId()){
                                contract.setName(contPo.getName());
                            }
                        }
                    }
                }
                contractMainAdapter.setData(contracts);
                contractMainAdapter.notifyDataSetChanged();
                // Ends the pull or load-more indicator that was started for this request.
                lRecyclerView.refreshComplete(pageSize);
                dialogUtils.dismissProgressDialog();
            }
        });

    }



    /**
     * Sends the list and the stored wallet private key into the page by calling
     * web3Functions.jieCompactList; the json argument is not read. The params are serialised
     * twice: the inner toJSONString gives JSON text and the outer turns that text into a quoted
     * string literal, so the script receives one string argument.
     */
    public void jieCompactList(String json, List<ContPo> list){
        JSONObject params = new JSONObject();
        params.put("list", list);
        params.put("privateKey",  Config.getUserWalletAddress().getPrivateKey());
        runOnUiThread(() -> {
            // Skips the call unless the WebView currently shows the detailUrl origin; it also
            // skips while no page is loaded, since getUrl is then null.
            if (!isAppPage(webView.getUrl())) {
                return;
            }
            webView.evaluateJavascript("javascript:web3Functions.jieCompactList(" + JSONObject.toJSONString(JSONObject.toJSONString(params)) + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.e("valiozhaqiozhaque=:" , s);
                }
            });
        });
        // Runs straight away rather than after the posted script call, so it only redraws current
        // data; names come later through the bridge callback.
        contractMainAdapter.notifyDataSetChanged();
    }

    /**
     * True only when url has detailUrl's scheme and host, ignoring case, and the same port.
     * Uri.getPort gives -1 when no port is written, so a URL that names port 443 explicitly does
     * not match a base URL that names none.
     */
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

    @Override

    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    @Override
    public int initView() {
        // Layout resource for the base class to inflate.
        return R.layout.aty_main;
    }

    @Override
    public void setListener() {
        initiate_contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发起合同
                String[] params = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Starting a contract needs read and write storage. Without them EasyPermissions
                // asks with request code 10086, and onPermissionsGranted opens the same screen
                // when that code is granted.
                if (!EasyPermissions.hasPermissions(view.getContext(), params)) {
                    EasyPermissions.requestPermissions(MainAty.this,
                            "需要访问手机存储权限！", 10086,
                            params);
                } else {
                    Utils.startActivity(view.getContext(), ContractWriteInfoAty.class);
                }
            }
        });
        navView.setNavigationItemSelectedListener(this);
        iv_arrows_lift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        iv_bar_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.startActivity(navView.getContext() , MessageAty.class);
            }
        });
        to_auth_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started for a result so that coming back from authentication reruns setup in
                // onActivityResult.
                startActivityForResult(new Intent(MainAty.this, AuthCenterViewPagerAty.class), OPEN_REQUEST_CODE);
            }
        });
        my_contract_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看我的合同列表
                Utils.startActivity(view.getContext() , AllContractListAty.class);
            }
        });
        qukuailian_brower_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.Toast("暂未开放");
            }
        });
        exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出登录
                alertConfirmOutDialog();
            }
        });
        show_user_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示身份标识
                if(!showId){
                    showId = true;
                    user_id_id.setText(Config.getUserInfo().getNumber());
                    show_user_id.setImageResource(R.mipmap.icon_open);
                }else{
                    showId = false;
                    user_id_id.setText(Config.getUserInfo().getNumber().substring(0, 6) + "******" + Config.getUserInfo().getNumber().substring(12, 18 ));
                    show_user_id.setImageResource(R.mipmap.yincang1);
                }


            }
        });
        // The five drawer entries share one dispatcher keyed on the clicked view's id.
        my_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationItemSelected(view);
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationItemSelected(view);
            }
        });
        account_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationItemSelected(view);
            }
        });
        my_private_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationItemSelected(view);
            }
        });
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNavigationItemSelected(view);
            }
        });

        // Fetches the unread mail count each time listeners are set up.
        requestData(1);

    }

    @Override
    public void fillData() {
        // Registered so that MyApp.exitAllActivity can close it on logout.
        MyApp.addActivity(this);
        // Fetches certification info by mobile; the response replaces Config's user info and
        // redraws the drawer.
        requestData(2);
        // Starts, or restarts, the five-second polling of the contract list.
        timerTask();
        initToolBar();
        StatusBarUtil.setStatusColor(this, true, false, R.color.color_273039);

        // Looked up here because these views live in the NavigationView header, not in the
        // activity layout.
        View headerView = navView.getHeaderView(0);
        drable_mobile_id = headerView.findViewById(R.id.drable_mobile_id);
        login_user_real_name = headerView.findViewById(R.id.login_user_real_name);
        authed_img_icon = headerView.findViewById(R.id.authed_img_icon);
        user_id_id = headerView.findViewById(R.id.user_id_id);
        authed_module = headerView.findViewById(R.id.authed_module);
        un_sign_module = headerView.findViewById(R.id.un_sign_module);
        show_user_id = headerView.findViewById(R.id.show_user_id);
        drable_go_auth_id = headerView.findViewById(R.id.drable_go_auth_id);
        my_sign = headerView.findViewById(R.id.my_sign);
        contact = headerView.findViewById(R.id.contact);
        account_balance = headerView.findViewById(R.id.account_balance);
        my_private_key = headerView.findViewById(R.id.my_private_key);
        about_us = headerView.findViewById(R.id.about_us);
        person_unauth = headerView.findViewById(R.id.person_unauth);
        mobile_child = headerView.findViewById(R.id.mobile_child);
        user_img = headerView.findViewById(R.id.user_img);
        number_title = headerView.findViewById(R.id.number_title);

        tv_bar_title.setImageResource(R.mipmap.logo);
        drable_mobile_id.setText(Config.getUserInfo().getMobile());
        mobile_child.setText(Config.getUserInfo().getMobile());

        drable_go_auth_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.startActivity(view.getContext() ,  AuthCenterViewPagerAty.class);
            }
        });

        // On a row click, a certification whose pwd equals public in any case marks the contract
        // as not random. With isRandom set and a wallet stored, the detail screen opens directly
        // unless privateKey is set; in every other case alertPreRandomPass asks for a password
        // first.
        contractMainAdapter = new ContractMainAdapter(this, contracts,  (view, contract, position) -> {
                boolean isRandom = true;
                if(null != contract){
                    for (Contract.CertificationsBean entity : contract.getCertifications()){
                        if(entity.getPwd() != null && entity.getPwd().toUpperCase().equals("public".toUpperCase())){
                            isRandom = false;
                            break;
                        }
                    }
                }

                //合约签名 检测是否随机密码以及是否加密后的私钥
                if(isRandom && null != Config.getUserWalletAddressOrNull()){
                    Bundle bundle = new Bundle();
                    boolean privateKey = false;
                    for(Contract.CertificationsBean entity : contract.getCertifications()){
                        if(entity.getPwd() != null && entity.getPwd().toUpperCase().equals("public")){
                            privateKey = true;
                            break;
                        }
                    }

                    if(privateKey){
                        alertPreRandomPass(contract);
                        return;
                    }

                    // The detail screen gets the address, the whole contract as JSON and isPre
                    // false, with no password.
                    bundle.putString("res", contract.getAddress());
                    bundle.putString("contractsJSON", JSONObject.toJSONString(contract));
                    bundle.putBoolean("isPre", false);
                    Utils.startActivity(view.getContext() ,  ContracDetailViewShouAty.class, bundle);
                }else{
                    alertPreRandomPass(contract);
                }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(linearLayoutManager);
        // The activity handles both pull-to-refresh and load-more; each only changes pageNo before
        // calling requestData(0).
        lRecyclerView.setOnRefreshListener(this);
        lRecyclerView.setOnLoadMoreListener(this);
        // LRecyclerView needs its own wrapper adapter around ContractMainAdapter.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(contractMainAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        // The WebView is configured before the first list request; when its page finishes loading,
        // another requestData(0) follows.
        initJs();
        requestData(0);

    }


    /**
     * Dialog as wide as the screen that closes only through its cancel icon; confirm opens the
     * detail screen with the typed text as o_ran_pass and isPre true. The local dialogFenX shadows
     * the field, so the type-3 handlers never dismiss this dialog.
     */
    private void alertPreRandomPass(Contract contract){
        Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.random_pass_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);

        Window window = dialogFenX.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(this);//获取屏幕宽度，
        window.setAttributes(params);
        // Overrides the setCanceledOnTouchOutside(true) above; together with setCancelable(false),
        // neither outside taps nor the back key close the dialog.
        dialogFenX.setCanceledOnTouchOutside(false);//当点击外部时 不取消对话框显示
        dialogFenX.setCancelable(false);
        dialogFenX.show();

       Button confirm = view.findViewById(R.id.confirm);
       EditText ran_pass = view.findViewById(R.id.ran_pass);
       ImageView cancel = view.findViewById(R.id.cancel);

       confirm.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Bundle bundle = new Bundle();
               bundle.putString("contractsJSON", JSONObject.toJSONString(contract));
               bundle.putString("res", contract.getAddress());
               bundle.putString("o_ran_pass", ran_pass.getText().toString());
               bundle.putBoolean("isPre", true);
               Utils.startActivity(v.getContext() , ContracDetailViewShouAty.class, bundle);
           }
       });
       cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialogFenX.dismiss();
           }
       });

    }

    /**
     * Opens the screen that matches the clicked header view's id and then closes the drawer; an
     * unknown id only closes the drawer. Always returns true.
     */
    public boolean onNavigationItemSelected(View view){
        // Handle navigation view item clicks here.
        int id = view.getId();
        if (id == R.id.my_sign) {
            Utils.startActivity(MainAty.this, MySignAty.class);
        } else if (id == R.id.contact) {
            Utils.startActivity(MainAty.this, ContactAty.class);
        } else if (id == R.id.account_balance) {
            Utils.startActivity(MainAty.this,  AccountBalanceAty.class);
        } else if (id == R.id.my_private_key) {
            Utils.startActivity(MainAty.this,  MyPrivateKeyAty.class);
        } else if (id == R.id.about_us) {
            Utils.startActivity(MainAty.this,  AboutUsAty.class);
        }

        // Looks the drawer up again by id instead of using the bound field; both refer to
        // drawer_layout.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Keeps the drawer toggle in step with the drawer's state; a null icon tint list shows the
     * menu icons in their own colours.
     */
    private void initToolBar() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navView.setItemIconTintList(null);
        navView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Reads Config's user info on each call and shows the drawer as verified for status 1 or 2,
     * unverified for any other value. For a verified user, type 1 sets the personal icon and the
     * ID-number label, type 2 the business icon and the credit-code label; other types leave both
     * unchanged.
     */
    private void onRefreshDrable() {
        switch (Config.getUserInfo().getStatus()) {
            case 1:
            case 2:
                drable_mobile_id.setVisibility(View.GONE);
                to_auth_id.setVisibility(View.GONE);
                login_user_real_name.setText(Config.getUserInfo().getRealName());
                authed_img_icon.setVisibility(View.VISIBLE);
                authed_module.setVisibility(View.VISIBLE);
                un_sign_module.setVisibility(View.GONE);
                person_unauth.setVisibility(View.GONE);
                user_id_id.setText(Config.getUserInfo().getNumber());
                switch (Config.getUserInfo().getType()) {
                    case 1:
                        user_img.setImageResource(R.mipmap.person_copy);
                        number_title.setText("身份证号码");
                        break;
                    case 2:
                        user_img.setImageResource(R.mipmap.business_net_yin);
                        number_title.setText("统一社会信用代码");
                        break;
                }
                break;
            case -2:
            case -1:
            case 0:
            default:
                login_user_real_name.setText("Hi，");
                authed_img_icon.setVisibility(View.GONE);
                authed_module.setVisibility(View.GONE);
                un_sign_module.setVisibility(View.VISIBLE);
                to_auth_id.setVisibility(View.VISIBLE);
                break;

        }
    }


    /**
     * Sends one HTTP request per code: 0 the contract page, 1 the station mail list, 2
     * certification by mobile, 3 the hosted key. The same code returns to onRequestSuccess or
     * onRequestFail, and values outside 0 to 3 send nothing.
     */
    private void requestData(int type){

        // Without user info, as after logout, the request is dropped and the timer cancelled, so
        // the handler receives no further message 16.
        if(null == Config.getUserInfo()){
            timer.cancel();
            return;
        }

        if(type == 0 ){
            TreeMap<String, Object> map = new TreeMap<>();
            // The query's type key is always 1 and is separate from the request's own type code.
            map.put("type", 1);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            map.put("id", Config.getUserInfo().getId());
            // GET for the current pageNo; the TreeMap keeps the parameters sorted by key.
            HttpUtils.getHttpUtils().executeGet(this, map, "getContractsForMobile", type, this);
        }

        if(type == 1){
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            map.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeGet(this, map, "getStationMailForMobile", type, this);
        }

        if(type == 2){
            TreeMap<String, Object> map = new TreeMap<>();
            map.put("mobile", Config.getUserInfo().getMobile());
            HttpUtils.getHttpUtils().executeGet(this, map, "getCertificationByMobile", type, this);
        }

        if(type == 3){
            TreeMap<String, Object> map = new TreeMap<>();
            // Unlike the other types this is a POST, and it sends the value that
            // AES256.SHA256Encode derives from the wallet private key and hostPass.
            String host = AES256.SHA256Encode(Config.getUserWalletAddress().getPrivateKey(), hostPass);
            map.put("privateKey", host);
            map.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeLoginPost(this, map, "savePrivateKey", type, this);
        }
    }

    @Override
    public void onRequestSuccess(String data, int type) {
        try {
            if(TextUtils.isEmpty(data)) return;
            switch (type) {
                case 0: {

                    dialogUtils.dismissProgressDialog();
                    // Page 1 replaces the list. Later pages cut contracts back to the pages before
                    // this one and append the new rows, so each timed re-request replaces that
                    // page instead of duplicating it. With pageNo 3 and 50 rows held, subList(40,
                    // 50) is cleared and the new rows follow; with 30 rows, min gives subList(30,
                    // 30) and nothing is removed.
                    if(pageNo ==1 ){
                        contracts = JSONArray.parseArray(JSONObject.parseObject(data).getJSONArray("data").toJSONString(), Contract.class);
                    }else{
                        contractsNew = JSONArray.parseArray(JSONObject.parseObject(data).getJSONArray("data").toJSONString(), Contract.class);
                        contracts.subList(Math.min((pageNo - 1) * pageSize, contracts.size()), contracts.size()).clear();
                        contracts.addAll(contractsNew);
                    }
                    // An empty result is still handed to the adapter so the list clears; the empty
                    // view is not shown again here.
                    if(null == contracts || contracts.size() <= 0){
                        lRecyclerView.refreshComplete(pageSize);
                        contractMainAdapter.setData(contracts);
                        contractMainAdapter.notifyDataSetChanged();
                        return;
                    }

                    showNotEmptyView();
                    // 找到含本人钱包地址的合同为止，之前的合同逐个检查托管状态
                    outer:
                    for (Contract con : contracts){
                        // A certification whose address equals the stored wallet address, ignoring
                        // case, ends the whole scan through the outer label, and processing goes
                        // on to the WebView step.
                        for (Contract.CertificationsBean certificationsBean : con.getCertifications()){
                            if (null != Config.getUserWalletAddressOrNull() && null != certificationsBean.getAddress() && certificationsBean.getAddress().toUpperCase().equals(Config.getUserWalletAddress().getAddress().toUpperCase())){
                                break outer;
                            }
                        }
                        // Otherwise a certification with no address, or one equal to the fixed
                        // address literal while no wallet is stored, shows the list as it is and
                        // skips the WebView step.
                        for(Contract.CertificationsBean certificationsBean : con.getCertifications()){
                            if(certificationsBean.getAddress() == null){
                                lRecyclerView.refreshComplete(pageSize);
                                contractMainAdapter.setData(contracts);
                                contractMainAdapter.notifyDataSetChanged();
                                return;
                            }
                            if("0x0000000000000000000000000000000000000000".toUpperCase().equals(certificationsBean.getAddress().toUpperCase())){
                                if(null == Config.getUserWalletAddressOrNull()){
                                    //说明该公证子签还未被托管
                                    lRecyclerView.refreshComplete(pageSize);
                                    contractMainAdapter.setData(contracts);
                                    contractMainAdapter.notifyDataSetChanged();
                                    return;
                                }

                            }
                        }
                    }

                    // With no wallet stored, jieCompactList would have no private key to send, so
                    // the list keeps the names from the server.
                    if(null == Config.getUserWalletAddressOrNull()){
                        lRecyclerView.refreshComplete(pageSize);
                        contractMainAdapter.setData(contracts);
                        dialogUtils.dismissProgressDialog();
                        contractMainAdapter.notifyDataSetChanged();
                        return;
                    }

                    // Builds one ContPo per row of the page just fetched, contractsNew or
                    // contracts on page 1, from the first certification that matches the wallet
                    // address in user info; rows with no match or a null pwd are left out.
                    contractTemps = new ArrayList<>();
                    if(pageNo != 1){
                        for(Contract contract : contractsNew){
                            ContPo contPo = new ContPo();
                            contPo.setId(contract.getContractId());
                            contPo.setName(contract.getName());
                            for (Contract.CertificationsBean cer : contract.getCertifications()){
                                if(cer.getAddress() != null && Config.getUserInfo().getWalletAddress() != null){
                                    if(Config.getUserInfo().getWalletAddress().toUpperCase().equals(cer.getAddress().toUpperCase())){
                                        contPo.setPwd(cer.getPwd());
                                        if(contPo.getPwd()!=null) contractTemps.add(contPo);
                                        break;
                                    }
                                }
                            }
                        }
                    }else{
                        for(Contract contract : contracts){
                            ContPo contPo = new ContPo();
                            contPo.setId(contract.getContractId());
                            contPo.setName(contract.getName());

                            for (Contract.CertificationsBean cer : contract.getCertifications()){
                                if(cer.getAddress() != null){
                                    if(Config.getUserInfo().getWalletAddress() != null){
                                        if(Config.getUserInfo().getWalletAddress().toUpperCase().equals(cer.getAddress().toUpperCase())){
                                              contPo.setPwd(cer.getPwd());
                                              if(contPo.getPwd()!= null) contractTemps.add(contPo);
                                              break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                    Log.e("===-==", String.valueOf(contractTemps.size()));
                    // Passes the entries to jieCompactList(String, List), which forwards them to
                    // the page.
                    idfsDecodeJiemiD(contractTemps);
                }break;

                case 1:{
                    dialogUtils.dismissProgressDialog();
                    List<Message> messages = JSONArray.parseArray(JSONObject.parseObject(data).getJSONArray("data").toJSONString(), Message.class);
                    // The badge shows the number of mail entries returned, and zero hides it.
                    unread_num.setText(String.valueOf(messages.size()));
                    if(null == messages || messages.size() <= 0){
                        unread_num.setVisibility(View.INVISIBLE);
                    }else{
                        unread_num.setVisibility(View.VISIBLE);
                    }

                }break;

                case 2:{
                    dialogUtils.dismissProgressDialog();
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    // The data object is serialised again and parsed as UserInfo, replacing
                    // Config's user info before the drawer is redrawn from it.
                    UserInfo userInfo = JSONObject.parseObject(JSONObject.toJSONString(jsonObject.getJSONObject("data")), UserInfo.class);
                    Config.setUserInfo(userInfo);
                    onRefreshDrable();
                }break;

                case 3:{
                    // Closes the hosting dialog that alertConfirmHostDialog stored in the field.
                    dialogFenX.dismiss();
                    Utils.Toast("托管成功");
                }break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to jieCompactList with an empty json string, which that overload does not read.
     */
    private void idfsDecodeJiemiD(List<ContPo> list){
        jieCompactList("", list);
    }


    @Override
    public void onRequestFail(String message, String detail, int type) {
        // Cases 0 and 1 have no break and run on into case 2. A type-0 failure therefore completes
        // the refresh and dismisses the progress dialog, types 1 and 2 only dismiss it, and type 3
        // also closes the hosting dialog.
        switch (type){
            case 0:{
                lRecyclerView.refreshComplete(pageSize);
                dialogUtils.dismissProgressDialog();
            }
            case 1:{
                dialogUtils.dismissProgressDialog();
            }
            case 2:{
                dialogUtils.dismissProgressDialog();
            }break;
            case 3:{
                dialogFenX.dismiss();
                dialogUtils.dismissProgressDialog();
            }break;
            case 4:{
                dialogUtils.dismissProgressDialog();
            }break;
            default:{
                dialogUtils.dismissProgressDialog();
            }
        }
        // When message is the text null, the toast shows detail instead.
        if(!"null".equals(message)){
            Utils.Toast(message);
        }else{
            Utils.Toast(detail);
        }
    }


    @Override
    public void onRefresh() {
        // Going back to page 1 makes onRequestSuccess replace contracts instead of appending.
        pageNo = 1;
        requestData(0);
    }

    @Override
    public void onLoadMore() {
        // The timer keeps re-requesting this page number until a refresh resets it.
        pageNo ++;
        requestData(0);
    }

    /**
     * 显示初次加载的界面
     */
    private void showNotEmptyView() {

        lRecyclerView.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {
        webView.getSettings().setJavaScriptEnabled(true);

        //是否支持缩放，默认true；
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);

        // js调用java方法，如 window.nativeObj.jsMethod ("js call java ")
        webView.addJavascriptInterface(this, "nativeObj");
        //支持内容重新布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // The initial scale is a percentage, so the page opens at 70 percent.
        webView.setInitialScale(70);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);//解决图片不显示

        // 触摸焦点起作用.如果不设置，则在点击网页文本输入框时，不能弹出软键盘及不响应其他的一些事件。
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        //开启 database storage API 功能
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        //设置插件支持
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // LOAD_NO_CACHE always fetches the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back steps through WebView history while any remains; otherwise the key is not
                // consumed and the activity handles it.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //点击的是返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())  //如果按下的是回退键且历史记录里确实还有页面
                    {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Created on the UI thread while initJs runs, so the background service handler can
            // post its results back to that thread.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");
                // Reloads the contract page after each page load, so the script call in
                // jieCompactList, which is skipped unless an app page is showing, can run against
                // a loaded page.
                requestData(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // URLs starting with androidhtml are commands, not navigation. The text after id=
                // is the key for fetching command and argument JSON from AppJavascriptInterface;
                // the command's service and action plus the arguments go to an
                // AsynServiceHandlerImpl, which runs on its own thread. If id= is absent, indexOf
                // gives -1 and the key starts at the URL's third character.
                if (url.startsWith("androidhtml")) {
                    String key = url.substring(url.indexOf("id=") + 3) ;
                    String cmd = AppJavascriptInterface.getCmdOnce(key);
                    String args = AppJavascriptInterface.getArgOnce(key);
                    JSONObject wpCmd = JSONObject.parseObject(cmd);
                    JSONObject wpArgs = JSONObject.parseObject(args);

                    try {
                        AsynServiceHandler handl = new AsynServiceHandlerImpl();
                        handl.setKey(key);
                        handl.setService(wpCmd.getString("service"));
                        handl.setAction(wpCmd.getString("action"));
                        handl.setArgs(wpArgs);
                        handl.setWebView(webView);
                        handl.setMessageHandler(myHandler);
                        Thread asynThread = new Thread(handl, "asyn_0");
                        asynThread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
                // Same-origin links stay inside this WebView.
                if (isAppPage(url)) {
                    view.loadUrl(url);
                    return true;
                }
                // Any other URL goes to an external app; if none can open it, the exception is
                // printed and the URL is still consumed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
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
                Log.e("AAAA", url);
                return null;
            }
        };

        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(detailUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the storage request from the start-contract button, code 10086, continues to
        // ContractWriteInfoAty.
        if (requestCode == 10086) {
            Utils.startActivity(MainAty.this, ContractWriteInfoAty.class);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, for any request code, only shows a toast.
        Utils.Toast("权限被拒绝!");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            // Returning from authentication, with any result code, reruns setup: user info is
            // fetched again, the timer restarted, the adapter rebuilt, the WebView reloaded and
            // the listeners reattached. fillData must come first because setListener uses the
            // header views it looks up.
            case OPEN_REQUEST_CODE:{
                //区块链身份认证
                fillData();
                setListener();

            } break;

            default:{
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Logout dialog with three actions. Exit clears the stored wallet, closes every activity
     * registered with MyApp and opens login. Hosting opens alertConfirmHostDialog when a wallet is
     * stored, or else the private key screen with a prompt.
     */
    private void alertConfirmOutDialog(){
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_exit_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);

        Window window = dialogFenX.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(this);//获取屏幕宽度，
        window.setAttributes(params);
        dialogFenX.setCanceledOnTouchOutside(false);//当点击外部时 不取消对话框显示
        dialogFenX.setCancelable(false);
        dialogFenX.show();
        TextView confirm = view.findViewById(R.id.exit_out);
        TextView pri_host = view.findViewById(R.id.pri_host);
        ImageView cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Config.setUserWalletAddress(null);
                MyApp.exitAllActivity();
                Utils.startActivity(view.getContext() , LoginAty.class);
            }
        });
        pri_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != Config.getUserWalletAddressOrNull()){
                    alertConfirmHostDialog();
                }else{
                    Utils.startActivity(view.getContext() , MyPrivateKeyAty.class);
                    Utils.Toast("请先进行私钥找回!");
                }

            }
        });
    }

    /**
     * Stores the dialog in the field so the type-3 handlers can close it. Confirm needs both
     * entries to be equal and exactly 8 characters with at least one lowercase letter, one
     * uppercase letter and one digit: Abcdefg1 passes, abcdefg1 fails with no uppercase letter,
     * Abcdefgh1 fails on length. Only then does requestData(3) send it.
     */
    private void alertConfirmHostDialog(){
        dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_host_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);

        Window window = dialogFenX.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(this);//获取屏幕宽度，
        window.setAttributes(params);
        dialogFenX.setCanceledOnTouchOutside(false);//当点击外部时 不取消对话框显示
        dialogFenX.setCancelable(false);
        dialogFenX.show();

        EditText host_pass = view.findViewById(R.id.host_pass);
        EditText host_conf_pass = view.findViewById(R.id.host_conf_pass);
        TextView confirm_host = view.findViewById(R.id.confirm_host);
        ImageView cancel = view.findViewById(R.id.cancel);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFenX.dismiss();
            }
        });
        confirm_host.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Saved to the field before validation, because requestData(3) reads it from
                 // there.
                 hostPass = host_pass.getText().toString();
                 String conf_host = host_conf_pass.getText().toString();
                 // Each pattern matches the whole string when at least one character of its class
                 // appears anywhere in it.
                 Pattern lowerPattern = Pattern.compile(".*[a-z]+.*$");
                 Pattern upperPattern = Pattern.compile(".*[A-Z]+.*$");
                 Pattern digitPattern = Pattern.compile(".*[0-9]+.*$");

                if(!hostPass.equals(conf_host) ){
                    Utils.Toast("前后密码输入不一致!");
                    return;
                }
                if(lowerPattern.matcher(conf_host).matches() == false || upperPattern.matcher(conf_host).matches() == false || digitPattern.matcher(conf_host).matches() == false || conf_host.length() != 8){
                    Utils.Toast("请按照要求填写密码!");
                }else{
                    requestData(3);
                }
            }
        });
     }

    /**
     * Polls the contract list: the timer thread posts message 16 to the main-thread handler, which
     * calls requestData(0) for the current pageNo.
     */
    private void timerTask(){
        try {
            // 从认证页返回时 fillData 会再次调用这里，先停掉旧的定时器
            if (timer != null) {
                timer.cancel();
            }
             timer = new Timer();
            // 创建定时任务。每5秒执行一次。
            TimerTask tt =  new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 16;
                    handler.sendMessage(msg);
                }
            };
            // Running the task directly posts one message at once, so a request follows without a
            // five-second wait; the schedule then repeats it after 5 s and every 5 s after that.
            tt.run();
            // 开始执行
            timer.schedule(tt,5000,5000);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {

        // Stops polling so no message 16 reaches the handler after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

}
