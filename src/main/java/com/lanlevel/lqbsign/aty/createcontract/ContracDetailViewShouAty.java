/*
 * Shows one contract's details and a PDF preview, and signs the contract by pairing native code
 * with a web app loaded into a WebView. The page exposes web3Functions, and it calls back into
 * this activity through the nativeObj bridge. fillData reads the intent and loads the page.
 * onPageFinished asks for the record, getRecord fills the party panels and the attachment list,
 * then asks for the decrypted PDF, which signRecordString(hex) saves and displays. Signing stamps
 * that PDF with a PKCS12 certificate and uploads the result. Three field encryptions follow, then
 * a sign request, and getResponse polls until the page confirms, after which fillData reloads
 * everything.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.lijiankun24.shadowlayout.ShadowLayout;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.AppJavascriptInterface;
import com.lanlevel.lqbsign.aty.AsynServiceHandler;
import com.lanlevel.lqbsign.aty.AsynServiceHandlerImpl;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.createcontract.qsfrag.QSOneFrag;
import com.lanlevel.lqbsign.aty.createcontract.qsfrag.QSTwoFrag;
import com.lanlevel.lqbsign.aty.main.MyPrivateKeyAty;
import com.lanlevel.lqbsign.aty.pojo.Annex;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.aty.pojo.ContractDetailPojo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.ByteUtil;
import com.lanlevel.lqbsign.utils.DateUtil;
import com.lanlevel.lqbsign.utils.FontUtil;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.sign.CustomMakeSignature;
import com.lanlevel.lqbsign.utils.sign.CustomPrivateKeySignature;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.NoScrollViewPager;
import com.lanlevel.lqbsign.view.TabPageIndicator;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class ContracDetailViewShouAty extends BaseAty {

    /**
     * isAppPage compares only the scheme, host and port against this address, so any path or
     * fragment on the same origin counts as an app page.
     */
    private static final String WEB_APP_URL = "https://webapp.example/forApp/#/";

    @BindView(R.id.js_talk)
    MyWebView webView;
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.viewpager_indic)
    TabPageIndicator viewpager_indic;
    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;
    @BindView(R.id.jia_ll)
    LinearLayout jia_ll;
    @BindView(R.id.jia_im)
    ImageView jia_im;
    @BindView(R.id.jia_line)
    View jia_line;
    @BindView(R.id.jia_address)
    TextView jia_address;
    @BindView(R.id.jia_name)
    TextView jia_name;
    @BindView(R.id.jia_id)
    TextView jia_id;
    @BindView(R.id.jia_time)
    TextView jia_time;
    @BindView(R.id.jia_wait)
    TextView jia_wait;
    @BindView(R.id.jia_expand)
    ShadowLayout jia_expand;
    @BindView(R.id.yi_ll)
    LinearLayout yi_ll;
    @BindView(R.id.yi_im)
    ImageView yi_im;
    @BindView(R.id.yi_line)
    View yi_line;
    @BindView(R.id.yi_address)
    TextView yi_address;
    @BindView(R.id.yi_name)
    TextView yi_name;
    @BindView(R.id.yi_id)
    TextView yi_id;
    @BindView(R.id.yi_time)
    TextView yi_time;
    @BindView(R.id.yi_wait)
    TextView yi_wait;
    @BindView(R.id.yi_expand)
    ShadowLayout yi_expand;
    @BindView(R.id.bing_ll)
    LinearLayout bing_ll;
    @BindView(R.id.bing_im)
    ImageView bing_im;
    @BindView(R.id.bing_address)
    TextView bing_address;
    @BindView(R.id.bing_name)
    TextView bing_name;
    @BindView(R.id.bing_id)
    TextView bing_id;
    @BindView(R.id.bing_time)
    TextView bing_time;
    @BindView(R.id.bing_wait)
    TextView bing_wait;
    @BindView(R.id.bing_expand)
    ShadowLayout bing_expand;
    @BindView(R.id.yi_m)
    LinearLayout yi_m;
    @BindView(R.id.bing_m)
    LinearLayout bing_m;
    @BindView(R.id.sl_root)
    ScrollView sl_root;

    /**
     * Expanded state of the three party panels; each click handler in setListener flips one of
     * them.
     */
    private boolean llJia = false;
    private boolean llYi = false;
    private boolean llBing = false;
    /**
     * Chooses between the two signing paths. When true, the random password from the intent is
     * ECC-encrypted with the user's public key. When false, the sign request carries "0" as the
     * password and the preview is decrypted with the record's own randomPass.
     */
    private Boolean isPre=true;
    /**
     * Holds the contract address read from the intent extra "res". After a sign callback,
     * getResponse overwrites it with the page's result, and fillData reads it back from the intent
     * on reload.
     */
    private String res;
    private String o_ran_pass;
    /**
     * Shared folder for the preview, the signed copy and downloaded attachments. The path ends
     * with a separator, so file names are appended straight onto it.
     */
    private String download =Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + MyApp.appContext.getPackageName() + File.separator;
    //存放合同的本地名称
    private String prepdf = "pre.pdf";

    /**
     * These fragments are created once and reused. setListener hands them to the pager, and the
     * bridge callbacks call into them directly.
     */
    private QSOneFrag qsOneFrag = new QSOneFrag();
    private QSTwoFrag qsTwoFrag = new QSTwoFrag();

    private List<Fragment> son_fragment_list = new ArrayList<>();
    /**
     * Counts the getResponse polls. It is reset only when the page reports a sign error, so polls
     * from earlier attempts count towards the limit.
     */
    private int cou = 0;
    /**
     * Step marker for the AESencryption callback chain. uploadFile2 sets it to "fileName", and
     * each step moves it on to the next one.
     */
    private String aESencryptionFlag = "";
    private ContractDetailPojo contractDetailPojo;
    private String name;
    private String number;
    private String ipfsAddress;
    private String fileName;
    /**
     * Base name of the signed output. Signing writes "sign_" plus this name in the download folder
     * and uses "si_gn_" plus this name as iText's temporary file.
     */
    private String docName = "file_contect_qy2.pdf";
    /**
     * Signature box in PDF user units: lower-left corner (signX, signY) plus a width and height,
     * all set by initSignParam.
     */
    private float signX, signY, signWidth, signHeight;
    /**
     * Zero-based page index; the PDF stamping adds 1 because iText numbers pages from 1.
     */
    private int pageNo;
    /**
     * Count of annexes after the signed file has been added to the list.
     */
    private int annexNum = 0;
    //附件数组
    private List<Annex> annexes;

    private File file;
    private Contract contractJSON;
    /**
     * Local path of the decrypted preview. It is set only by signRecordString(hex), so the
     * certificate signing needs that preview to have arrived first.
     */
    private String pdfUrl;
    private float preX;
    // Names of the attachments being downloaded, in request order: the page answers downloadFile in that order.
    private java.util.Queue<String> dopdf = new java.util.LinkedList<>();

    @Override
    public int initView() {
        return R.layout.aty_contract_detail_view_shou1;
    }

    /**
     * Sets up the two-page pager and the tab indicator, and wires each party header to toggle its
     * details panel.
     */
    @Override
    public void setListener() {
        son_fragment_list.add(qsOneFrag);
        son_fragment_list.add(qsTwoFrag);
        // With only two pages, a limit of 2 keeps both fragment views alive, so qsOneFrag and
        // qsTwoFrag stay usable while the other tab is shown.
        viewpager.setOffscreenPageLimit(2);

        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getSupportFragmentManager());

        viewpager.setAdapter(basePagerAdapter);

        viewpager_indic.setViewPager(viewpager);
        viewpager_indic.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        viewpager_indic.setDividerPadding(1);

        viewpager_indic.setIndicatorColor(R.color.color_ff3ba1db);
        viewpager_indic.setTextColorSelected(R.color.color_ff3ba1db);

        viewpager_indic.setIndicatorColorResource(R.color.color_ff3ba1db);
        viewpager_indic.setIndicatorHeight(FontUtil.sp2px(this, 2));
        viewpager_indic.setDividerColorResource(R.color.color_00ffffff);
        viewpager_indic.setUnderlineColor(Color.parseColor("#00FFFFFF"));

        // Each header click flips its flag and swaps the arrow icon. Expanding shows the panel and
        // hides the separator line; collapsing hides the panel.
        jia_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llJia) {
                    llJia = false;
                    jia_im.setImageResource(R.mipmap.sdfgffg);
                    jia_line.setVisibility(View.VISIBLE);
                    jia_expand.setVisibility(View.GONE);
                } else {
                    llJia = true;
                    jia_im.setImageResource(R.mipmap.xlllll);
                    jia_line.setVisibility(View.GONE);
                    jia_expand.setVisibility(View.VISIBLE);
                }
            }
        });
        yi_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llYi) {
                    llYi = false;
                    yi_im.setImageResource(R.mipmap.sdfgffg);
                    yi_expand.setVisibility(View.GONE);
                } else {
                    llYi = true;
                    yi_im.setImageResource(R.mipmap.xlllll);
                    yi_line.setVisibility(View.GONE);
                    yi_expand.setVisibility(View.VISIBLE);
                }
            }
        });
        bing_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llBing) {
                    llBing = false;
                    bing_im.setImageResource(R.mipmap.sdfgffg);
                    yi_line.setVisibility(View.VISIBLE);
                    bing_expand.setVisibility(View.GONE);
                } else {
                    llBing = true;
                    bing_im.setImageResource(R.mipmap.xlllll);
                    bing_expand.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Schedules one more status query for result res after a one-second wait on a background
     * thread. The page answers through the one-argument getResponse bridge method, which may call
     * back here, so the two form a polling loop.
     */
    public void getResponse(String ignored, String res) {

        // Calls made with cou from 0 to 10 each query once, so there are at most 11 queries. The
        // next call shows the failure toast and stops polling.
        if (cou > 10) {
            Utils.Toast("预览合同失败!");
            return;
        }
        // Kept in the field so that an empty or unparsable answer can retry with the same value.
        this.res = res;
        cou++;
        //等一秒再查询: 在后台线程上等, 不卡住主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // evaluateJavascript has to run on the UI thread, which is why the sleep
                        // thread hops back with runOnUiThread before calling it.
                        webView.evaluateJavascript("javascript:web3Functions.getResponse('" + res + "')", new ValueCallback<String>() {

                            @Override
                            public void onReceiveValue(String s) {
                                Log.e("value=:", s);

                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Bridge callback with the page's status answer. Bridge methods are not called on the main
     * thread, so the work is posted to the UI thread.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getResponse(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A blank answer is treated as not ready yet and triggers another poll rather than
                // a failure.
                if (data == null || data.trim().length() == 0) {
                    getResponse("", res);
                    return;
                }

                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject == null) {
                    getResponse("", res);
                    return;
                }
                // A status of true means the signature is confirmed. False ends the screen with a
                // failure toast.
                boolean status = jsonObject.getBoolean("status");
                if (status) {
                    // The progress dialog can be shown several times during the flow, so it is
                    // dismissed repeatedly to clear every pending show.
                    for (int i = 0; i < 5; i++) {
                        dialogUtils.dismissProgressDialog();
                    }
                    Utils.Toast("签署成功!");
                    // Reloads the intent data and the web page, so the party panels show the new
                    // signature.
                    fillData();
                } else {
                    dialogUtils.dismissProgressDialog();
                    Utils.Toast("预览合同失败!");
                    finish();
                }
            }
        });
    }

    /**
     * Bridge callback for the page's sign request. A "res" value starts the status polling, and a
     * missing one means the page sent an "err" message instead.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void sign(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JSONObject.parseObject(data);
                String res = jsonObject.getString("res");
                // On error the poll counter is reset, so a later attempt gets the full 11 queries.
                if (res == null) {
                    dialogUtils.dismissProgressDialog();
                    cou = 0;
                    Utils.Toast(JSONObject.parseObject(data).getString("err"));
                    qsOneFrag.dismissProgressDialog();
                    return;
                }
                //getResponse等一秒再查询结果
                getResponse("", jsonObject.getString("res"));
            }
        });
    }

    /**
     * Bridge callback that receives each AES result and uses aESencryptionFlag to decide where it
     * goes. The chain is fileName, then the real name, then the ID number, each encrypted with the
     * record's randomPass. Any other flag value is ignored.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void AESencryption(String encrypted) {
        // Example: after uploadFile2 the flag is "fileName". The first result fills fileName and
        // asks for the name, the second fills name and asks for the number, and the third fills
        // number and then signs.
        switch (aESencryptionFlag) {
            case "fileName":
                fileName = encrypted;
                aESencryptionFlag = "name";
                aESencryption(Config.getUserInfo().getRealName(), contractDetailPojo.getRandomPass());
                break;

            case "name":
                name = encrypted;
                aESencryptionFlag = "number";
                aESencryption(Config.getUserInfo().getNumber(), contractDetailPojo.getRandomPass());
                break;

            // The last step. On the preview path the random password from the intent is first
            // ECC-encrypted, and eccEncryption(password) then sends the sign request. Otherwise
            // the sign request goes out at once with the password "0".
            case "number":
                number = encrypted;
                if(isPre){
                    eccEncryption(Config.getUserWalletAddress().getPublicKey(),o_ran_pass);
                }else {
                    sign(fileName, ipfsAddress, name, number, "0", res, Config.getUserInfo().getWalletAddress(), Config.getUserWalletAddress().getPrivateKey());
                }
                break;

            case "o_ran_pass":

                break;
        }

    }

    /**
     * Packs the encrypted fields, the password, the contract address (under the key
     * contractAddress1) and the wallet credentials into one JSON string for web3Functions.sign.
     * The page answers through the sign(data) bridge method.
     */
    public void sign(final String fileName, final String ipfsAddress, final String name, final String number, final String password, final String contractAddress, final String address, final String privateKey) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("fileName", fileName);
        jsonObject.put("ipfsAddress", ipfsAddress);
        jsonObject.put("name", name);
        jsonObject.put("number", number);
        jsonObject.put("password", password);
        jsonObject.put("contractAddress1", contractAddress);
        jsonObject.put("address", address);
        jsonObject.put("privateKey", privateKey);
        JSONObject.toJSONString(jsonObject);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is placed inside single quotes in the script, so the values it holds
                // must not contain a single quote.
                webView.evaluateJavascript("javascript:web3Functions.sign('" + JSONObject.toJSONString(jsonObject) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("value=:", s);
                    }
                });
            }
        });
    }

    /**
     * Asks the page to AES-encrypt content with withPass. The result comes back through the
     * AESencryption bridge method.
     */
    public void aESencryption(final String content, final String withPass) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:web3Functions.AESencryption('" + content + "','" + withPass + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("value=:", s);
                    }
                });
            }
        });

    }

    /**
     * Reads the signed PDF from the download folder, converts it to a hex string and passes it
     * with the record's randomPass to web3Functions.uploadFile2. This is called from
     * onPostExecute, so it runs on the UI thread.
     */
    public void enFileWithJs() {
        String s = ByteUtil.byte2HexStr(ByteUtil.file2Byte(download + "sign_" + docName));
        webView.evaluateJavascript("javascript:web3Functions.uploadFile2('" + s + "','" + contractDetailPojo.getRandomPass() + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.e("value=:", s);
            }
        });
    }

    /**
     * Bridge callback after the upload. It keeps the returned filePath as ipfsAddress and starts
     * the encryption chain with the file name.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void uploadFile2(String s) {
        ipfsAddress = JSONObject.parseObject(s).getString("filePath");
        aESencryptionFlag = "fileName";
        aESencryption("sign" + docName, contractDetailPojo.getRandomPass());

    }

    /**
     * Signs the preview PDF with the user's PKCS12 certificate on a background AsyncTask. On
     * success the signed copy is added to the annexes and uploaded through enFileWithJs. On
     * failure the dialog is closed and a retry toast is shown.
     */
    @SuppressLint("StaticFieldLeak")
    public void sign(final String pfxName, final String pfxPass, final String reason, final String location) {
        new AsyncTask<Void, Void, Boolean>() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            protected Boolean doInBackground(Void... v) {
                KeyStore ks;
                //证书只放在应用私有目录, 用完即删
                File pfx = new File(getFilesDir(), pfxName);
                // The certificate is stored Base64-encoded in the user info. It is written to a
                // file under getFilesDir and then loaded with pfxPass.
                try {
                    ks = KeyStore.getInstance("PKCS12");

                    ByteUtil.decoderBase64File(Config.getUserInfo().getGenCert(), pfx.getPath());

                    ks.load(new FileInputStream(pfx), pfxPass.toCharArray());
                    // Only the first alias in the keystore is used for both the certificate chain
                    // and the private key.
                    String alias = ks.aliases().nextElement();
                    Certificate[] chain = ks.getCertificateChain(alias);
                    PrivateKey pk = (PrivateKey) ks.getKey(alias, pfxPass.toCharArray());
                    BouncyCastleProvider provider = new BouncyCastleProvider();
                    // Registers the provider so the signature and digest can be looked up by its
                    // name further down.
                    Security.addProvider(provider);
                    CustomPrivateKeySignature es = new CustomPrivateKeySignature(pk, "SHA-256", provider.getName());

                    // The output stream goes to "sign_" plus docName, which replaces the file left
                    // by any earlier attempt.
                    file = new File(download, "sign_" + docName);
                    FileOutputStream fos = new FileOutputStream(file);
                    Log.e("签名后的pdf:", download + "sign_" + docName);
                    sign(Uri.fromFile(new File(pdfUrl)), fos, chain, es, "SHA-256", provider.getName(), MakeSignature.CryptoStandard.CMS, reason, location);
                    //签好了才作为附件, 重试时不会重复
                    annexes.add(new Annex(download + File.separator + "sign_" + docName, "sign_" + docName, getFileType(docName)));
                    // Reached only after stamping succeeds. An exception skips the annex entry, so
                    // the list only gets entries for files that were written.
                    annexNum = annexes.size();
                    return true;
                } catch (IOException | GeneralSecurityException | DocumentException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, so the decoded certificate file does not
                    // stay on disk.
                    pfx.delete();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean signed) {
                super.onPostExecute(signed);
                if (!signed) {//没有签好的文件, 不上传
                    qsOneFrag.dismissProgressDialog();
                    Utils.Toast("签名失败,请重试!");
                    return;
                }
                enFileWithJs();
            }
        }.execute();
    }


    /**
     * Stores the signature box and page for the next stamping; the box is in PDF user units and
     * pageNo is zero-based. It always returns true.
     */
    public boolean initSignParam(float width, float x, float y, float height, int pageNo) {
        this.signWidth = width;
        this.signX = x;
        this.signY = y;
        this.signHeight = height;
        this.pageNo = pageNo;
        return true;
    }

    /**
     * Sets the pager height to height plus 20 dp, converted to pixels, with full width. For
     * example, 500 gives 520 dp.
     */
    public void setViewPagerHeight(float height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FontUtil.dp2px(this, height + 20));
        viewpager.setLayoutParams(layoutParams);
    }

    //pdf文件签名
    public void sign(Uri src, FileOutputStream fos, Certificate[] chain, ExternalSignature pks, String digestAlgorithm, String provider, MakeSignature.CryptoStandard subFilter,
                     String reason, String location) throws GeneralSecurityException, IOException, DocumentException {

        // Stamps a visible, detached CMS signature onto the PDF at src and writes the signed bytes
        // to fos. The preview is opened through the content resolver from a file URI.
        PdfReader reader = new PdfReader(getContentResolver().openInputStream(src));
        // '\0' keeps the source PDF version. The temp file holds the intermediate output, and
        // append mode adds the signature as an incremental update, so earlier signatures in the
        // file stay valid.
        PdfStamper stamper = PdfStamper.createSignature(reader, fos, '\0', new File(download + File.separator + "si" + "_gn_" + docName), true);
        PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
        appearance.setReason(reason);
        appearance.setLocation(location);

        // The current time in milliseconds is used as the signature field name, so each signing
        // creates a new field.
        String st = String.valueOf(System.currentTimeMillis());

        System.out.println(signX + "  ,  " + signY + " ,   " + signX + 240 + "  ,  " + signY + 120);
        // Example: signX=100, signY=200, signWidth=240, signHeight=120 and pageNo=0 give the box
        // (100,200)-(340,320) on page 1.
        appearance.setVisibleSignature(new Rectangle(signX, signY, signX + signWidth, signY + signHeight), pageNo + 1, st);
        // GRAPHIC mode draws only the image, with no text describing the signer.
        appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
        // The signature image is fetched over the network from the server base plus the user's
        // signature path, inside the background task.
        Image image = Image.getInstance(new URL(Config.getServer() + Config.getUserInfo().getSignatureUrl()));
        appearance.setSignatureGraphic(image);
        // No CRL, OCSP or timestamp is used. An estimated size of 0 lets iText pick the space
        // reserved for the signature.
        CustomMakeSignature.signDetached(appearance, new BouncyCastleDigest(), pks, chain, null, null, null, 0, subFilter);
    }

    /**
     * Runs on first load and again after a confirmed signature. It reads the intent, checks that a
     * user on the preview path is verified and has a wallet, then reloads the page.
     */
    @Override
    public void fillData() {

        sl_root.setBottom(0);
        // The panels are shown while loading, and onPageFinished hides them again.
        jia_expand.setVisibility(View.VISIBLE);
        yi_expand.setVisibility(View.VISIBLE);
        bing_expand.setVisibility(View.VISIBLE);
        //注入aty到app方便aty的销毁
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);
        // This dialog stays up until the getRecord callback dismisses it.
        dialogUtils.showProgressDialog();
        nav_lu.setTitle("查看合同详情");
        res = getIntent().getStringExtra("res");
        o_ran_pass = getIntent().getStringExtra("o_ran_pass");
        //获取合同信息
        contractJSON = JSONObject.parseObject(getIntent().getStringExtra("contractsJSON"), Contract.class);
        // Without a random password in the intent, the activity takes the direct signing path.
        // With one, real-name status 1 and a recovered wallet are required; otherwise the user is
        // sent to MyPrivateKeyAty and this screen closes.
        if (o_ran_pass == null) {
            isPre=false;
        } else {
            if (Config.getUserInfo().getStatus() != 1) {
                Utils.startActivity(this, MyPrivateKeyAty.class);
                Utils.Toast("请先进行实名!");
                finish();
                return;
            }
            if (Config.getUserWalletAddressOrNull() == null) {
                Utils.startActivity(this, MyPrivateKeyAty.class);
                Utils.Toast("请先进行私钥找回!");
                finish();
                return;
            }

            // The loop can only set isPre to true; it is never cleared here.
            List<Contract.CertificationsBean> certifications = contractJSON.getCertifications();
            for (Contract.CertificationsBean certifica : certifications) {
                String pwd = certifica.getPwd();
                if ("public".equalsIgnoreCase(pwd)) {
                    isPre=true;
                    break;
                }
            }

        }
        nav_lu.setIvLift(R.mipmap.b_1);
        nav_lu.setColor(R.color.color_333333);
        // Loading the page starts the chain: onPageFinished, then getRecord, then the preview.
        initJs();
    }

    /**
     * Configures the WebView, registers this activity as the nativeObj bridge, routes links, and
     * loads the web app.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        // Every @JavascriptInterface method of this activity can be called from page scripts under
        // this name.
        webView.addJavascriptInterface(this, "nativeObj");


        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应
        webView.setInitialScale(70);//自适应
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e("===", url);


            }
        });
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The back key steps back through the WebView history first, and only leaves the screen
        // when there is no page to go back to.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  //表示按返回键
                        webView.goBack();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {


            // Created while initJs runs on the UI thread, so work posted to this handler runs on
            // the main thread.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.i("111", "onPageFinished: 方法被调用");
                jia_expand.setVisibility(View.GONE);
                yi_expand.setVisibility(View.GONE);
                bing_expand.setVisibility(View.GONE);
                // Only pages from the app's origin get the record request, because it includes the
                // private key.
                if (!isAppPage(url)) {
                    return;
                }
                // isPre is put into the JSON before the blank check below, so the page receives
                // the value held before this call; later steps see the cleared flag.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("contractAddress", res);
                jsonObject.put("isPre", isPre);
                if (o_ran_pass == null || o_ran_pass.trim().length() == 0) {
                    isPre = false;
                }
                jsonObject.put("privateKey", Config.getUserWalletAddress().getPrivateKey());
                // The preview path also sends preRandom, the random password from the intent.
                if (isPre) {
                    jsonObject.put("preRandom", o_ran_pass);
                    jsonObject.put("privateKey", Config.getUserWalletAddress().getPrivateKey());
                }
                // The page answers asynchronously through the getRecord bridge method; the value
                // passed to this callback is only logged.
                webView.evaluateJavascript("javascript:web3Functions.getRecord('" + JSONObject.toJSONString(jsonObject) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("JS_TALK:", "合同详情信息获取, 等待异步返回结果" + s);
                    }
                });
            }

            // Three kinds of link: "androidhtml" commands run as native services, app-origin pages
            // load inside the WebView, and anything else opens in an outside app. True is returned
            // every time except when setting up a command fails.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("androidhtml")) {
                    int i = url.indexOf("id=") + 3;
                    String id = url.substring(i);
                    String cmdOnce = AppJavascriptInterface.getCmdOnce(id);
                    String argOnce = AppJavascriptInterface.getArgOnce(id);
                    JSONObject cmdObj = JSONObject.parseObject(cmdOnce);
                    JSONObject argObj = JSONObject.parseObject(argOnce);

                    try {

                        // The handler is given the WebView and the main-thread Handler, and runs
                        // on its own thread so the UI is not blocked.
                        AsynServiceHandler serviceHandler = new AsynServiceHandlerImpl();
                        serviceHandler.setKey(id);
                        serviceHandler.setService(cmdObj.getString("service"));
                        serviceHandler.setAction(cmdObj.getString("action"));
                        serviceHandler.setArgs(argObj);
                        serviceHandler.setWebView(webView);
                        serviceHandler.setMessageHandler(myHandler);

                        Thread RPMThread = new Thread(serviceHandler, "asyn_0");
                        RPMThread.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    return true;
                } else if (isAppPage(url)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    // When no app can open the link, the error is logged and true is still
                    // returned, so the WebView does not navigate.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
        // The web app is loaded only after the clients and the bridge are in place, so its first
        // callbacks reach this activity.
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(WEB_APP_URL);
    }

    /**
     * Returns true only when scheme, host and port all match WEB_APP_URL; the path is ignored and
     * null gives false.
     */
    private static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(WEB_APP_URL);
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * Bridge callback with the contract record. It fills the party panels, builds the attachment
     * list from the file array, and then asks for the decrypted preview.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getRecord(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogUtils.dismissProgressDialog();
                Log.e("=====", data);
                // Stops only when "err" is present and true; a record without "err" goes on to
                // parsing.
                if (JSONObject.parseObject(data).getString("err") != null && JSONObject.parseObject(data).getBoolean("err")) {
                    Utils.Toast(JSONObject.parseObject(data).getString("msg"));
                    dialogUtils.dismissProgressDialog();
                    return;
                } else {
                    contractDetailPojo = JSONObject.parseObject(data, ContractDetailPojo.class);
                    boolean isSign = false;
                    // The third party row and its separator are shown only when there are more
                    // than two parties.
                    int size = contractDetailPojo.getPeoArr().size();
                    if (size > 2) {
                        bing_m.setVisibility(View.VISIBLE);
                        yi_line.setVisibility(View.VISIBLE);
                    }
                    // The type field says which row to fill. A time string longer than 3
                    // characters counts as signed; anything shorter shows the waiting label and
                    // hides the time.
                    for (ContractDetailPojo.PeoArrBean peoArr : contractDetailPojo.getPeoArr()) {
                        switch (peoArr.getType()) {
                            case "甲方":
                                if (peoArr.getTime().length() > 3) {
                                    // If the current wallet address matches any signed party,
                                    // ignoring case, the sign button in qsOneFrag is hidden.
                                    if (Config.getUserInfo().getWalletAddress().toUpperCase().equals(peoArr.getAddress().toUpperCase())) {
                                        isSign = true;
                                    }
                                    jia_wait.setText("已签署");
                                    // A 10-digit time is taken as seconds and padded to
                                    // milliseconds. For example, "1234567890" becomes
                                    // "1234567890000" before it is turned into a Date.
                                    if (peoArr.getTime().length() == 10) {
                                        peoArr.setTime(peoArr.getTime() + "000");
                                    }
                                    jia_time.setText("由" + DateUtil.parseDate(new Date(Long.valueOf(peoArr.getTime())), DateUtil.FORMAT_LONG) + " 发起");
                                } else {
                                    jia_time.setVisibility(View.GONE);
                                    jia_wait.setVisibility(View.VISIBLE);
                                }
                                jia_address.setText(peoArr.getAddress());
                                jia_id.setText(peoArr.getIdNum());
                                jia_name.setText(peoArr.getName());
                                break;
                            case "乙方":
                                if (peoArr.getTime().length() > 3) {
                                    if (Config.getUserInfo().getWalletAddress().toUpperCase().equals(peoArr.getAddress().toUpperCase())) {
                                        isSign = true;
                                    }
                                    yi_time.setVisibility(View.VISIBLE);
                                    yi_wait.setText("已签署");
                                    if (peoArr.getTime().length() == 10) {
                                        peoArr.setTime(peoArr.getTime() + "000");
                                    }
                                    yi_time.setText("于" + DateUtil.parseDate(new Date(Long.valueOf(peoArr.getTime())), DateUtil.FORMAT_LONG) + " 签署");
                                } else {
                                    yi_time.setVisibility(View.GONE);
                                    yi_wait.setVisibility(View.VISIBLE);
                                }
                                yi_address.setText(peoArr.getAddress());
                                yi_id.setText(peoArr.getIdNum());
                                yi_name.setText(peoArr.getName());
                                break;
                            case "丙方":
                                if (peoArr.getTime().length() > 3) {
                                    if (Config.getUserInfo().getWalletAddress().toUpperCase().equals(peoArr.getAddress().toUpperCase())) {
                                        isSign = true;
                                    }
                                    if (peoArr.getTime().length() == 10) {
                                        peoArr.setTime(peoArr.getTime() + "000");
                                    }
                                    bing_wait.setText("已签署");
                                    bing_time.setVisibility(View.VISIBLE);
                                    bing_time.setText("于" + DateUtil.parseDate(new Date(Long.valueOf(peoArr.getTime())), DateUtil.FORMAT_LONG) + " 签署");
                                } else {
                                    bing_time.setVisibility(View.GONE);
                                    bing_wait.setVisibility(View.VISIBLE);
                                }
                                bing_address.setText(peoArr.getAddress());
                                bing_id.setText(peoArr.getIdNum());
                                bing_name.setText(peoArr.getName());
                                break;
                        }
                    }
                    if (isSign) {
                        qsOneFrag.setGONESignButton();
                    }
                }
                dialogUtils.dismissProgressDialog();
                // Each file entry except the last becomes an annex. With three entries, indexes 0
                // and 1 are listed; an empty array lists nothing.
                List<ContractDetailPojo.FileArrBean> fileArr = contractDetailPojo.getFileArr();
                annexes = new ArrayList<>();
                for (int i = 0; i < fileArr.size() - 1; i++) {
                    ContractDetailPojo.FileArrBean fileArrBean = fileArr.get(i);
                    Annex annex = new Annex();
                    annex.setAnnexName(fileArrBean.getFileName());
                    annex.setAnnexType(getFileType(fileArrBean.getFileName()));
                    annex.setNumberInfo(fileArrBean.getFileHash());
                    annex.setPath(fileArrBean.getFileAddress());
                    annexes.add(annex);
                }
                // The second tab gets the annexes and the record's randomPass, which downloadFile
                // needs to decrypt them.
                qsTwoFrag.setData(annexes, contractDetailPojo.getRandomPass());
                qsTwoFrag.notifyDataSetChanged();
                // The preview is decrypted with the intent's random password on the preview path,
                // and with the record's randomPass otherwise. The page replies through
                // signRecordString(hex).
                if(isPre){
                    signRecordString(o_ran_pass,Config.getUserWalletAddress().getPrivateKey(), res);
                }else {
                    //执行异步解码预览
                    signRecordString(contractDetailPojo.getRandomPass(),Config.getUserWalletAddress().getPrivateKey(), res);
                }

            }
        });
    }


    /**
     * Bridge callback with the ECC-encrypted random password. It sends the sign request with that
     * value as its password.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void eccEncryption(final String password){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sign(fileName, ipfsAddress, name, number, password, res, Config.getUserInfo().getWalletAddress(), Config.getUserWalletAddress().getPrivateKey());
            }
        });
    }

    /**
     * Asks the page to ECC-encrypt msg with publicKey. The result comes back through
     * eccEncryption(password).
     */
    public void  eccEncryption(final String publicKey,final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("publicKey", publicKey);
                jsonObject.put("msg", msg);
                webView.evaluateJavascript("javascript:web3Functions.eccEncryption('" + JSONObject.toJSONString(jsonObject) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("value=:", s);
                    }
                });
            }
        });
    }



    /**
     * Asks the page to fetch and decrypt the attachment at path, to be saved under the name in
     * dopdf.
     */
    public void downloadFile(final String annexType, String path, final String dopdf, String password) {

        // The name is queued before the request goes out, so the reply handler always finds a name
        // for it. Replies are matched to names in arrival order.
        this.dopdf.add(dopdf);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("filePath", path);
        jsonObject.put("filename", dopdf);
        jsonObject.put("password", password);
        webView.evaluateJavascript("javascript:web3Functions.downloadFile('" + JSONObject.toJSONString(jsonObject) + "')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                Log.e("JS_TALK:", "合同详情信息获取, 等待异步返回结果" + s);
            }
        });
    }

    /**
     * Bridge callback with an attachment as hex. It takes the oldest queued name and writes the
     * bytes to that name in the download folder.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void downloadFile(final String data){
        dialogUtils.dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = ByteUtil.hexStr2Bytes(data);
                // poll removes the head of the queue, so each name is used once.
                String dopdf = ContracDetailViewShouAty.this.dopdf.poll();
                ByteUtil.byte2File(bytes, download, dopdf);
                Utils.Toast("下载附件成功,路径:"+download+dopdf);
            }
        });
    }


    /**
     * Returns the text after the last dot. For example, "a.b.pdf" gives "pdf", while "file." and
     * names without a dot give an empty string, as do null and empty input.
     */
    private String getFileType(String paramString) {
        String str = "";

        if (TextUtils.isEmpty(paramString)) {
            Log.d("print", "paramString---->null");
            return str;
        }
        Log.d("print", "paramString:" + paramString);
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            Log.d("print", "i <= -1");
            return str;
        }
        str = paramString.substring(i + 1);
        Log.d("print", "paramString.substring(i + 1)------>" + str);
        return str;
    }


    /**
     * Bridge callback with the decrypted contract as hex. It saves it as pre.pdf, shows it in the
     * first tab, and records its path for signing.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public  void  signRecordString(final String hex){
        byte[] bytes = ByteUtil.hexStr2Bytes(hex);
        ByteUtil.byte2File(bytes, download, prepdf);
        qsOneFrag.displayFile(download+prepdf);
        // pdfUrl is set only here, so a signing attempt made before this callback has no source
        // PDF.
        pdfUrl=download+prepdf;
    }


    /**
     * Asks the page to decrypt the contract's stored record with preRandom and privateKey.
     */
    public void signRecordString(final String preRandom, final String privateKey, final String contractAddress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("randomPass", preRandom);
                jsonObject.put("contractAddress", contractAddress);
                jsonObject.put("privateKey", privateKey);
                webView.evaluateJavascript("javascript:web3Functions.signRecordString('" + JSONObject.toJSONString(jsonObject) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("JS_TALK:", "合同详情信息获取, 等待异步返回结果" + s);
                    }
                });
            }
        });
    }

    /**
     * The titles array sets the page count, and son_fragment_list supplies the pages, so both must
     * have the same length and setListener must fill the list before the adapter is used.
     */
    public class BasePagerAdapter extends FragmentStatePagerAdapter {

        String[] titles = {"合同详情", "下载附件"};

        private BasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the shared fragment instances by position, so the pager and the bridge
            // callbacks work on the same objects.
            return son_fragment_list.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
