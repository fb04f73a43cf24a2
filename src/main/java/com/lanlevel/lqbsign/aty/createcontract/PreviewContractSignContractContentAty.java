/*
 * Shows a contract PDF, lets the user drag their signature image onto a page, and signs the PDF
 * with a PKCS12 certificate through iText. It then drives a chain of calls into the web3Functions
 * script of a page loaded in a WebView. That chain uploads each attachment, AES-encrypts contract
 * and party fields, encrypts the random password for each party, deploys the contract and polls
 * for the receipt. Native code and page script take turns: a Java method calls evaluateJavascript,
 * and the page answers later through a @JavascriptInterface method exposed as nativeObj, which
 * stores the result and starts the next step. Shared fields carry the state between these turns,
 * mainly aESencryptionFlag, annexIterator, personIterator, flag and finalContractUploadPojo. On
 * success the contract address is shown as a QR code, after a server notification when any party
 * address is the all-zero literal.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.security.BouncyCastleDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.ContractAnnexAdapter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.AppJavascriptInterface;
import com.lanlevel.lqbsign.aty.AsynServiceHandler;
import com.lanlevel.lqbsign.aty.AsynServiceHandlerImpl;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.main.MySignAty;
import com.lanlevel.lqbsign.aty.pojo.Annex;
import com.lanlevel.lqbsign.aty.pojo.ContractSignFilePojo;
import com.lanlevel.lqbsign.aty.pojo.ContractSignPersonPojo;
import com.lanlevel.lqbsign.aty.pojo.FinalContractUploadPojo;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.ByteUtil;
import com.lanlevel.lqbsign.utils.FontUtil;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.ScreenUtils;
import com.lanlevel.lqbsign.utils.sign.CustomMakeSignature;
import com.lanlevel.lqbsign.utils.sign.CustomPrivateKeySignature;
import com.lanlevel.lqbsign.view.MyWebView;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import cz.msebera.android.httpclient.Header;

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
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 合同预览页面
 */
@SuppressLint("JavascriptInterface")
public class PreviewContractSignContractContentAty extends BaseAty implements HttpRequestCallback<Object> {


    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;//自定义标题栏布局
    @BindView(R.id.js_talk)
    MyWebView webView;//多功能的webView
    @BindView(R.id.commit_contract_id)
    TextView commit_contract_id;
    @BindView(R.id.lRecyclerView)
    LRecyclerView lRecyclerView;//附件显示列表
    /**
     * Its width and the page size set pdfWwer and highIn in calculatePdfWidthOrHeight, and its
     * bounds limit where the signature image can be dragged.
     */
    @BindView(R.id.pdfView)
    PDFView pdfView;//pdf文档显示控件
    @BindView(R.id.pange_no_page_size_id)
    TextView pange_no_page_size_id;
    /**
     * Draggable signature image laid over the PDF; its left and top plus its size become the
     * signature rectangle in sign(), and submitting is refused while it is INVISIBLE.
     */
    @BindView(R.id.sign_img_id)
    ImageView sign_img_id;
    @BindView(R.id.pdf_content)
    LinearLayout pdf_content;
    @BindView(R.id.add_sign_id)
    LinearLayout add_sign_id;

    private ContractAnnexAdapter contractAnnexAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Local path of the PDF to preview and sign, from the intent; sign() reads it through a file
     * Uri and calculatePdfWidthOrHeight opens it for the page size.
     */
    private String pdfUrl;
    int pageCount = 0;
    /**
     * Drag state: x1 and y1 hold the last raw touch point, the others the image's bounds in
     * pdfView pixels; left and top stay 0 until the first drag, and they are what sign() converts
     * to PDF coordinates.
     */
    int x1, y1, newX, newY, dX, dY, left, top, right, bottom;
    /**
     * Page loaded into the WebView that supplies web3Functions; isAppPageUrl treats only URLs with
     * its scheme, host and port as in-app pages.
     */
    String detailUrl = "https://sign-service.example/forApp/#/";
    int imageHight;//签名的图片高度
    /**
     * Directory under external storage for the signed PDF and iText's temporary file; fillData
     * creates it, and the submit button asks for WRITE_EXTERNAL_STORAGE before anything is written
     * here.
     */
    private String download = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator + MyApp.appContext.getPackageName() + File.separator;// 拼接文件或文件夹或路径
    /**
     * Zero-based, as PDFView reports it; sign() adds 1 because iText numbers pages from 1.
     */
    private int pageNo = 0;//当前在第几页
    /**
     * Attachments the user can still remove in the list; sign() appends the signed PDF to it.
     */
    private List<Annex> annexes;
    /**
     * JSON copy of annexes made after signing; the attachment loop iterates and removes from this
     * copy, so annexes itself keeps its entries.
     */
    private List<Annex> annexeTemp;
    public static final int SHARE_REQUEST_CODE = 1003;
    /**
     * Set to annexes.size() after signing, the signed PDF included, and sent as fileNum.
     */
    private int annexNum = 0;
    /**
     * Kept so getResponse(String) can poll again with the same value when the page returns nothing
     * usable.
     */
    private String res;//上链返回的结果
    private String docName;//文档的名称
    private String ipfsFileName;//ipfs文档名称
    private String ipfsFileType;//文件的类型
    private String ipfsFileSize;//文档的大小
    /**
     * Reused by the fileen step to hash the same attachment that was uploaded.
     */
    private String fileHex;//文件的十六进制字符串

    /**
     * Key of the pending AES step: AESencryption files the result under the field this names, then
     * sets the next key and starts the next encryption.
     */
    private String aESencryptionFlag = "";//获取pfd文档的随机密码是的flag
    /**
     * Party position for the password encryption step, 1 for 甲, 2 for 乙, 3 for 丙; initCC and
     * eccEncryption raise it once per party, whether or not that party has a key.
     */
    private int flag = 0;
    /**
     * Number of receipt polls sent; getResponse gives up once it exceeds 10.
     */
    private int cou = 0;

    /**
     * Filled by initJiaYiBing, with 甲 always the current user. Address, name and id number are
     * replaced with ciphertext during the AES chain, and the public key with the encrypted
     * password during the ECC step.
     */
    private ContractSignPersonPojo contractSignPersonPojoJia = null;
    private ContractSignPersonPojo contractSignPersonPojoYi = null;
    private ContractSignPersonPojo contractSignPersonPojoBing = null;

    /**
     * finalDataPro puts the parties themselves in the list and JSON clones in the copy;
     * personIterator consumes the copy, so the list stays whole for the final people string.
     */
    private List<ContractSignPersonPojo> contractSignPersonPojoList;
    private List<ContractSignPersonPojo> contractSignPersonPojoListCopy;

    /**
     * Lets enFileWithJs create annexIterator only on its first call; later calls keep walking the
     * same iterator whatever list they are given.
     */
    private boolean isOnce = true;

    private Iterator<Annex> annexIterator;

    private Iterator<ContractSignPersonPojo> personIterator;

    /**
     * Raw JSON returned for each uploaded attachment, in upload order.
     */
    private List<String> uploadResponses = new ArrayList<>();

    private List<FinalContractUploadPojo> finalContractUploadPojos = new ArrayList<>();

    /**
     * Payload for deployContract: addresses and creator are set in fillData, name and id in the
     * AES chain, and file count, file list, people list and key in initCC.
     */
    FinalContractUploadPojo finalContractUploadPojo = new FinalContractUploadPojo();

    /**
     * Read from the receipt in getResponse; shown as a QR code, shared, and passed as res to the
     * detail screen.
     */
    private String contractAddress;

    /**
     * Clone of the party whose password encryption is pending; the eccEncryption callback sets its
     * key before it is removed from the copy.
     */
    private ContractSignPersonPojo currentPerson;

    private String bing_mobile;

    private String bing_real_name;

    private String bing_id;

    private String bing_address;

    private String bing_company_name;

    private String bing_pub_key;

    private String yi_mobile;

    private String bing_certificationId;
    private String yi_real_name;

    private String yi_id;

    private String yi_address;

    private String yi_company_name;

    private String yi_pub_key;

    private String yi_certificationId;
    /**
     * Read from the intent as a string; parseBoolean gives false for null or anything other than
     * true in any letter case, and then the 丙 extras are neither read nor used.
     */
    private boolean isThreeConstract;//判断是否是三方合同

    private String contract_name;//合同名称

    private String contract_number;//合同编号

    /**
     * initJiaYiBing handles only "1", "2" and "3".
     */
    private String contract_aim;//合同目的 1 2 3 代表甲乙丙分别是哪一方

    /**
     * Record for the current attachment: address on upload, name in the fileen step, then hash and
     * signature, after which it is stored in contractSignFilePojos and replaced by a new one.
     */
    private ContractSignFilePojo contractSignFilePojo = new ContractSignFilePojo();

    /**
     * Finished records in attachment order; initCC joins them into the file list.
     */
    private List<ContractSignFilePojo> contractSignFilePojos = new ArrayList<>();

    private ProgressDialog mProgressDialog;

    private int[] intType;

    /**
     * Reused by isInChangeImageZone so a touch check does not allocate a new Rect.
     */
    private Rect mChangeImageBackgroundRect = null;

    private float pdfHeight;

    private float pdfWidths = 0;

    private float pdfWHper = 0;  //文件宽高比例

    /**
     * Example: a 595-point-wide page in a 360 dp wide view gives about 1.65 points per dp.
     */
    private float pdfWwer = 0;   //文件宽度和显示区域宽度的比例

    private float wighIn = 0;  //pdf显示宽度

    private float highIn = 0;  //pdf显示高度

    /**
     * Filled from the page's getIpfsPswd answer in onPageFinished; used as the AES key argument,
     * as the message for eccEncryption and as pwd in requestData.
     */
    private String randomPwd = "";  //随机密码

    private String fileInfo;   //上传区块链返回参数


    /**
     * 弹出未实名认证的提示框
     */
    private void alertUnAuth() {
        // Full-width dialog that neither back nor an outside touch can close, because the later
        // false calls override the true above. The cancel icon dismisses it, while go_auth opens
        // the authentication screen and leaves the dialog shown.
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        final View view = LayoutInflater.from(this).inflate(R.layout.un_auth_dialog, null);
        dialogFenX.setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的前面
        dialogFenX.setCanceledOnTouchOutside(true);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialogFenX.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialogWindow.setAttributes(lp);
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        dialogFenX.show();
        Button go_auth = view.findViewById(R.id.go_auth_id);
        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();

            }
        });
        go_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(v.getContext(), AuthCenterViewPagerAty.class);
            }
        });

    }

    /**
     * Same dialog style as alertUnAuth, shown when the user has no signature image; going to
     * MySignAty also finishes this screen, so contract creation starts again after a signature is
     * added.
     */
    private void alertGoSign() {
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        final View view = LayoutInflater.from(this).inflate(R.layout.un_sign_dialog, null);
        dialogFenX.setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的前面
        dialogFenX.setCanceledOnTouchOutside(true);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialogFenX.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialogWindow.setAttributes(lp);
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        dialogFenX.show();
        Button go_auth = view.findViewById(R.id.go_auth_id);
        ImageView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();
            }
        });
        go_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.startActivity(v.getContext(), MySignAty.class);
                finish();
            }
        });
    }

    /**
     * Wires up the signature image and the two buttons. The image is loaded from the server path
     * in the user's signatureUrl with the memory cache skipped, so a changed signature is not
     * served from memory; placeholder, error and fallback use one drawable.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public void setListener() {

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.image18)
                .error(R.mipmap.image18)
                .fallback(R.mipmap.image18).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(MyApp.getSingleInstance())
                .load(Config.getServer() + Config.getUserInfo().getSignatureUrl())
                .apply(options)
                .into(sign_img_id);


        // Runs after layout, when the measured height is known; imageHight keeps half of it.
        sign_img_id.post(new Runnable() {
            @Override
            public void run() {
                imageHight = sign_img_id.getHeight() / 2;
            }
        });


        // Reveals the signature image only when the user has a signatureUrl; a null or blank one
        // opens the prompt to create one instead.
        add_sign_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Config.getUserInfo().getSignatureUrl() == null || "".equals(Config.getUserInfo().getSignatureUrl().trim())) {
                    alertGoSign();
                } else {
                    sign_img_id.setVisibility(View.VISIBLE);
                }
            }
        });

        // Consumes every touch so the drag handler keeps receiving the MOVE events that follow
        // DOWN.
        sign_img_id.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MetTouchLeftClick(event);
                return true;
            }
        });

        // Starts the whole pipeline. Only INVISIBLE is checked, so the image must have been
        // revealed through add_sign_id, and a null signatureUrl also stops it because sign() loads
        // the signature graphic from that path.
        commit_contract_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否已经添加了电子签名
                if (sign_img_id.getVisibility() == View.INVISIBLE) {
                    Utils.Toast("请添加签名!");
                    return;
                }

                if (Config.getUserInfo().getSignatureUrl() == null) {
                    Utils.Toast("请添加我的签名!");
                    return;
                }


                dialogUtils.showProgressDialog();//开启加载动画

                //参数: 1 私钥文件名称 2 私钥密码 3 签名的理由 4 签名的地点
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without storage permission the spinner is closed and the request is shown with
                // code 10086; nothing resumes by itself, so the user taps submit again after
                // granting.
                if (!EasyPermissions.hasPermissions(v.getContext(), perms)) {
                    //授权后再点一次提交
                    dialogUtils.dismissProgressDialog();
                    EasyPermissions.requestPermissions(PreviewContractSignContractContentAty.this, "需要访问手机存储权限！", 10086, perms);
                } else {
                    // Signs the PDF in the background; its onPostExecute starts the attachment
                    // uploads.
                    sign("ldk.pfx", "1", "签名测试", "中国上海");
                }
            }
        });
    }

    /**
     * Callback for web3Functions.AESencryption, run on the WebView's JavaScript bridge thread. It
     * files the ciphertext under the field named by aESencryptionFlag, moves the flag on and asks
     * the page for the next encryption. The order is contract name, contract number, then address,
     * name and id number of each party.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void AESencryption(String encrypted) {

        switch (aESencryptionFlag) {
            case "contract_name":
                finalContractUploadPojo.setName(encrypted);
                aESencryptionFlag = "contract_number";
                aESencryption(contract_number, randomPwd);
                break;
            case "contract_number":
                finalContractUploadPojo.setId(encrypted);
                aESencryptionFlag = "jia_address";
                aESencryption(contractSignPersonPojoJia.getAddress(), randomPwd);
                break;
            case "jia_address":
                contractSignPersonPojoJia.setAddress(encrypted);
                aESencryptionFlag = "jia_name";
                aESencryption(contractSignPersonPojoJia.getName(), randomPwd);
                break;
            case "jia_name":
                contractSignPersonPojoJia.setName(encrypted);
                aESencryptionFlag = "jia_idNumber";
                aESencryption(contractSignPersonPojoJia.getIdNumber(), randomPwd);
                break;
            // No break from here to the jia_publicKey case, so the three flag assignments run in a
            // row and the chain goes straight to 乙's address; 甲's type, certification id and
            // public key are not sent through AES.
            case "jia_idNumber":
                contractSignPersonPojoJia.setIdNumber(encrypted);
                aESencryptionFlag = "jia_type";

            case "jia_type":
                aESencryptionFlag = "jia_certificationId";
            case "jia_certificationId":
                aESencryptionFlag = "jia_publicKey";

            case "jia_publicKey":
                aESencryptionFlag = "yi_address";
                aESencryption(String.valueOf(contractSignPersonPojoYi.getAddress()), randomPwd);
                break;
            case "yi_address":
                contractSignPersonPojoYi.setAddress(encrypted);
                aESencryptionFlag = "yi_name";
                aESencryption(String.valueOf(contractSignPersonPojoYi.getName()), randomPwd);
                break;
            case "yi_name":
                contractSignPersonPojoYi.setName(encrypted);
                aESencryptionFlag = "yi_idNumber";
                aESencryption(String.valueOf(contractSignPersonPojoYi.getIdNumber()), randomPwd);
                break;
            case "yi_idNumber":
                contractSignPersonPojoYi.setIdNumber(encrypted);
                // Unlike 甲, 乙's type is sent through AES, but the answer is not stored: the
                // yi_type case only moves the flag on.
                aESencryptionFlag = "yi_type";

                aESencryption(String.valueOf(contractSignPersonPojoYi.getType()), randomPwd);

                break;
            // yi_type falls through yi_certificationId into yi_publicKey. For a two-party contract
            // the chain ends here with the flag left at yi_publicKey, and the password encryption
            // step begins.
            case "yi_type":
                aESencryptionFlag = "yi_certificationId";
            case "yi_certificationId":
                aESencryptionFlag = "yi_publicKey";
            case "yi_publicKey":

                if (!isThreeConstract) {
                    //开始用循环的方式调用eccEncryption加密随机密码
                    finalDataPro();
                    break;
                }
                aESencryptionFlag = "bing_address";
                aESencryption(String.valueOf(contractSignPersonPojoBing.getAddress()), randomPwd);

                break;
            case "bing_address":
                contractSignPersonPojoBing.setAddress(encrypted);
                aESencryptionFlag = "bing_name";
                aESencryption(String.valueOf(contractSignPersonPojoBing.getName()), randomPwd);
                break;
            case "bing_name":
                contractSignPersonPojoBing.setName(encrypted);
                aESencryptionFlag = "bing_idNumber";
                aESencryption(String.valueOf(contractSignPersonPojoBing.getIdNumber()), randomPwd);
                break;
            case "bing_idNumber":
                contractSignPersonPojoBing.setIdNumber(encrypted);
                aESencryptionFlag = "bing_type";

                aESencryption(String.valueOf(contractSignPersonPojoBing.getType()), randomPwd);
                break;
            // Same fall-through for 丙; the flag is parked at fileen before the password encryption
            // step starts.
            case "bing_type":
                aESencryptionFlag = "bing_certificationId";
            case "bing_certificationId":
                aESencryptionFlag = "bing_publicKey";
            case "bing_publicKey":

                aESencryptionFlag = "fileen";
                //开始用循环的方式调用eccEncryption加密随机密码
                finalDataPro();
                break;
            // Reached from enFileWithJsResult: the ciphertext is the current attachment's name,
            // and the next step hashes the same fileHex that was uploaded.
            case "fileen":
                contractSignFilePojo.setFlieName(encrypted);
                getFileHash("filehash", fileHex);
                break;


            // Any other key, the initial empty flag included, starts or continues the attachment
            // loop over annexeTemp.
            default:
                enFileWithJs(annexeTemp);
                break;

        }

    }


    /**
     * Posts to the UI thread because WebView methods must run there, while AESencryption calls
     * this from the bridge thread. Content goes through escapeJs so a quote or backslash in a name
     * cannot end the script's string literal; the password comes from the randomPwd field. The
     * result arrives through AESencryption, and the ValueCallback only logs.
     */
    public void aESencryption(String content, String randomPass) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:web3Functions.AESencryption('" + escapeJs(content) + "','" + randomPwd + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("value=:", value);
                    }
                });

            }
        });

    }

    //转义js单引号字符串中的特殊字符
    private static String escapeJs(String value) {
        // Null passes through; concatenated into the script it becomes the text null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 用当前签约方的公钥加密随机密码
     */
    public void eccEncryption(String publicKey, String randomPass) {
        // Raises flag before choosing, so the call for 甲 uses 1. The key is read from the original
        // party at that position, not from the publicKey argument, and sent with randomPass as
        // JSON. For position 3 in a two-party contract no script is run.
        flag++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                switch (flag) {
                    case 1:
                        jsonObject.put("publicKey", contractSignPersonPojoJia.getPublicKey());
                        break;
                    case 2:
                        jsonObject.put("publicKey", contractSignPersonPojoYi.getPublicKey());
                        break;
                    case 3:
                        if (isThreeConstract) {
                            jsonObject.put("publicKey", contractSignPersonPojoBing.getPublicKey());
                            break;
                        } else {
                            return;
                        }
                    default:
                        break;
                }
                jsonObject.put("msg", randomPass);
                webView.evaluateJavascript("javascript:web3Functions.eccEncryption('" + JSONObject.toJSONString(jsonObject) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("value=:", value);
                    }
                });
            }
        });
    }


    /**
     * 用私钥对文件hash进行签名
     */
    public void getFileSign(String privateKey, String fileHash) {

        // Sends the wallet private key and the attachment's hash to the page as one JSON string;
        // the signature comes back through getFileSign(String).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("privateKey", privateKey);
                jsonObject.put("fileHash", fileHash);
                webView.evaluateJavascript("javascript:web3Functions.getFileSign('" + JSONObject.toJSONString(jsonObject) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("value=:", value);
                    }
                });
            }
        });
    }


    /**
     * 文件签名的返回, 记录后继续处理下一个附件
     *
     * @param data 文件签名
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getFileSign(String data) {
        // Finishes the current attachment on the UI thread: its record gets the signature, is
        // stored and is replaced by a fresh one, and annexIterator.remove drops the attachment
        // from annexeTemp. The list passed to enFileWithJs is ignored because the iterator already
        // exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contractSignFilePojo.setFilePass(data);
                contractSignFilePojos.add(contractSignFilePojo);
                contractSignFilePojo = new ContractSignFilePojo();
                annexIterator.remove();
                enFileWithJs(annexes);
            }
        });

    }

    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void eccEncryption(String data) {
        // Stores the encrypted password as the publicKey of the original party picked by flag and
        // of the clone, then removes the clone from the copy, so initCC moves on to the next party
        // or builds the payload when none is left.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (flag) {
                    case 1:
                        contractSignPersonPojoJia.setPublicKey(data);
                        break;
                    case 2:
                        contractSignPersonPojoYi.setPublicKey(data);
                        break;
                    case 3:
                        contractSignPersonPojoBing.setPublicKey(data);
                        break;
                    default:
                        break;
                }
                currentPerson.setPublicKey(data);
                personIterator.remove();

                initCC();
            }
        });

    }


    /**
     * 计算文件hash
     *
     * @param fileMsg 文件的十六进制字符串
     */
    public void getFileHash(String methodName, String fileMsg) {
        // Puts the attachment's hex string straight into the script; the hash returns through
        // getFileHash(String).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:web3Functions.getFileHash('" + fileMsg + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("value=:", value);
                    }
                });
            }
        });
    }


    /**
     * 调用网页的上链方法
     *
     * @param parame 上链的数据
     */
    public void deployContract(String methodName, String parame) {
        // parame is the JSON of finalContractUploadPojo; the page answers through
        // deployContract(String) with res or err.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:web3Functions.deployContract('" + parame + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("value=:", value);
                    }
                });
            }
        });
    }


    /**
     * 查询上链的结果, 超过10次则失败
     *
     * @param res 上链返回的结果
     */
    public void getResponse(String methodName, String res) {

        // Checked before the increment, so polls go out while cou is 0 through 10, eleven in all,
        // and the twelfth call closes the screen with a failure toast.
        if (cou > 10) {
            dialogUtils.dismissProgressDialog();
            Utils.Toast("创建合同失败!");
            finish();
            return;
        }
        try {
            // Blocks the calling thread, which is the JavaScript bridge thread when a callback
            // calls this, for a second between polls.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.res = res;
        cou++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:web3Functions.getResponse('" + res + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("value=:", value);
                    }
                });
            }
        });
    }


    /**
     * 上链的结果
     *
     * @param data
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void deployContract(String data) {
        // A missing res means the page reported err: the counter is reset and the screen closes.
        // Otherwise this waits a second and getResponse waits another, so the first receipt query
        // goes out about two seconds after the answer.
        Log.e("==上链成功后的hash===", data);
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject.getString("res") == null) {
            cou = 0;
            dialogUtils.dismissProgressDialog();
            Utils.Toast(jsonObject.getString("err"));
            finish();
            return;
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getResponse("", jsonObject.getString("res"));

    }

    /**
     * 文件hash的返回, 开始对文件hash进行签名
     *
     * @param data
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getFileHash(String data) {

        // Records the hash on the current file record, then has the page sign it with the wallet's
        // private key.
        contractSignFilePojo.setFileHash(data);
        getFileSign(Config.getUserWalletAddress().getPrivateKey(), data);

    }


    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void uploadFile2(String data) {
        // Called by the page with the upload result JSON; fileInfo keeps the latest one.
        fileInfo = data;
        enFileWithJsResult(data);
    }

    /**
     * 上链返回的结果
     *
     * @param data
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void getResponse(String data) {

        // An empty or unparsable answer counts as not ready, and polling goes on with the stored
        // res.
        if (data == null || data.trim().length() == 0) {
            getResponse("", res);
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject == null) {
            getResponse("", res);

            return;
        }
        // If status is true, the contract is deployed. When any party address equals the all-zero
        // literal, compared case-insensitively, requestData notifies those parties and the dialog
        // follows once it succeeds; otherwise the dialog shows at once.
        if (jsonObject.getBoolean("status")) {
            boolean hasZeroAddress = false;
            contractAddress = jsonObject.getString("contractAddress");
            contractAddress = contractAddress.trim();
            for (String s : finalContractUploadPojo.getAddress()) {
                if ("0x0000000000000000000000000000000000000000".toUpperCase().equals(s.toUpperCase())) {
                    hasZeroAddress = true;
                    break;
                }
            }
            if (hasZeroAddress) {
                dialogUtils.dismissProgressDialog();
                requestData(0);
            } else {
                dialogUtils.dismissProgressDialog();
                //弹出一个弹窗展示合同地址 (on the main thread: this runs on the page's bridge thread)
                runOnUiThread(this::alertContractCreateSuccess);

            }
        } else {
            dialogUtils.dismissProgressDialog();
            Utils.Toast(jsonObject.getString("err"));
            finish();

        }

    }

    /**
     * Builds 甲, 乙 and, for three parties, 丙 into a new list in that order.
     */
    public List<ContractSignPersonPojo> proPersonData(List<ContractSignPersonPojo> dataList) {
        List<ContractSignPersonPojo> contractSignPersonPojos = new ArrayList<ContractSignPersonPojo>();
        contractSignPersonPojos.add(contractSignPersonPojoJia);
        contractSignPersonPojos.add(contractSignPersonPojoYi);
        if (isThreeConstract) {
            contractSignPersonPojos.add(contractSignPersonPojoBing);
        }
        return contractSignPersonPojos;

    }


    /**
     * 逐个上传附件, 全部上传后开始加密合同信息
     *
     * @param annexes
     */
    public void enFileWithJs(List<Annex> annexes) {

        // The iterator is made once over the first list passed, which is annexeTemp from
        // onPostExecute. When it is exhausted the attachment phase is over and the AES chain
        // starts with the contract name, so with no attachments the chain starts at once.
        if (isOnce) {
            isOnce = false;
            annexIterator = annexes.iterator();

        }

        if (!annexIterator.hasNext()) {
            aESencryptionFlag = "contract_name";
            aESencryption(contract_name, randomPwd);

        } else if (annexIterator.hasNext()) {

            // Reads the whole file into memory and hex-encodes it; name, type and size go into
            // fields for the steps that follow, and the page answers through uploadFile2.
            Annex annex = annexIterator.next();
            ipfsFileType = annex.getAnnexType();
            byte[] fileByte = ByteUtil.file2Byte(annex.getPath());
            ipfsFileName = String.valueOf(annex.getAnnexName());
            ipfsFileSize = String.valueOf(fileByte.length);
            fileHex = ByteUtil.byte2HexStr(fileByte);

            webView.evaluateJavascript("javascript:web3Functions.uploadFile2('" + fileHex + "','" + randomPwd + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e("value=:", value);
                }
            });

        }

    }

    /**
     * Starts the password encryption step. The copy comes from a JSON round trip, so its entries
     * are separate objects that personIterator can remove.
     */
    private void finalDataPro() {
        contractSignPersonPojoList = new ArrayList<>();
        contractSignPersonPojoList.add(contractSignPersonPojoJia);
        contractSignPersonPojoList.add(contractSignPersonPojoYi);
        if (isThreeConstract) {
            contractSignPersonPojoList.add(contractSignPersonPojoBing);
        }
        contractSignPersonPojoListCopy = JSONArray.parseArray(JSONObject.toJSONString(contractSignPersonPojoList), ContractSignPersonPojo.class);
        personIterator = contractSignPersonPojoListCopy.iterator();
        initCC();
    }

    private void initCC() {

        // All parties are handled, so the payload is built. Each file adds one #-prefixed entry of
        // address, name, hash and pass joined by &; the first file carries its signature and every
        // later one carries 0.
        if (!personIterator.hasNext()) {
            proPersonData(new ArrayList<>());

            finalContractUploadPojo.setFileNum(annexNum);

            String fileList = "";


            for (int i = 0; i < contractSignFilePojos.size(); i++) {
                ContractSignFilePojo contractSignFilePojo = contractSignFilePojos.get(i);

                if (i == 0) {
                    fileList += "#" + contractSignFilePojo.getFileAddress() + "&" + contractSignFilePojo.getFlieName() + "&" + contractSignFilePojo.getFileHash() + "&" + contractSignFilePojo.getFilePass();
                } else {
                    fileList += "#" + contractSignFilePojo.getFileAddress() + "&" + contractSignFilePojo.getFlieName() + "&" + contractSignFilePojo.getFileHash() + "&" + 0;
                }
            }


            String people = "";
            int count = 0;
            // Uses the original parties, which now hold the AES ciphertexts and encrypted
            // passwords; a party with no key gets the text public. The first entry, 甲, gets the
            // current time and the others 0. Example for contract_aim 1:
            // #n1&i1&0&c1&t&k1#n2&i2&1&c2&0&k2 before the leading # is cut.
            for (ContractSignPersonPojo pojo : contractSignPersonPojoList) {
                if (pojo.getPublicKey() == null) {
                    pojo.setPublicKey("public");
                }
                String pub = pojo.getPublicKey();

                count++;

                if (count == 1) {//甲 is always me, who signs on creating
                    people += "#" + pojo.getName() + "&" + pojo.getIdNumber() + "&" + pojo.getType() + "&" + pojo.getCertificationId() + "&" + System.currentTimeMillis() + "&" + pub;
                } else {
                    people += "#" + pojo.getName() + "&" + pojo.getIdNumber() + "&" + pojo.getType() + "&" + pojo.getCertificationId() + "&0&" + pub;
                }


            }
            // The file list is repeated once per party address. Example with one file F and two
            // parties: #F plus # plus #F gives #F##F, and cutting the first # and collapsing ##
            // yields F#F.
            int size = finalContractUploadPojo.getAddress().size();
            String oneList = fileList;//每个签约方一份
            for (int i = 1; i < size; i++) {
                fileList += "#" + oneList;
            }

            if (!fileList.startsWith("#")) {

            } else {
                fileList = fileList.substring(1);
            }

            if (fileList.contains("##")) {
                fileList = fileList.replaceAll("##", "#");
            }
            finalContractUploadPojo.setFileList(fileList);
            finalContractUploadPojo.setPeopleList(people.substring(1));
            // The creator's wallet private key goes into the payload sent to the page.
            finalContractUploadPojo.setPrivateKeyA(Config.getUserWalletAddress().getPrivateKey());

            //调用上链的方法, 传入上链的数据
            deployContract("depo", JSONObject.toJSONString(finalContractUploadPojo));
        } else if (personIterator.hasNext()) {
            // A party without a public key is skipped with no page call, and flag still moves on
            // so the next party's eccEncryption reads the right position. Example: when 乙 has no
            // key in a three-party contract, flag is 2 before 丙's call makes it 3.
            currentPerson = personIterator.next();
            if (currentPerson.getPublicKey() == null) {
                flag++;//keeps flag on this party's position
                initCC();
            } else {
                eccEncryption(currentPerson.getPublicKey(), randomPwd);
            }
        }
    }


    /**
     * 附件上传成功后的返回, 记录文件在ipfs上的路径, 然后加密文件名
     *
     * @param jsonData
     */
    public void enFileWithJsResult(String jsonData) {

        // The upload answer's filePath becomes the current file's address; the attachment name is
        // then AES-encrypted under the fileen key, whose callback continues with the hash.
        JSONObject jsonObject = JSONObject.parseObject(jsonData);
        String filePath = jsonObject.getString("filePath");
        contractSignFilePojo.setFileAddress(filePath);
        uploadResponses.add(jsonData);
        aESencryptionFlag = "fileen";
        aESencryption(ipfsFileName, randomPwd);

    }

    /**
     * 签名代码
     *
     * @param pfxName   证书文件名称
     * @param pfxPass   证书密码
     * @param reason    签名理由
     * @param location  签名地点
     */
    private void sign(final String pfxName, final String pfxPass, final String reason, final String location) {
        // Signs on a background thread. onPostExecute runs on the UI thread and closes
        // mProgressDialog. On failure it also closes the shared spinner; on success it starts the
        // attachment phase from a JSON copy of annexes.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPostExecute(Boolean signed) {
                super.onPostExecute(signed);
                mProgressDialog.dismiss();
                if (!signed) {//没有签好的文档, 不上传也不创建合同
                    dialogUtils.dismissProgressDialog();
                    Utils.Toast("签名失败,请重试!");
                    return;
                }

                //签名好才开始加密文件, 以及加密合同
                annexeTemp = JSONArray.parseArray(JSONObject.toJSONString(annexes), Annex.class);
                enFileWithJs(annexeTemp);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            protected Boolean doInBackground(Void... params) {

                //证书文件只放在应用私有目录, 用完即删
                File pfx = new File(getFilesDir(), pfxName);
                try {

                    // PKCS12 密钥库实例化
                    KeyStore keyStore = KeyStore.getInstance("PKCS12");

                    //设置密钥库文件（存储到应用私有目录）
                    ByteUtil.decoderBase64File(Config.getUserInfo().getGenCert(), pfx.getPath());
                    // The base64 certificate from the user profile is first written to the file
                    // and then loaded as PKCS12 with pfxPass, which also unlocks the key.
                    keyStore.load(new FileInputStream(pfx), pfxPass.toCharArray());

                    // Only the first alias is used, so the chain and the private key must sit
                    // under it.
                    String alias = keyStore.aliases().nextElement();
                    Certificate[] chain = keyStore.getCertificateChain(alias);
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, pfxPass.toCharArray());

                    BouncyCastleProvider provider = new BouncyCastleProvider();
                    // Registers the SpongyCastle provider so the signature object can name it.
                    Security.addProvider(provider);
                    CustomPrivateKeySignature pks = new CustomPrivateKeySignature(privateKey, "SHA-256", provider.getName());

                    //保存签名后的pdf文档
                    File file = new File(download, "sign_" + docName);
                    // Output is sign_ plus docName in download, and an earlier file of that name
                    // is overwritten.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    Log.e("签名后的pdf:", download + "sign_" + docName);

                    //签名后的pdf作为附件, 签好了才加入, 重试时不会重复
                    Annex signedAnnex = new Annex(download + File.separator + "sign_" + docName, "sign_" + docName, getFileType(docName));
                    // Signing happens in the overload below; an IOException,
                    // GeneralSecurityException or DocumentException skips the add and returns
                    // false.
                    sign(Uri.fromFile(new File(pdfUrl)), outputStream, chain, pks, "SHA-256", provider.getName(), MakeSignature.CryptoStandard.CADES, reason, location);
                    annexes.add(signedAnnex);

                    // Counts the signed PDF too. Example: two attachments left in the list give 3.
                    annexNum = annexes.size();
                    return true;

                } catch (IOException | GeneralSecurityException | DocumentException e) {
                    e.printStackTrace();
                } finally {
                    // The certificate file is deleted whether signing succeeded or not.
                    pfx.delete();
                }

                return false;
            }
        }.execute();


    }


    /**
     * @param source       --pdf文档的Uri
     * @param outputStream --签名后pdf的输出流
     * @param chain        -- KeyStore密钥库中的证书链
     * @param pk           --签名对象
     * @param digestAlgo   -摘要算法
     * @param provider     --
     * @param subfilter    签名子过滤器 CRYPTOGRAPHICSTANDARD.
     * @param reason       -签名理由
     * @param location     -签名地点
     * @throws IOException
     * @throws DocumentException
     * @throws GeneralSecurityException
     */
    public void sign(Uri source, FileOutputStream outputStream, Certificate[] chain, ExternalSignature pk, String digestAlgo, String provider,
                     MakeSignature.CryptoStandard subfilter, String reason, String location) throws GeneralSecurityException, IOException, DocumentException {

        // createSignature with version 0 keeps the PDF's version, and append mode true adds the
        // signature as an incremental update; the named file in download holds iText's temporary
        // data instead of memory.
        PdfReader reader = new PdfReader(getContentResolver().openInputStream(source));
        PdfStamper stamper = PdfStamper.createSignature(reader, outputStream, '\0', new File(download + File.separator + "si_gn_" + docName), true);

        // 签名的外观
        PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
        appearance.setReason(reason);
        appearance.setLocation(location);

        //把签名图片的位置和大小(像素)换算成pdf左下角为原点的坐标(pdfWwer: 每dp的pdf点数)
        float x = FontUtil.px2dp(this, left) * pdfWwer;

        // View y grows downward and PDF y upward, so highIn minus the image height and top gives
        // the gap below the image, which becomes the rectangle's lower edge. Example: highIn 1000
        // px, image 100 px and top 300 px leave 600 px from the bottom.
        float y = FontUtil.px2dp(this, highIn - sign_img_id.getHeight() - top) * pdfWwer;

        System.out.println(x + "  ,  " + y + " ,   " + x + "240  ,  " + y + "120");

        // The rectangle spans the image's width and height in points on page pageNo + 1; the field
        // name is the current time in milliseconds, so each call creates a new field.
        appearance.setVisibleSignature(new Rectangle(x, y, x + FontUtil.px2dp(this, sign_img_id.getWidth()) * pdfWwer, y + FontUtil.px2dp(this, sign_img_id.getHeight()) * pdfWwer), pageNo + 1, String.valueOf(System.currentTimeMillis()));
        // GRAPHIC draws only the image, fetched again from the server path in signatureUrl, with
        // no text.
        appearance.setRenderingMode(PdfSignatureAppearance.RenderingMode.GRAPHIC);
        appearance.setSignatureGraphic(Image.getInstance(new URL(Config.getServer() + Config.getUserInfo().getSignatureUrl())));

        CustomMakeSignature.signDetached(appearance, new BouncyCastleDigest(), pk, chain, null, null, null, 0, subfilter);
    }


    /**
     * getDrawingRect gives the view's rectangle in its own coordinates; setting left and top to
     * the screen position and shifting right and bottom by the same amount turns it into screen
     * coordinates for a raw touch point.
     */
    private boolean isInChangeImageZone(View v, int x, int y) {
        if (mChangeImageBackgroundRect == null) mChangeImageBackgroundRect = new Rect();
        v.getDrawingRect(mChangeImageBackgroundRect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        mChangeImageBackgroundRect.left = location[0];
        mChangeImageBackgroundRect.top = location[1];
        mChangeImageBackgroundRect.right += location[0];
        mChangeImageBackgroundRect.bottom += location[1];
        return mChangeImageBackgroundRect.contains(x, y);
    }


    //滑动控制（改变签名图片的位置） 实现图片移动
    private void MetTouchLeftClick(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so moving the view does not move the reference
                // point.
                x1 = (int) event.getRawX();
                y1 = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                newY = (int) event.getRawY();
                newX = (int) event.getRawX();
                // Delta from the previous event, because x1 and y1 are updated at the end of each
                // move.
                dY = newY - y1;
                dX = newX - x1;
                left = sign_img_id.getLeft() + dX;
                bottom = sign_img_id.getBottom() + dY;
                right = sign_img_id.getRight() + dX;
                top = sign_img_id.getTop() + dY;

                // Each clamp keeps the size and pins one edge to pdfView. Example: a 200 px wide
                // image dragged to left -30 gets left 0 and right 200; if the image is wider than
                // pdfView, the right clamp, applied later, wins.
                if (left < 0) {
                    left = 0;
                    right = left + sign_img_id.getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + sign_img_id.getHeight();
                }

                if (right > pdfView.getWidth()) {
                    right = pdfView.getWidth();
                    left = right - sign_img_id.getWidth();
                }

                if (bottom > pdfView.getHeight()) {
                    bottom = pdfView.getHeight();
                    top = bottom - sign_img_id.getHeight();
                }
                Log.e("移动", "是l是l是==" + left);
                Log.e("移动", "是t是t是==" + top);
                Log.e("移动", "是r是r是==" + right);
                Log.e("移动", "是b是b是==" + bottom);
                //把签名的位置坐标转换成pdf左下角的坐标 开始//

                float xPdf = left / pdfWwer;
                // These PDF coordinates are only logged; sign() computes its own from left and
                // top.
                float yPdf = highIn - (sign_img_id.getHeight() + top);

                float yPdfs = yPdf / pdfWwer;

                Log.e("$$$$$$$$移动", "===" + xPdf);
                Log.e("########移动", "===" + yPdfs);
                //把签名的位置坐标转换成pdf左下角的坐标 结束//
                if (top >= 0) {
                    // layout moves the view directly, and the left and top fields, not the view,
                    // are what sign() reads later.
                    sign_img_id.layout(left, top, right, bottom);
                }
                x1 = newX;//把最后一个x的坐标值赋值给X1，以便下次move的时候用
                y1 = newY;//把最后一个y的坐标值赋值给Y1，以便下次move的时候用
            }
            break;
        }
    }


    /**
     * 计算比例值
     */
    public void calculatePdfWidthOrHeight(int pageCount, String pdfUrl) {
        // Called on each page change with the page count. getPageSize takes a 1-based page number,
        // so passing the count reads the last page's size, and that size is used whichever page is
        // shown.
        try {


            this.pageCount = pageCount;
            PdfReader pdfReader = new PdfReader(new FileInputStream(pdfUrl));
            Document document = new Document(pdfReader.getPageSize(this.pageCount));
            pdfWidths = document.getPageSize().getWidth();
            pdfHeight = document.getPageSize().getHeight();


            int width = pdfView.getWidth();

            float dp = FontUtil.px2dp(this, width);  //pdfView的宽度dp

            wighIn = FontUtil.dp2px(this, dp);  //pdfView的宽度px

            // Example: a 595 by 842 point page in a 360 dp wide view gives pdfWHper about 0.707,
            // pdfWwer about 1.65 points per dp and a view height of about 509 dp.
            pdfWHper = pdfWidths / pdfHeight;
            pdfWwer = pdfWidths / dp;

            float waterMarkHeightDP = dp / pdfWHper; //算出来的高度--dp
            highIn = FontUtil.dp2px(this, waterMarkHeightDP);


            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(this, waterMarkHeightDP));
            // Resizing pdfView to the page's aspect ratio makes highIn the on-screen page height,
            // which both drag clamping and sign() rely on.
            pdfView.setLayoutParams(rl);


        } catch (Exception e) {
            // Failures are only printed, and the previous ratios stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Reads the intent extras, builds the parties, shows the PDF and attachment list, loads the
     * page that supplies web3Functions and records the party addresses for the payload. The
     * spinner shown here is closed when that page finishes loading.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    public void fillData() {
        MyApp.addActivity(this);
        dialogUtils.showProgressDialog();//开启加载动画

        annexes = JSONObject.parseArray(getIntent().getStringExtra("annexes"), Annex.class);
        pdfUrl = getIntent().getStringExtra("pdfUrl");


        // Replaced with a fixed name in initDoc, so the signed file and its annex use that fixed
        // name rather than the source file's.
        docName = new File(pdfUrl).getName();

        contract_name = getIntent().getStringExtra("contract_name");
        contract_number = getIntent().getStringExtra("contract_number");
        contract_aim = getIntent().getStringExtra("contract_aim");
        isThreeConstract = Boolean.parseBoolean(getIntent().getStringExtra("isThreeConstract"));
        yi_mobile = getIntent().getStringExtra("yi_mobile");
        yi_company_name = getIntent().getStringExtra("yi_company_name");
        yi_id = getIntent().getStringExtra("yi_id");
        yi_address = getIntent().getStringExtra("yi_address");
        yi_real_name = getIntent().getStringExtra("yi_real_name");
        yi_pub_key = getIntent().getStringExtra("yi_pub_key");
        yi_certificationId = getIntent().getStringExtra("yi_certificationId");

        if (isThreeConstract) {
            bing_mobile = getIntent().getStringExtra("bing_mobile");
            bing_company_name = getIntent().getStringExtra("bing_company_name");
            bing_id = getIntent().getStringExtra("bing_id");
            bing_address = getIntent().getStringExtra("bing_address");
            bing_real_name = getIntent().getStringExtra("bing_real_name");
            bing_pub_key = getIntent().getStringExtra("bing_pub_key");
            bing_certificationId = getIntent().getStringExtra("bing_certificationId");
        }


        //设置状态栏颜色
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);
        mProgressDialog = new ProgressDialog(this);

        nav_lu.setTitle("预览合同内容");
        //初始化存储路径
        File file = new File(download);
        if (!file.exists()) {
            boolean isMkdirs = file.mkdirs();// 创建该目录
            Log.e("isMkdirs:", String.valueOf(isMkdirs));
        }

        //初始化甲...
        initJiaYiBing();
        //初始化pdfView.
        initDoc(pdfUrl);

        //配置适配器
        contractAnnexAdapter = new ContractAnnexAdapter(1, this, annexes, (view, annex, position) -> {
            // Removing an attachment here also removes it from the list that is later signed and
            // uploaded. The list is 90 dp tall for two or more entries and 60 dp per entry
            // otherwise, so the last removal collapses it to 0.
            annexes.remove(annex);
            int lRecyclerViewHeight = 0;

            if (annexes.size() > 1) {
                lRecyclerViewHeight = 90;
            } else {
                lRecyclerViewHeight = annexes.size() * 60;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, FontUtil.dp2px(this, lRecyclerViewHeight));
            lRecyclerView.setLayoutParams(layoutParams);
            contractAnnexAdapter.setData(annexes);
            contractAnnexAdapter.notifyDataSetChanged();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(linearLayoutManager);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(contractAnnexAdapter);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);

        //初始化js
        initJs();
        // The order 甲, 乙, 丙 matches the party order in the people list and the index checks in
        // requestData.
        List<String> addressList = new ArrayList<>();
        addressList.add(contractSignPersonPojoJia.getAddress());

        addressList.add(contractSignPersonPojoYi.getAddress());
        if (isThreeConstract) {
            addressList.add(contractSignPersonPojoBing.getAddress());
        }
        finalContractUploadPojo.setAddress(addressList);
        finalContractUploadPojo.setCreateAddress(contractSignPersonPojoJia.getAddress());

    }

    /**
     * The current user is always 甲. The fourth argument is each party's role number: the user's is
     * contract_aim minus one, and 乙 and 丙 take the two left in ascending order. Certification ids
     * are parsed as ints, so a missing or non-numeric one throws NumberFormatException, and any
     * other contract_aim leaves the parties null.
     */
    private void initJiaYiBing() {
        //根据自己的角色确定甲乙丙各方

        UserInfo userInfo = Config.getUserInfo();
        switch (contract_aim) {
            case "1":
                contractSignPersonPojoJia = new ContractSignPersonPojo(userInfo.getWalletAddress(), userInfo.getRealName(), userInfo.getNumber(), 0, userInfo.getId(), userInfo.getPublicKey());
                contractSignPersonPojoYi = new ContractSignPersonPojo(yi_address, yi_real_name, yi_id, 1, Integer.parseInt(yi_certificationId), yi_pub_key);
                if (isThreeConstract) {
                    contractSignPersonPojoBing = new ContractSignPersonPojo(bing_address, bing_real_name, bing_id, 2, Integer.parseInt(bing_certificationId), bing_pub_key);
                }
                break;
            case "2":
                contractSignPersonPojoJia = new ContractSignPersonPojo(userInfo.getWalletAddress(), userInfo.getRealName(), userInfo.getNumber(), 1, userInfo.getId(), userInfo.getPublicKey());
                contractSignPersonPojoYi = new ContractSignPersonPojo(yi_address, yi_real_name, yi_id, 0, Integer.parseInt(yi_certificationId), yi_pub_key);
                if (isThreeConstract) {
                    contractSignPersonPojoBing = new ContractSignPersonPojo(bing_address, bing_real_name, bing_id, 2, Integer.parseInt(bing_certificationId), bing_pub_key);
                }
                break;
            case "3":
                contractSignPersonPojoJia = new ContractSignPersonPojo(userInfo.getWalletAddress(), userInfo.getRealName(), userInfo.getNumber(), 2, userInfo.getId(), userInfo.getPublicKey());
                contractSignPersonPojoYi = new ContractSignPersonPojo(yi_address, yi_real_name, yi_id, 0, Integer.parseInt(yi_certificationId), yi_pub_key);
                if (isThreeConstract) {
                    contractSignPersonPojoBing = new ContractSignPersonPojo(bing_address, bing_real_name, bing_id, 1, Integer.parseInt(bing_certificationId), bing_pub_key);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Shows the PDF only if the path exists locally; otherwise there is just a toast and the PDF
     * view stays empty.
     */
    private void initDoc(String pdfUrl) {
        docName = "file_contect_qy2.pdf";
        File file = new File(pdfUrl);
        if (file.exists()) {
            Log.d("print", "本地存在");
            displayFile(file.toString());
            return;
        }
        Utils.Toast("文件不存在");
    }


    /**
     * onPageChange recalculates the page geometry, stores the zero-based page and shows it as
     * page+1/count, for example 1/3 on the first of three pages.
     */
    private void displayFile(String pdfUrl) {
        //调用PdfiumAndroid框架类显示文档
        pdfView.fromFile(new File(pdfUrl))
                .fitEachPage(true) // 每页大小适应屏幕
                .pageSnap(true)
                .pageFling(true)
                .nightMode(false)
                .enableAnnotationRendering(true) // 显示批注
                .enableAntialiasing(true) //抗锯齿渲染
                .enableSwipe(true) // 支持侧面滑动
                .enableDoubletap(false) //关闭双击
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int count) {
                        calculatePdfWidthOrHeight(count, pdfUrl);
                        pageNo = page;
                        pange_no_page_size_id.setText((page + 1) + "/" + count);
                        Log.e("iozhaq:", String.valueOf(page));
                        Log.e("iozhaq:", String.valueOf(count));
                    }
                })
                .swipeHorizontal(false)
                .pageSnap(true)
                .autoSpacing(true)
                .pageFling(true)
                .load();
        //用于初始化加载
        //里面的参数大于等于1.0;
        pdfView.zoomTo(3f);//先设置大的缩放率，再缩小，就会显示有高清变模糊的
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
        }
        pdfView.zoomTo(1f);

    }

    /**
     * Returns the text after the last dot, or an empty string for a null, empty or dotless name.
     * Example: a.b.pdf gives pdf.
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


    //页面销毁的生命周期方法
    @Override
    protected void onDestroy() {

        super.onDestroy();

    }


    @SuppressLint("SetJavaScriptEnabled")
    public void initJs() {
        //WebView加载web资源
        webView.getSettings().setJavaScriptEnabled(true);// 启用javaScript
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setUseWideViewPort(true);//设置H5中的宽度自适应屏幕
        webView.addJavascriptInterface(PreviewContractSignContractContentAty.this, "nativeObj");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setInitialScale(70);


        // 缩放操作
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setBlockNetworkImage(false);
        webView.requestFocus();
        webView.getSettings().setSupportMultipleWindows(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);    // 设置可以使用localStorage
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //webView中的下载监听
                Log.e("===", url);
            }
        });
        webView.getSettings().setDatabaseEnabled(true);//设置可以使用数据库
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//开启屏幕自适应功能
        webView.getSettings().setLoadWithOverviewMode(true);//保持加载界面正常显示
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);//设置浏览器能否播放当前网页的插件
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //对后退键进行监听, 返回到上一级WebView
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes to the previous page in the WebView history while there is one;
                // otherwise the key is left to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {//表示按返回键 时的操作
                    if (webView.canGoBack()) {
                        webView.goBack();
                        //后退
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Passed to each background command thread below as its message handler.
            Handler myHandler = new Handler();

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("111", "onPageFinished: 方法被调用");


                // Closes the spinner opened in fillData, then asks the page for the random
                // password; the value arrives JSON-quoted, so the quotes are removed.
                dialogUtils.dismissProgressDialog();
                view.evaluateJavascript("javascript:web3Functions.getIpfsPswd('0xb8cd07e48c97b1f26b959047824bd1639ed2d835')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("JS_TALK:", "查询随机密码的方法被调用, 等待异步返回结果");
                        randomPwd = value.replaceAll("\"", "");
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                //处理js调用  androidhtml://call?id=...
                if (url.startsWith("androidhtml")) {
                    // The command id is everything after the first id=. The command and its
                    // arguments are fetched by that id and run on a new thread, and true stops the
                    // WebView from loading the URL; if building the handler throws, false lets the
                    // WebView load it itself.
                    String cmdId = url.substring(url.indexOf("id=") + 3);
                    String cmdJson = AppJavascriptInterface.getCmdOnce(cmdId);

                    String argsJson = AppJavascriptInterface.getArgOnce(cmdId);
                    JSONObject cmd = JSONObject.parseObject(cmdJson);
                    JSONObject args = JSONObject.parseObject(argsJson);
                    try {
                        AsynServiceHandler asynServiceHandler = new AsynServiceHandlerImpl();
                        asynServiceHandler.setKey(cmdId);
                        asynServiceHandler.setService(cmd.getString("service"));
                        asynServiceHandler.setAction(cmd.getString("action"));
                        asynServiceHandler.setArgs(args);
                        asynServiceHandler.setWebView(webView);
                        asynServiceHandler.setMessageHandler(this.myHandler);
                        Thread thread = new Thread(asynServiceHandler, "asyn_0");
                        thread.start();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }


                }
                // Same-site links load in this WebView; anything else goes to an external app, and
                // true is returned even when no app can handle it.
                if (isAppPageUrl(request.getUrl())) {
                    view.loadUrl(url);
                    return true;
                }
                //其他地址交给系统浏览器打开
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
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

        webView.loadUrl(detailUrl);


    }


    //判断地址是否属于合同页面所在的站点
    private boolean isAppPageUrl(Uri uri) {
        // Scheme and host are compared ignoring case, and ports must be equal, where a URL with no
        // port gives -1. Example: another path on the same https host passes, while the same host
        // over http does not.
        Uri base = Uri.parse(detailUrl);
        return uri != null
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                && base.getPort() == uri.getPort();
    }


    /**
     * For what 0, notifies the parties whose address is the all-zero literal: indexes 0 and 3 map
     * to 甲, 1 to 乙 and 2 to 丙, and the matching certification ids are joined with commas. The
     * server's answer comes back through onRequestSuccess or onRequestFail with the same what.
     */
    private void requestData(int what) {

        if (what == 0) {
            TreeMap<String, Object> stringObjectTreeMap = new TreeMap<>();
            stringObjectTreeMap.put("fromId", Config.getUserInfo().getId());
            String toId = "";
            for (int i = 0; i < finalContractUploadPojo.getAddress().size(); i++) {
                switch (i) {
                    case 0:
                        if ("0x0000000000000000000000000000000000000000".toUpperCase().equals(finalContractUploadPojo.getAddress().get(0).toUpperCase())) {
                            toId = toId + "," + contractSignPersonPojoJia.getCertificationId();
                        }
                        break;
                    case 1:
                        if ("0x0000000000000000000000000000000000000000".toUpperCase().equals(finalContractUploadPojo.getAddress().get(1).toUpperCase())) {
                            toId = toId + "," + contractSignPersonPojoYi.getCertificationId();
                        }
                        break;
                    case 2:
                        if ("0x0000000000000000000000000000000000000000".toUpperCase().equals(finalContractUploadPojo.getAddress().get(2).toUpperCase())) {
                            toId = toId + "," + contractSignPersonPojoBing.getCertificationId();
                        }
                        break;
                    case 3:
                        if ("0x0000000000000000000000000000000000000000".toUpperCase().equals(finalContractUploadPojo.getAddress().get(3).toUpperCase())) {
                            toId = toId + "," + contractSignPersonPojoJia.getCertificationId();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Strips commas at both ends. Example: only 乙 matching, with certification id 5, gives
            // ,5, which becomes 5.
            while (toId.startsWith(",")) {
                toId = toId.substring(1);
            }

            while (toId.endsWith(",")) {
                toId = toId.substring(0, toId.length() - 1);
            }
            stringObjectTreeMap.put("toIds", toId);
            // randomPwd is sent as it is, along with the contract name.
            stringObjectTreeMap.put("pwd", randomPwd);
            stringObjectTreeMap.put("contractName", contract_name);

            HttpUtils.getHttpUtils().executeLoginPost(this, stringObjectTreeMap, "sendMsgForCreatContract", what, this);

        }

    }


    @Override
    public void onRequestSuccess(String result, int what) {
        // An empty result does nothing and leaves the screen open without the dialog; a non-empty
        // one for what 0 shows the success dialog.
        try {
            if (!TextUtils.isEmpty(result)) {
                switch (what) {
                    case 0:
                        dialogUtils.dismissProgressDialog();
                        alertContractCreateSuccess();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestFail(String message, String detail, int what) {
        // When message is the text null, the detail is shown instead.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }

    /**
     * Posts the path string itself as the form field file with fixed headers and returns an empty
     * string at once; the outcome appears only as a toast.
     */
    private String uploadFile(String filePath) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.addHeader("User-Agent", "PostmanRuntime/7.19.0");
        asyncHttpClient.addHeader("Accept", "*/*");
        asyncHttpClient.addHeader("Content-Type", "multipart/form-data; boundary=--------------------------886967594320905217947764");
        asyncHttpClient.addHeader("Accept-Encoding", "gzip, deflate");
        asyncHttpClient.addHeader("Content-Length", "597671");
        asyncHttpClient.addHeader("Connection", "keep-alive");

        RequestParams requestParams = new RequestParams();

        requestParams.add("file", filePath);

        asyncHttpClient.post("https://sign-service.example/ipfs/api/v0/add?stream-channels=true&w=false&n=false", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(PreviewContractSignContractContentAty.this, "Upload Success!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(PreviewContractSignContractContentAty.this, "Upload Fail!", Toast.LENGTH_LONG).show();
            }
        });
        return "";
    }


    /**
     * Shows name, number and a 400 by 400 QR code of contractAddress in a dialog that only its
     * buttons close. Opening the details and cancelling both finish this screen, while sharing
     * leaves it open.
     */
    private void alertContractCreateSuccess() {
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        final View view = LayoutInflater.from(this).inflate(R.layout.contract_create_success_dialog, null);
        dialogFenX.setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的前面
        dialogFenX.setCanceledOnTouchOutside(true);
        //获取当前Activity所在的窗体
        Window dialogWindow = dialogFenX.getWindow();
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialogWindow.setAttributes(lp);
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        LinearLayout share = view.findViewById(R.id.share);
        TextView tv_1 = view.findViewById(R.id.tv_1);
        TextView tv_4 = view.findViewById(R.id.tv_4);
        ImageView qCode = view.findViewById(R.id.q_code);
        TextView go_contract_detail = view.findViewById(R.id.go_contract_detail);
        ImageView cancel = view.findViewById(R.id.cancel);
        tv_1.setText(contract_name);
        tv_4.setText(contract_number);

        qCode.setImageBitmap(CodeUtils.createImage(contractAddress, 400, 400, null));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareDialog(contractAddress);
            }
        });
        go_contract_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("res", contractAddress);

                Utils.startActivity(v.getContext(), ContracDetailViewShouAty.class, bundle);
                cFinish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFenX.dismiss();
                cFinish();
            }
        });
        dialogFenX.show();
    }


    private void cFinish() {
        finish();
    }


    /**
     * Plain-text share through the system chooser, started for a result with SHARE_REQUEST_CODE.
     */
    private void openShareDialog(String text) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "合同地址");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        this.startActivityForResult(Intent.createChooser(intent, "Share"), SHARE_REQUEST_CODE);
    }


    @Override
    public int initView() {
        return R.layout.aty_preview_contract_content_sign_contract;
    }


}
