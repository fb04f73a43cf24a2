/*
 * Runs personal verification through a WebView that loads the portal page. fillData shows step 1
 * and starts the portal load, so the page's createAccount is ready when the user reaches step 2.
 * The same page can also send commands back through androidhtml navigations, which
 * AsynServiceHandlerImpl runs on a worker thread. Confirming step 2 runs createAccount, keeps the
 * parsed wallet in userWalletAddress and posts it with the typed fields to
 * txCertification/personAuthentication. A success saves the wallet and opens AuthSuccessAty, whose
 * return finishes the host. A failure shows the reason on step 3.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * Personal verification in three steps: 1 the name and ID number typed and checked, 2 the
 * confirmation that asks the loaded portal page to create a wallet and posts the certification,
 * 3 the failure message with retry or exit. Success goes on to AuthSuccessAty.
 */
public class PersonAuthFrag extends BaseFrag implements HttpRequestCallback<Object> {

    /**
     * Request code of AuthSuccessAty; onActivityResult handles only this code and passes every
     * other code to the superclass.
     */
    private final static int OPEN_REQUEST_CODE1 = 183;
    /**
     * Also the reference origin for isPortalPage, as in BusinessAuthFrag.
     */
    private final static String PORTAL_URL = "https://app-portal.example/forApp/#/";
    @BindView(R.id.person_next_btn)
    Button person_next_btn;
    @BindView(R.id.person_next_1_btn)
    Button person_next_1_btn;
    @BindView(R.id.person_l_1)
    LinearLayout person_l_1;
    @BindView(R.id.person_l_2)
    LinearLayout person_l_2;
    @BindView(R.id.person_l_3)
    LinearLayout person_l_3;
    @BindView(R.id.person_step_1)
    TextView person_step_1;
    @BindView(R.id.person_step_2)
    TextView person_step_2;
    @BindView(R.id.person_step_3)
    TextView person_step_3;
    @BindView(R.id.resume_auth)
    Button resume_auth;
    @BindView(R.id.exit_auth)
    TextView exit_auth;
    @BindView(R.id.auth_person_name)
    TextView auth_person_name;
    @BindView(R.id.auth_person_card_number)
    TextView auth_person_card_number;
    /**
     * Loads the portal and runs createAccount; it is also the view handed to
     * AsynServiceHandlerImpl, which evaluates the page's callback in it.
     */
    @BindView(R.id.js_talk)
    MyWebView webView;
    @BindView(R.id.err_msg)
    TextView err_msg;

    /**
     * Set by the createAccount callback and read by requestData.
     */
    private UserWalletAddress userWalletAddress;

    @Override
    public int initView() {
        return R.layout.aty_auth_person;
    }

    @Override
    public void fillData() {
        showStep(1);
        initJs();
    }

    @Override
    public void setListener() {
        person_next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failing field; whitespace-only input counts as blank.
                if ("".equals(auth_person_name.getText().toString().trim())) {
                    Utils.Toast("姓名不能为空!");
                    return;
                }
                String number = auth_person_card_number.getText().toString().trim();
                if ("".equals(number)) {
                    Utils.Toast("身份证号码不能为空!");
                    return;
                }
                // Only the length is checked. For example, "11010119900101123X" has 18 characters
                // and passes; no character or checksum test follows.
                if (number.length() != 18) {
                    Utils.Toast("请输入18位身份证号码!");
                    return;
                }
                showStep(2);
            }
        });
        person_next_1_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // evaluateJavascript hands its value to the callback on the UI thread, so the
                // callback can update views and start the request directly.
                webView.evaluateJavascript("javascript:web3Functions.createAccount()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The page returns the JSON text as a string, so the value is a quoted,
                        // escaped string literal: strip the quotes, then unescape. Before the
                        // page has loaded the function is missing and the reply is the bare null.
                        if ("null".equals(value)) {
                            Utils.Toast("实名认证失败,请重试!");
                            return;
                        }
                        // Example: a page returning the text {"address":"a"} arrives as
                        // "{\"address\":\"a\"}"; dropping the first and last character and
                        // unescaping gives {"address":"a"}.
                        String result = value.substring(1, value.length() - 1);
                        String unescaped = StringEscapeUtils.unescapeJava(result);
                        Log.e("==-==", "js返回的结果： " + unescaped);
                        // The text is unescaped once more and parsed. A reply that is not a JSON
                        // object makes parseObject throw inside this callback, and then no request
                        // is sent.
                        userWalletAddress = JSONObject.parseObject(StringEscapeUtils.unescapeJava(unescaped), UserWalletAddress.class);
                        requestData(0);
                    }
                });
            }
        });
        resume_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry only switches panels back, so the name and number typed before are still
                // there.
                showStep(1);
            }
        });
        exit_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit finishes the host without setting a result, unlike the success path.
                getActivity().finish();
            }
        });
    }

    /**
     * Shows the panel of the given step (1 to 3) and highlights its label.
     */
    private void showStep(int step) {
        LinearLayout[] panels = {person_l_1, person_l_2, person_l_3};
        TextView[] labels = {person_step_1, person_step_2, person_step_3};
        // A step outside 1 to 3 leaves every panel gone and every label grey.
        for (int i = 0; i < 3; i++) {
            panels[i].setVisibility(i + 1 == step ? View.VISIBLE : View.GONE);
            labels[i].setTextColor(getResources().getColor(i + 1 == step ? R.color.color_12A5EA : R.color.color_999999));
        }
    }

    /**
     * Configures the hidden WebView, installs the URL bridge and loads the portal, as
     * BusinessAuthFrag does.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // With no cache, every load fetches the portal again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(this, "nativeObj");
        webView.setWebViewClient(new WebViewClient() {
            // Created while initJs runs from fillData on the main thread, so the replies that
            // AsynServiceHandlerImpl posts run evaluateJavascript on that thread.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page load, not only the first.
                dialogUtils.dismissProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("androidhtml")) {
                    // Commands are honoured only while the current page has the portal's scheme,
                    // host and port. From any other page the navigation is consumed with true and
                    // nothing runs.
                    if (!isPortalPage(view.getUrl())) {
                        return true;
                    }
                    String id = url.substring(url.indexOf("id=") + 3);
                    // Both reads remove their entry, so each id serves one navigation. A missing
                    // command parses to null, and cmd.getString then throws.
                    JSONObject cmd = JSONObject.parseObject(AppJavascriptInterface.getCmdOnce(id));
                    JSONObject args = JSONObject.parseObject(AppJavascriptInterface.getArgOnce(id));
                    try {
                        AsynServiceHandler asynServiceHandler = new AsynServiceHandlerImpl();
                        asynServiceHandler.setKey(id);
                        asynServiceHandler.setService(cmd.getString("service"));
                        asynServiceHandler.setAction(cmd.getString("action"));
                        asynServiceHandler.setArgs(args);
                        asynServiceHandler.setWebView(webView);
                        asynServiceHandler.setMessageHandler(myHandler);
                        // Each command gets a fresh thread; its result comes back through
                        // myHandler.
                        new Thread(asynServiceHandler, "asyn_0").start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The exception from a missing command lands here; false lets the WebView
                        // handle the androidhtml URL itself.
                        return false;
                    }
                    return true;
                } else {
                    // Every other URL loads in this same WebView instead of leaving the app.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
        webView.loadUrl(PORTAL_URL);
    }

    private static boolean isPortalPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri portal = Uri.parse(PORTAL_URL);
        // Scheme and host are compared ignoring case, and path and fragment are ignored.
        // Uri.getPort gives -1 without an explicit port, so a page with ":443" written out does
        // not match the portal.
        return portal.getScheme().equalsIgnoreCase(page.getScheme())
                && portal.getHost().equalsIgnoreCase(page.getHost())
                && portal.getPort() == page.getPort();
    }

    /**
     * 发起个人认证
     */
    private void requestData(int requestType) {
        // Only type 0 sends anything.
        if (requestType == 0) {
            dialogUtils.showProgressDialog();
            // The TreeMap orders keys: address, id, number, publicKey, realName, type.
            TreeMap<String, Object> params = new TreeMap<>();
            params.put("id", Config.getUserInfo().getId());
            // Needs userWalletAddress, which only the createAccount callback sets.
            params.put("address", userWalletAddress.getAddress());
            params.put("publicKey", userWalletAddress.getPublicKey());
            // Name and number are read again from the fields at send time, trimmed as in the step
            // 1 checks.
            params.put("realName", auth_person_name.getText().toString().trim());
            params.put("number", auth_person_card_number.getText().toString().trim());
            params.put("type", "1");

            // requestType doubles as the request code, so the reply arrives as requestCode 0.
            HttpUtils.getHttpUtils().executeCommon1Post(getContext(), params, "txCertification/personAuthentication", requestType, PersonAuthFrag.this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int requestCode) throws Exception {
        try {
            // An empty result skips the whole branch.
            if (!TextUtils.isEmpty(result)) {
                switch (requestCode) {
                    case 0:
                        dialogUtils.dismissProgressDialog();
                        // The wallet is stored only after the server has accepted it.
                        Config.setUserWalletAddress(userWalletAddress);
                        Intent intent = new Intent(getActivity(), AuthSuccessAty.class);
                        startActivityForResult(intent, OPEN_REQUEST_CODE1);
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions from the success path are printed here, so none leaves this method.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int requestCode) {
        dialogUtils.dismissProgressDialog();
        // message is the literal text "null" when only detail carries the reason.
        err_msg.setText(!"null".equals(message) ? message : detail);
        // Step 3 shows err_msg together with the retry and exit controls.
        showStep(3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Whatever AuthSuccessAty returns, the host finishes with RESULT_OK.
            case OPEN_REQUEST_CODE1:
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
