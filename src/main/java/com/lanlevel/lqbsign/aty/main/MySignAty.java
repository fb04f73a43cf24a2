/*
 * Shows the user's stored signature image and lets them replace it, either by drawing one in
 * InkSignAty or by picking an image from the device. Network work runs through requestData with
 * three request types that also key the callbacks: 0 loads the certification record by mobile
 * number and shows the signature, 1 uploads the local file in filePath, and 2 saves the returned
 * server path as the signature URL. A picked image flows through onActivityResult, filePath, type
 * 1, fileServerPath, type 2 and then type 0, each step started from the previous success handler.
 * Because of this, filePath and fileServerPath must be set before the step that reads them.
 * Failures only dismiss the progress dialog and show a message.
 */
package com.lanlevel.lqbsign.aty.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.RealPathFromUriUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;
import com.uuzuche.lib_zxing.DisplayUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TreeMap;

/**
 *    Desc : 我的签名
 *
 */

public class MySignAty extends BaseAty implements HttpRequestCallback<Object> {
    /**
     * The bottom sheet built by addDialog; each tap on edit_sign builds a new one and overwrites
     * this reference.
     */
    private Dialog dialog;
    @BindView(R.id.nll_nav)
    NavigationLucencyLayout nll_nav;
    @BindView(R.id.sign_module)
    LinearLayout sign_module;
    @BindView(R.id.empty_view)
    LinearLayout empty_view;
    @BindView(R.id.edit_sign)
    LinearLayout edit_sign;
    @BindView(R.id.sign_img)
    ImageView sign_img;
    @BindView(R.id.tv_1)
    TextView tv_1;

    /**
     * Local path of the picked image, set in onActivityResult and read by request type 1.
     */
    private String filePath;
    /**
     * Path taken from the "data" string of the type 1 response and sent as signatureUrl by request
     * type 2; the signature is later loaded with Config.getServer() prepended to the stored path.
     */
    private String fileServerPath;
    @Override
    public int initView() {
        return R.layout.aty_my_sign;
    }

    @Override
    public void setListener() {
        // Loads the current signature as soon as listeners are set up, before the user does
        // anything.
        requestData(0);

        edit_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog();

            }
        });
    }

    private void addDialog() {
        dialog = new Dialog(this, R.style.DialogThemeHalfAlpa);
        View view = LayoutInflater.from(this).inflate(R.layout.my_sign_add_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 200));
        window.setWindowAnimations(R.style.AnimBottom);        //添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //设置宽度
        // Full width plus bottom gravity places the dialog as a sheet along the bottom edge, 200
        // dp tall, with AnimBottom supplying its window animation.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);


        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();


        // Each option dismisses the dialog before acting, so the sheet is already gone when the
        // picker or drawing screen returns.
        TextView drawSignView = view.findViewById(R.id.draw_sign_id);
        TextView uploadImageView = view.findViewById(R.id.upload_image_id);
        LinearLayout cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        uploadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, OPEN_REQUEST_CODE_2);
            }
        });

        drawSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The drawing screen's result comes back under OPEN_REQUEST_CODE, where only
                // RESULT_OK triggers a reload.
                Intent intent = new Intent(MySignAty.this, InkSignAty.class);
                startActivityForResult(intent, OPEN_REQUEST_CODE);
            }
        });
    }

    /**
     * Request code for opening a document.
     */
    private static final int OPEN_REQUEST_CODE = 123;
    /**
     * Distinguishes the image picker result from the drawing result in onActivityResult.
     */
    private static final int OPEN_REQUEST_CODE_2 = 124;

    /**
     * The Uri of the returned result.
     */
    private Uri mFileUri;

    /**
     * Dispatches on the request code: a finished drawing only reloads, a picked image is resolved
     * to a file path and uploaded, and any other code goes to the superclass. For both of this
     * screen's codes, any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent resultData) {

        switch (requestCode) {
            case OPEN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mFileUri = resultData.getData();
                    // Reloads the certification record (type 0) so the shown signature is
                    // refreshed.
                    requestData(0);
                }
                break;

            case OPEN_REQUEST_CODE_2:
                if (resultCode == Activity.RESULT_OK) {
                    mFileUri = resultData.getData();
                    String imgPath = null;
                    try {
                        getContentResolver().openInputStream(mFileUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Path resolution tries, in order: a media-provider document id, a numeric
                    // downloads-provider id, a generic content query, and a plain file path. Any
                    // of these that yields null falls back to RealPathFromUriUtils below.
                    Uri uri = resultData.getData();

                    if (DocumentsContract.isDocumentUri(this, uri)) {
                        // 如果是document类型的uri，则通过documentId来处理
                        String docId = DocumentsContract.getDocumentId(uri);
                        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            // Media document ids have the form type:number; for example,
                            // "image:42" gives id 42, which becomes the selection _id=42 against
                            // external images.
                            String id = docId.split(":")[1]; // 解析出数字格式的id
                            String selection = MediaStore.Images.Media._ID + "=" + id;
                            imgPath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
                            // Downloads documents are handled only when the id is all digits,
                            // because Long.valueOf needs a number; the id is appended as the last
                            // path segment of the public downloads Uri.
                            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                            imgPath = getImagePath(contentUri, null);
                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        //如果是content类型的Uri
                        imgPath = getImagePath(uri, null);
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        //如果是file类型的Uri,直接获取图片对应的路径
                        imgPath = uri.getPath();
                    }

                    // imgPath is still null here for a document Uri from another provider, an
                    // unknown scheme, or a query that returned no DATA column or no row.
                    if (imgPath == null) {
                        // 没有可用路径时,把所选图片复制到应用缓存目录
                        imgPath = RealPathFromUriUtils.getRealPathFromUri(this, uri);
                    }
                    filePath = imgPath;
                    // Stops before upload when no path could be found; the break leaves the
                    // switch, so requestData(1) never sees a null path.
                    if (filePath == null) {
                        Utils.Toast("文件读取失败!");
                        break;
                    }
                    // Starts the upload chain; the remaining steps run from onRequestSuccess.
                    requestData(1);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    /**
     * 通过Uri和selection来获取真实的图片路径
     * @param uri
     * @param selection
     */
    private String getImagePath(Uri uri, String selection) {
        // Returns the DATA column of the first row matching selection, or null when the query
        // returns no cursor, the column is absent, or there are no rows. A returned cursor is
        // closed before returning.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }

        return path;
    }

    @Override
    public void fillData() {
        // Registers the activity with MyApp; fillData sets only fixed header text and colours,
        // while the signature state comes from request type 0.
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this,false,false,R.color.color_273039);//代码方法修改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);//代码方法修改状态栏颜色

        nll_nav.setTitle("我的签名");
        // The create-signature label is the default; the type 0 success handler switches it to the
        // modify label and colour when a signature URL exists.
        tv_1.setText("创建签名");
        tv_1.setTextColor(getResources().getColor(R.color.color_edit_sign_select));

    }

    /**
     * Sends the request for the given type with this activity as the callback; any type other than
     * 0, 1 or 2 sends nothing. Each of the three types shows the progress dialog first, and the
     * matching success or failure handler dismisses it.
     */
    private void requestData(int requestType) {
        if (requestType == 0) {
            dialogUtils.showProgressDialog();
            TreeMap<String, Object> map = new TreeMap<>();
            // Keyed by the logged-in user's mobile number, so Config must already hold a user.
            map.put("mobile", Config.getUserInfo().getMobile());
            HttpUtils.getHttpUtils().executeGet(this, map, "getCertificationByMobile", requestType, this);
        }

        if (requestType == 1) {
            dialogUtils.showProgressDialog();
            TreeMap<String, Object> map = new TreeMap<>();
            // filePath must be non-null here; onActivityResult checks this before calling type 1.
            File file = new File(filePath);
            HttpUtils.getHttpUtils().executeFile(this, file, "upload", requestType, this);
        }

        if (requestType == 2) {
            dialogUtils.showProgressDialog();
            TreeMap<String, Object> map = new TreeMap<>();
            // Attaches the uploaded file's server path to the user's record by id.
            map.put("signatureUrl", fileServerPath);
            map.put("id", Config.getUserInfo().getId());
            HttpUtils.getHttpUtils().executeLoginPost(this, map, "updateCerSignatureUrl", requestType, this);
        }
    }

    /**
     * A null or empty result does nothing; exceptions from parsing or view updates are caught and
     * printed, so none propagate to the caller.
     */
    @Override
    public void onRequestSuccess(String result, int requestType) throws Exception {
        try {
            if (!TextUtils.isEmpty(result)) {
                switch (requestType) {
                    case 0:
                        dialogUtils.dismissProgressDialog();
                        // The response's "data" object is re-serialized and parsed as UserInfo,
                        // which then replaces the stored user in Config, so later requests use the
                        // fresh record.
                        JSONObject json = JSONObject.parseObject(result);
                        JSONObject userJson = json.getJSONObject("data");
                        String userJsonString = JSONObject.toJSONString(userJson);
                        UserInfo userInfo = JSONObject.parseObject(userJsonString, UserInfo.class);
                        Config.setUserInfo(userInfo);
                        String signatureUrl = userInfo.getSignatureUrl();
                        // With no signature URL, the views keep whatever visibility the layout or
                        // a previous load gave them.
                        if (signatureUrl != null) {
                            empty_view.setVisibility(View.GONE);
                            sign_module.setVisibility(View.VISIBLE);
                            RequestOptions options = new RequestOptions()
                                    .placeholder(R.mipmap.c_logo)//加载成功之前占位图
                                    .error(R.mipmap.c_logo)//加载错误之后的错误图
                                    .fallback(R.mipmap.c_logo)//设置图片 url为null的图
                                    .skipMemoryCache(false)//使用内存缓存
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);//只缓存转换后的图片
                            // Loads through the application instance rather than the activity; the
                            // URL is the configured server prefix followed by the stored signature
                            // path.
                            Glide.with(MyApp.getSingleInstance()).load(Config.getServer() + signatureUrl).apply(options).into(sign_img);

                            tv_1.setText("修改签名");
                            tv_1.setTextColor(getResources().getColor(R.color.color_edit_sign_unselect));
                        }
                        break;
                    case 1:
                        dialogUtils.dismissProgressDialog();
                        JSONObject json2 = JSONObject.parseObject(result);
                        // The "data" field holds the uploaded file's server path, which type 2
                        // sends next.
                        fileServerPath = json2.getString("data");
                        requestData(2);
                        break;
                    case 2:
                        dialogUtils.dismissProgressDialog();
                        // After the URL is saved, reloading shows the new signature.
                        requestData(0);
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listed type only dismisses the dialog; the toast shows message unless it is the literal
     * text "null", in which case it shows detail.
     */
    @Override
    public void onRequestFail(String message, String detail, int requestType) {
        switch (requestType) {
            case 0:
                dialogUtils.dismissProgressDialog();
                break;
            case 1:
                dialogUtils.dismissProgressDialog();
                break;
            case 2:
                dialogUtils.dismissProgressDialog();
                break;
            case 3:
                dialogUtils.dismissProgressDialog();
                break;
        }
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }

    /**
     * Queries the image DATA column of uri and returns the first row's value; when the query
     * yields no cursor, it returns the Uri's own path instead.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        String path;
        if (cursor == null) {
            path = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(idx);
            cursor.close();
        }
        return path;
    }
}
