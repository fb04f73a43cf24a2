/*
 * Collects the details for a new contract and hands them to the preview screen. fillData only
 * continues when a wallet address exists. It then shows the owner's name and ID number, and can
 * prefill the first counterparty's phone from the intent. Typing an 11-digit counterparty phone
 * calls requestData, which sends a GET lookup. onRequestSuccess fills and locks that side's
 * fields, or clears them, and stores its public key, real name and certification id. onRequestFail
 * clears the same side. The next button validates the form and opens a bottom sheet offering a
 * template or a local file. onActivityResult turns the picked file into a path, requires a .pdf
 * name and a looked-up certification id for each counterparty, then starts the preview with
 * everything in a Bundle.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.main.MyPrivateKeyAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.RealPathFromUriUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.utils.function.ScreenUtils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TreeMap;

/**
 * 创建合同->填写合同信息
 */
public class ContractWriteInfoAty extends BaseAty implements HttpRequestCallback<Object> {
    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;              //标题栏-布局
    @BindView(R.id.my_name)
    TextView my_name;                            //所有者-姓名
    @BindView(R.id.my_number)
    TextView my_number;                          //所有者-身份证号
    @BindView(R.id.contract_name)
    EditText contract_name;                      //合同名称
    @BindView(R.id.contract_number)
    EditText contract_number;                    //合同编号
    @BindView(R.id.icon_doubt)
    ImageView icon_doubt;                        //疑问号-黄色
    @BindView(R.id.icon_doubt1)
    ImageView icon_doubt1;                       //疑问号-灰色
    @BindView(R.id.i_am_jia)
    TextView i_am_jia;                           //我是甲方
    @BindView(R.id.i_am_yi)
    TextView i_am_yi;                            //我是乙方
    @BindView(R.id.i_am_bing)
    TextView i_am_bing;                          //我是丙方

    @BindView(R.id.to_aim_name)
    TextView to_aim_name;                        //受约方-身份
    @BindView(R.id.to_aim_bing_name)
    TextView to_aim_bing_name;                   //受约方1-身份
    /**
     * Switched by checkOut through add_other and sub_other. When true, the bing fields are
     * validated on next and copied into the Bundle.
     */
    private boolean isThreeConstract = false;   //默认不是三方合同
    @BindView(R.id.add_other)
    ImageView add_other;                         //添加两个人
    @BindView(R.id.bing_ll)
    LinearLayout bing_ll;                        //受约方3-布局
    @BindView(R.id.sub_other)
    ImageView sub_other;                         //减少两个人
    @BindView(R.id.next_step)
    TextView next_step;                          //下一步

    @BindView(R.id.yi_mobile)
    EditText yi_mobile;                          //受约方-手机号
    @BindView(R.id.yi_company_name)
    EditText yi_company_name;                    //受约方-公司名称
    @BindView(R.id.yi_id)
    EditText yi_id;                              //受约方-社会信用代码
    @BindView(R.id.yi_address)
    EditText yi_address;                         //受约方-钱包地址

    @BindView(R.id.bing_mobile)
    EditText bing_mobile;                          //受约方1-手机号
    @BindView(R.id.bing_company_name)
    EditText bing_company_name;                    //受约方1-公司名称
    @BindView(R.id.bing_id)
    EditText bing_id;                              //受约方1-社会信用代码
    @BindView(R.id.bing_address)
    EditText bing_address;                         //受约方1-钱包地址
    /**
     * Changed by the role buttons and reset to 1 when the third party is removed. It is sent to
     * the preview screen as a string.
     */
    private int contract_aim = 1;                //默认1:我是甲方 ; 2：我是乙方 ; 3：我是丙方
    /**
     * Kept as a field so the click handlers inside the bottom sheet can dismiss it.
     */
    private Dialog dialog;                      //弹框
    /**
     * Matched in onActivityResult to tell the file-picker result from other results.
     */
    private static final int OPEN_REQUEST_CODE_2 = 124;
    private Uri mFileUri;
    @BindView(R.id.next_step_choose_constract_content)
    TextView next_step_choose_constract_content; //选择合同-下一步
    @BindView(R.id.ll_button_continuer)
    LinearLayout ll_button_continuer;                 //其他人-提示
    @BindView(R.id.shouyuefang_continuer)
    LinearLayout shouyuefang_continuer;               //受约方-提示
    /**
     * Read from the intent extra in fillData and copied into aimMobile before the first lookup.
     */
    private String contactMobile;                      //联系人手机号(从联系人界面点击填写信息后带来)
    /**
     * The number most recently sent to the lookup. onRequestFail compares it with bing_mobile to
     * decide which side to clear.
     */
    private String aimMobile;                       //对方的手机号
    private String filePath;

    /**
     * Set from a successful lookup and nulled by onRequestFail for that side.
     */
    private String yi_real_name; //YI实名
    private String bing_real_name;//BING实名


    /**
     * Copied into the Bundle as yi_pub_key and bing_pub_key. They are nulled when the lookup for
     * that side fails.
     */
    private String yi_pub_key; //YI公钥
    private String bing_pub_key;//BING公钥

    /**
     * Null until a lookup for that side succeeds, and reset to null when one fails.
     * onActivityResult refuses to continue while the required id is null.
     */
    private String yi_certificationId; //YI实名id
    private String bing_certificationId;//BING实名的id

    /**
     * Takes the text after the last '/' of the URI path, so "/docs/a/contract.pdf" gives
     * "contract.pdf". A path ending in '/' gives an empty string, and a path with no '/' gives
     * null.
     */
    public static String getFileName(Uri uri) {
        if (uri == null) return null;
        String fileName = null;
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            fileName = path.substring(cut + 1);
        }
        return fileName;
    }

    /**
     * Returns true once it has shown a toast, so every caller just returns. Any label containing
     * the phone-number text needs exactly 11 characters after trimming: " 1381234567 " trims to 10
     * and fails. This check runs before the emptiness check, so an empty phone field gets the
     * wrong-length message.
     */
    private boolean alertDialog(String value, String label) {
        if (label.contains("手机号") && (value == null || value.trim().length() != 11)) {
            Utils.Toast(label + "位数不对!");
            return true;
        }
        if (value == null || value.trim().length() == 0) {
            Utils.Toast(label + "不能为空或空字符串!");
            return true;
        }

        return false;
    }

    /**
     * Explains the help icons in a dialog as wide as the screen.
     */
    private void alertWarnInfo() {
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.fall_back_question_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window window = dialogFenX.getWindow();
        //设置弹窗宽度为屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ScreenUtils.getScreenWidth(this);
        lp.width = width;
        window.setAttributes(lp);
        // Overrides the true set a few lines earlier. Touching outside and pressing back both stop
        // closing it, so only the dismiss button can close it.
        dialogFenX.setCanceledOnTouchOutside(false);
        dialogFenX.setCancelable(false);
        dialogFenX.show();
        Button dismiss_id = view.findViewById(R.id.dismiss_id);
        dismiss_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogFenX.dismiss();
            }
        });
    }

    /**
     * Wires every listener on the form. It also shows the not-verified dialog once, at setup time,
     * based on the logged-in user's status.
     */
    @Override
    public void setListener() {

        yi_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit. A lookup is sent only when the length is exactly 11, so the
            // twelfth character or a deletion sends nothing.
            @Override
            public void afterTextChanged(Editable s) {
                isYi = 1;
                if (s.length() == 11) {
                    // Recording the number before the request lets onRequestFail tell which side
                    // the answer belongs to.
                    aimMobile = s.toString();
                    requestData(0);
                }
                Log.e("==YI 方手机号==", "输入的为:" + s.toString());
            }
        });

        bing_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watchers and the editor action set isYi, but the lookup code chooses the
                // side from the phone fields themselves.
                isYi = 2;
                if (s.length() == 11) {
                    aimMobile = s.toString();
                    requestData(0);
                }
                Log.e("==YI 方手机号==", "输入的为:" + s.toString());
            }
        });

        // Handles the keyboard action key on the third party's phone field. If yi_mobile holds 11
        // characters, it sends requestData(0) with whatever aimMobile currently holds. Otherwise
        // it clears and unlocks the fields of both sides.
        bing_mobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                isYi = 2;
                if (yi_mobile.getText().toString().length() == 11) {
                    requestData(0);
                } else {
                    yi_address.setText("");
                    // TYPE_CLASS_TEXT makes the field editable again after a successful lookup
                    // locked it with TYPE_NULL.
                    yi_address.setInputType(InputType.TYPE_CLASS_TEXT);
                    yi_company_name.setText("");
                    yi_company_name.setInputType(InputType.TYPE_CLASS_TEXT);
                    yi_id.setText("");
                    yi_id.setInputType(InputType.TYPE_CLASS_TEXT);


                    bing_address.setText("");
                    bing_address.setInputType(InputType.TYPE_CLASS_TEXT);
                    bing_company_name.setText("");
                    bing_company_name.setInputType(InputType.TYPE_CLASS_TEXT);
                    bing_id.setText("");
                    bing_id.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                Log.e("==YI 方手机号==", "输入的为:" + yi_mobile.getText().toString());
                // Returning false lets the default editor action run as well.
                return false;
            }
        });

        // Statuses 1 and 2 pass without a prompt. Any other status shows alertUnAuth. Note that
        // onRequestSuccess locks a counterparty's fields only for status 1.
        if (Config.getUserInfo().getStatus() != 1 && Config.getUserInfo().getStatus() != 2)
            alertUnAuth();


        icon_doubt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertWarnInfo();
            }
        });

        icon_doubt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertWarnInfo();
            }
        });


        // Checks run in order and the first failure stops with its toast. The bing fields are
        // checked only in a three-party contract. The wallet-address fields are not checked here,
        // because onActivityResult supplies a default when they are empty.
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog(contract_name.getText().toString(), "合同名称"))
                    return;
                if (alertDialog(contract_number.getText().toString(), "合同编号"))
                    return;

                if (alertDialog(yi_mobile.getText().toString(), "受约方手机号码"))
                    return;
                if (alertDialog(yi_company_name.getText().toString(), "受约方公司名称"))
                    return;
                if (alertDialog(yi_id.getText().toString(), "受约方信用代码"))
                    return;
                if (isThreeConstract) {
                    if (alertDialog(bing_mobile.getText().toString(), "受约方手机号码"))
                        return;
                    if (alertDialog(bing_company_name.getText().toString(), "受约方公司名称"))
                        return;
                    if (alertDialog(bing_id.getText().toString(), "受约方信用代码"))
                        return;
                }

                // The overload with no arguments opens the bottom sheet for choosing the contract
                // source.
                alertDialog();

            }
        });

        //我是甲方
        i_am_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contract_aim = 1;               //设置我的身份为甲方
                checkOut(view);                         //勾选按钮切换
            }
        });

        //我是乙方
        i_am_yi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contract_aim = 2;               //设置我的身份为乙方
                checkOut(view);                         //勾选按钮切换
            }
        });

        //我是丙方
        i_am_bing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contract_aim = 3;               //设置我的身份为丙方
                checkOut(view);                         //勾选按钮切换
            }
        });

        add_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOut(view);
            }
        });

        sub_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOut(view);
            }
        });
    }

    /**
     * Cannot be cancelled by touching outside or pressing back. The cancel icon closes it, while
     * the verify button opens the verification screen and leaves the dialog showing.
     */
    private void alertUnAuth() {
        final Dialog dialogFenX = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.un_auth_dialog, null);
        dialogFenX.setContentView(view);
        dialogFenX.setCanceledOnTouchOutside(true);
        Window window = dialogFenX.getWindow();
        //设置弹窗宽度为屏幕宽度
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ScreenUtils.getScreenWidth(this);
        lp.width = width;
        window.setAttributes(lp);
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
            public void onClick(View view) {
                Utils.startActivity(view.getContext(), AuthCenterViewPagerAty.class);
            }
        });
    }

    /**
     * Builds a full-width sheet at the bottom of the screen with an animation. A template choice
     * opens ChooseTemplateAty, and a local upload starts the system picker, whose answer arrives
     * in onActivityResult.
     */
    private void alertDialog() {
        dialog = new Dialog(this, R.style.DialogThemeHalfAlpaPay);
        View view = LayoutInflater.from(this).inflate(R.layout.contract_create_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        TextView template_sign = view.findViewById(R.id.template_sign);
        TextView local_upload = view.findViewById(R.id.local_upload);
        TextView cancel = view.findViewById(R.id.cancel);
        template_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //选择模板合同
                Utils.startActivity(view.getContext(), ChooseTemplateAty.class);
            }
        });

        local_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type can be picked. The PDF requirement is enforced only after the
                // result returns.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, OPEN_REQUEST_CODE_2);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 将URI指向的文件拷贝到应用目录并返回其路径
     */
    public String getFilePathFromURI(Context context, Uri uri) {
        // Copies the picked content into the app's files directory under the name from
        // getFileName, overwriting any file with that name. It returns null when no name can be
        // derived. For example, a URI path "/document/1234" reported as application/pdf becomes
        // "1234.pdf", which lets the .pdf check in onActivityResult pass.
        Log.e("AAAA", uri.getEncodedPath());
        File file = null;
        File fileDir = context.getFilesDir();
        String fileName = getFileName(uri);
        if (!TextUtils.isEmpty(fileName) && "application/pdf".equals(context.getContentResolver().getType(uri)) && !fileName.toLowerCase().endsWith(".pdf")) {
            fileName += ".pdf";//文档提供方的Uri常以不带扩展名的id结尾
        }
        // copyFile reports no outcome, so the absolute path is returned whether or not bytes were
        // written.
        if (!TextUtils.isEmpty(fileName)) {
            file = new File(fileDir + File.separator + fileName);
            copyFile(context, uri, file);
            return file.getAbsolutePath();
        }
        return null;
    }

    // copy inputStream to outputStream, returns the number of bytes copied
    public int copyStream(InputStream input, OutputStream output) throws Exception {
        // Reads in 2048-byte chunks until read returns -1 and adds up the bytes written. For
        // example, reads of 2048, 2048 and 904 return 5000. The finally block closes both buffered
        // wrappers, which also closes the streams passed in, and ignores errors from closing.
        final int BUFFER_SIZE = 1024 * 2;
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE);
        BufferedOutputStream out = new BufferedOutputStream(output, BUFFER_SIZE);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        return count;
    }

    /**
     * 拷贝文件
     * @param context
     * @param srcUri
     * @param dstFile
     */
    public void copyFile(Context context, Uri srcUri, File dstFile) {
        // A null stream from the resolver means no destination file is created. Any exception from
        // opening or copying is printed and then swallowed.
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(srcUri);
            if (inputStream == null) {
                return;
            }
            OutputStream outputStream = new FileOutputStream(dstFile);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "_data" column of the first matching row. It returns null when the query gives no
     * cursor or no rows. The cursor is closed in the finally block even after an early return. A
     * missing column throws from getColumnIndexOrThrow to the caller.
     */
    public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * These three checks compare the URI authority with the well-known Android providers for
     * external storage, downloads and media documents.
     */
    public boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Used only below Android N to turn a picked URI into a filesystem path.
     */
    public String getPath(Context context, Uri uri) {
        // DocumentsContract exists from KITKAT, so document URIs are recognised only from that API
        // level onward.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Uri contentUri = null;
        if (needToCheckUri && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Document ids have the form "volume:relative path". For example,
                // "primary:Download/a.pdf" maps to the external storage directory plus
                // "/Download/a.pdf". A volume other than primary falls through to null.
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The download id must parse as a long, or Long.valueOf throws
                // NumberFormatException. It is appended to the public downloads URI before
                // querying.
                return getDataColumn(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The part before ':' picks the image, video or audio collection. The part after
                // it is used as the _id for the query.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{
                        split[1]
                });
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }


    /**
     * Only a RESULT_OK answer for OPEN_REQUEST_CODE_2 is handled; a cancelled pick does nothing.
     * The file is resolved to a path and must be a PDF. Then every counterparty must not be the
     * logged-in user and must already have a certification id from a lookup. Any failing check
     * shows a toast and returns without starting the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        switch (requestCode) {
            case OPEN_REQUEST_CODE_2:
                if (resultCode == RESULT_OK) {
                    mFileUri = resultData.getData();
                    // From N onward the content is copied into app storage, and earlier versions
                    // resolve a real path through getPath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        filePath = getFilePathFromURI(this, mFileUri);
                        // A path containing the text "image" anywhere, in a directory or file
                        // name, is resolved again through RealPathFromUriUtils.
                        if(filePath != null && filePath.contains("image")){
                            filePath = RealPathFromUriUtils.getRealPathFromUri(this,mFileUri);
                        }
                    }else {
                        filePath = getPath(this,mFileUri);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("filePath", filePath);
                    // Only the file-name suffix is checked, ignoring case. "Deal.PDF" passes,
                    // while "deal.docx" and a null path fail.
                    if (filePath == null || !new File(filePath).getName().toLowerCase().endsWith(".pdf")) {
                        Utils.Toast("请上传PDF文件!");
                        return;
                    } else {
                        bundle.putString("contract_name", contract_name.getText().toString());
                        bundle.putString("contract_number", contract_number.getText().toString());
                        // Both values are passed as strings, for example "2" and "true".
                        bundle.putString("contract_aim", String.valueOf(contract_aim));
                        bundle.putString("isThreeConstract", String.valueOf(isThreeConstract));

                        bundle.putString("yi_mobile", yi_mobile.getText().toString());
                        bundle.putString("yi_company_name", yi_company_name.getText().toString());
                        bundle.putString("yi_id", yi_id.getText().toString());

                        if (yi_address.getText().toString() == null || yi_address.getText().toString().trim().length() == 0) {
                            bundle.putString("yi_address", "0x0000000000000000000000000000000000000000");
                        } else {
                            bundle.putString("yi_address", yi_address.getText().toString());
                        }
                        // The real-name key takes the company-name field. onRequestSuccess fills
                        // that field with the looked-up real name when the status is 1.
                        bundle.putString("yi_real_name", yi_company_name.getText().toString());
                        bundle.putString("yi_pub_key", yi_pub_key);
                        bundle.putString("yi_certificationId", yi_certificationId);


                        // An exact string match with the logged-in user's mobile blocks a contract
                        // with oneself.
                        if (yi_mobile.getText().toString().equals(Config.getUserInfo().getMobile())) {
                            Utils.Toast("不能自己和自己穿创建合同!");
                            return;
                        }
                        if (yi_certificationId == null) {//这个号码没有查到人, 合同无法发给他
                            Utils.Toast("用户不存在");
                            return;
                        }

                        // The third party goes through the same self and lookup checks before its
                        // fields are added to the Bundle.
                        if (isThreeConstract) {
                            if (bing_mobile.getText().toString().equals(Config.getUserInfo().getMobile())) {
                                Utils.Toast("不能自己和自己穿创建合同!");
                                return;
                            }
                            if (bing_certificationId == null) {
                                Utils.Toast("用户不存在");
                                return;
                            }

                            bundle.putString("bing_mobile", bing_mobile.getText().toString());
                            bundle.putString("bing_company_name", bing_company_name.getText().toString());
                            bundle.putString("bing_id", bing_id.getText().toString());

                            if (bing_address.getText().toString() == null || bing_address.getText().toString().trim().length() == 0) {
                                bundle.putString("bing_address", "0x0000000000000000000000000000000000000000");
                            } else {
                                bundle.putString("bing_address", bing_address.getText().toString());
                            }
                            bundle.putString("bing_real_name", bing_company_name.getText().toString());
                            bundle.putString("bing_pub_key", bing_pub_key);
                            bundle.putString("bing_certificationId", bing_certificationId);
                        }

                        Utils.startActivity(this, PreviewContractEditContractContentAty.class, bundle);
                    }
                }
                break;
            default:
                // Other request codes go to the base class unchanged.
                super.onActivityResult(requestCode, resultCode, resultData);
        }
    }


    /**
     * Without a wallet address, the screen opens MyPrivateKeyAty, shows a toast and finishes
     * before anything is registered or filled.
     */
    @Override
    public void fillData() {
        if(Config.getUserWalletAddressOrNull() == null) {
            Utils.startActivity(this,MyPrivateKeyAty.class);
            Utils.Toast("请先进行私钥找回!");
            finish();
            return;
        }
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_ffffff);
        StatusBarUtil.setStatusBarColor(this, R.color.color_ffffff);

        nav_lu.setTitle("创建合同");
        my_name.setText(Config.getUserInfo().getRealName());  //所有者-姓名
        my_number.setText(Config.getUserInfo().getNumber());  //所有者-身份证号
        nav_lu.setIvLift(R.mipmap.b_1);
        nav_lu.setColor(R.color.color_333333);

        contactMobile = getIntent().getStringExtra("contactMobile");
        // aimMobile is set before setText so that every lookup started here sends the contact's
        // number. The explicit requestData call queries it even when it is not 11 digits long.
        aimMobile = contactMobile;
        if (contactMobile != null && !"".equals(contactMobile.trim())) {
            yi_mobile.setText(contactMobile);
            requestData(0);
        }
    }

    /**
     * Applies the highlighted background and text colour. checkOut always calls unCheckButton
     * first, so only one role button stays highlighted.
     */
    public void checkButton(TextView button) {
        button.setBackground(getResources().getDrawable(R.drawable.btn_font_12a5e1));
        button.setTextColor(getResources().getColor(R.color.color_12A5EA));//12A5EA
    }

    /**
     * Resets all three role buttons to the grey style.
     */
    public void unCheckButton() {
        i_am_jia.setBackground(getResources().getDrawable(R.drawable.btn_font_999999));
        i_am_jia.setTextColor(getResources().getColor(R.color.color_999999));
        i_am_yi.setBackground(getResources().getDrawable(R.drawable.btn_font_999999));
        i_am_yi.setTextColor(getResources().getColor(R.color.color_999999));
        i_am_bing.setBackground(getResources().getDrawable(R.drawable.btn_font_999999));
        i_am_bing.setTextColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * Dispatches on the clicked view's id. For a role button it highlights that button and
     * relabels the counterparties. For example, choosing party B labels the first counterparty as
     * party A and the third as party C.
     */
    public void checkOut(View view) {
        switch (view.getId()) {
            case R.id.add_other:
                //将三方合同设置为true
                isThreeConstract = true;
                i_am_bing.setVisibility(View.VISIBLE);
                bing_ll.setVisibility(View.VISIBLE);
                add_other.setVisibility(View.GONE);
                sub_other.setVisibility(View.VISIBLE);
                break;
            // Removing the third party also hides the party C role. The role is therefore reset to
            // A through a recursive call with i_am_jia, so the highlight and labels match
            // contract_aim again.
            case R.id.sub_other:
                //将三方合同设置为false
                isThreeConstract = false;
                i_am_bing.setVisibility(View.GONE);
                bing_ll.setVisibility(View.GONE);
                add_other.setVisibility(View.VISIBLE);
                sub_other.setVisibility(View.GONE);
                contract_aim = 1;
                //默认恢复成Ta是乙方
                checkOut(i_am_jia);
                break;
            case R.id.i_am_jia:  //我是甲方
                unCheckButton();
                checkButton(i_am_jia);
                to_aim_name.setText("TA是乙方");
                to_aim_bing_name.setText("TA是丙方");
                break;
            case R.id.i_am_yi:  //我是乙方
                unCheckButton();
                checkButton(i_am_yi);
                to_aim_name.setText("TA是甲方");
                to_aim_bing_name.setText("TA是丙方");
                break;
            case R.id.i_am_bing: //我是丙方
                unCheckButton();
                checkButton(i_am_bing);
                to_aim_name.setText("TA是甲方");
                to_aim_bing_name.setText("TA是乙方");
                break;
            default:
                break;
        }
    }


    /**
     * Only type 0 sends anything: a GET to getCertificationByMobile with aimMobile as the mobile
     * parameter. The type is passed back to onRequestSuccess or onRequestFail on this activity.
     */
    private void requestData(int type) {
        TreeMap<String, Object> treeMap = new TreeMap<>();
        switch (type) {
            case 0:
                treeMap.put("mobile",aimMobile);
                HttpUtils.getHttpUtils().executeGet(this, treeMap, "getCertificationByMobile", type, this);
                break;
        }
    }

    /**
     * Set to 1 by the yi_mobile watcher and to 2 by the bing_mobile watcher and the editor action.
     */
    private int isYi = 0;

    /**
     * Parses the "data" object into a UserInfo. A null result is sent to onRequestFail with the
     * message "null", so the detail text is shown. Any parsing or field exception is printed and
     * swallowed, leaving the form unchanged.
     */
    @Override
    public void onRequestSuccess(String response, int type) {
        try {
            if (!TextUtils.isEmpty(response)) {
                switch (type) {
                    case 0:
                        JSONObject.parseObject(response).getBoolean("success").booleanValue();
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        String data = JSONObject.toJSONString(jsonObject.getJSONObject("data"));
                        UserInfo userInfo = JSONObject.parseObject(data,UserInfo.class);
                        if (userInfo == null) {//服务器不认识这个号码
                            onRequestFail("null", "用户不存在", type);
                            break;
                        }
                        int side = -1;//按返回的手机号填写, 不按最后输入的是哪一方
                        //根据手机号判断返回的是受约方还是丙方的信息
                        if(userInfo.getMobile().equals(yi_mobile.getText().toString())){
                            side = 1;
                            yi_pub_key = userInfo.getPublicKey();
                            yi_real_name = userInfo.getRealName();
                            yi_certificationId =String.valueOf(userInfo.getId());
                        }else if(userInfo.getMobile().equals(bing_mobile.getText().toString())){
                            side = 2;
                            bing_pub_key = userInfo.getPublicKey();
                            bing_real_name = userInfo.getRealName();
                            bing_certificationId = String.valueOf(userInfo.getId());
                        }
                        // Key, name and id are stored even when the status is not 1. In that case
                        // the side's fields are only cleared and unlocked.
                        if (userInfo.getStatus() != 1) {
                            switch (side) {
                                case 1:
                                    yi_address.setText("");
                                    yi_address.setInputType(InputType.TYPE_CLASS_TEXT);
                                    yi_company_name.setText("");
                                    yi_company_name.setInputType(InputType.TYPE_CLASS_TEXT);
                                    yi_id.setText("");
                                    yi_id.setInputType(InputType.TYPE_CLASS_TEXT);
                                    break;
                                case 2:
                                    bing_address.setText("");
                                    bing_address.setInputType(InputType.TYPE_CLASS_TEXT);
                                    bing_company_name.setText("");
                                    bing_company_name.setInputType(InputType.TYPE_CLASS_TEXT);
                                    bing_id.setText("");
                                    bing_id.setInputType(InputType.TYPE_CLASS_TEXT);
                                    break;
                            }
                        } else {
                            switch (side) {
                                case 0:
                                case 1:
                                    yi_address.setText(userInfo.getWalletAddress());
                                    // TYPE_NULL stops keyboard input, so the looked-up address,
                                    // name and number cannot be edited. The failure and clearing
                                    // paths unlock the fields again.
                                    yi_address.setInputType(InputType.TYPE_NULL);
                                    yi_company_name.setText(userInfo.getRealName());
                                    yi_company_name.setInputType(InputType.TYPE_NULL);
                                    yi_id.setText(userInfo.getNumber());
                                    yi_id.setInputType(InputType.TYPE_NULL);
                                    break;
                                case 2:
                                    bing_address.setText(userInfo.getWalletAddress());
                                    bing_address.setInputType(InputType.TYPE_NULL);
                                    bing_company_name.setText(userInfo.getRealName());
                                    bing_company_name.setInputType(InputType.TYPE_NULL);
                                    bing_id.setText(userInfo.getNumber());
                                    bing_id.setInputType(InputType.TYPE_NULL);
                                    break;
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int type) {
        // The side is the bing one only when aimMobile equals the current bing_mobile text;
        // anything else, including a null aimMobile, clears the yi side.
        if (type == 0) {//查不到这个号码的人: 这一方不能留着上一个人的公钥, 实名id和锁定的信息
            boolean bing = aimMobile != null && aimMobile.equals(bing_mobile.getText().toString());
            for (EditText field : bing ? new EditText[]{bing_address, bing_company_name, bing_id} : new EditText[]{yi_address, yi_company_name, yi_id}) {
                field.setText("");
                field.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if (bing) {
                bing_pub_key = bing_real_name = bing_certificationId = null;
            } else {
                yi_pub_key = yi_real_name = yi_certificationId = null;
            }
        }
        // The literal string "null" as the message means "show the detail instead", which is how
        // the empty lookup result from onRequestSuccess reaches the user.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else
            Utils.Toast(detail);
    }

    /**
     * Supplies the layout resource that the base activity uses for this screen.
     */
    @Override
    public int initView() {
        return R.layout.aty_contract_write_info;
    }


}
