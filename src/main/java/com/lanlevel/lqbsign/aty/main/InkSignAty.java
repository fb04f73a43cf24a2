/*
 * Lets the user draw a signature on an InkView in a landscape-locked screen, saves it as a PNG in
 * the public Downloads directory, and sends it to the server in two chained requests. The confirm
 * button runs saveImage, which writes the bitmap and, only when compression succeeded, calls
 * requestData(0) to upload the file. The upload response's "data" string is kept in
 * fileServerPath, and requestData(1) then posts it with the user's id. Each request returns to
 * onRequestSuccess or onRequestFail with the idx it was sent with, which is how the two steps are
 * told apart.
 */
package com.lanlevel.lqbsign.aty.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;
import com.simplify.ink.InkView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeMap;

public class InkSignAty extends BaseAty implements HttpRequestCallback<Object> {

    @BindView(R.id.nav_lu)
    NavigationLucencyLayout nav_lu;
    @BindView(R.id.ink)
    InkView ink;
    @BindView(R.id.iv_clean)
    Button iv_clean;
    @BindView(R.id.confirm_simg_ink)
    Button confirm_simg_ink;
    private Dialog dialog;
    /**
     * Path of the PNG written by saveImage; it is set before requestData(0) reads it.
     */
    private String filePath;
    /**
     * Server-side value taken from the idx 0 response and sent as signatureUrl by the idx 1
     * request.
     */
    private String fileServerPath;

    private final static int OPEN_REQUEST_CODE = 0x7b;

    @Override
    public int initView() {
        return R.layout.ink_sign_aty;
    }

    @Override
    public void setListener() {
        // Clearing only wipes the drawing; a PNG already written stays on disk.
        iv_clean.setOnClickListener(v -> ink.clear());

        confirm_simg_ink.setOnClickListener(v -> saveImage());
    }


    @Override
    public void fillData() {
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this,false,false,R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this,R.color.color_273039);
        nav_lu.setTitle("请书写清晰可辨的签名");

    }

    /**
     * Dispatches by idx: 0 uploads the file at filePath under the "upload" name through
     * executeFile, and 1 posts signatureUrl and id to "updateCerSignatureUrl" through
     * executeLoginPost. Other values send nothing. The idx is passed on so that the callback knows
     * which step answered.
     */
    private void requestData(int idx) {

        if (idx == 0) {
            TreeMap<String, Object> paramet = new TreeMap<>();
            HttpUtils.getHttpUtils().executeFile(this,new File(filePath),"upload",idx,this);
        }

        if (idx == 1) {
            TreeMap<String, Object> paramet = new TreeMap<>();
            // Relies on fileServerPath having been set by a successful idx 0 response, since only
            // case 0 in onRequestSuccess calls requestData(1).
            paramet.put("signatureUrl",fileServerPath);
            paramet.put("id", Config.getUserInfo().getId());




            HttpUtils.getHttpUtils().executeLoginPost(this, paramet, "updateCerSignatureUrl",
                    idx, this);
        }
    }

    @Override
    public void onRequestSuccess(String result, int idx) throws Exception {
        // Empty results are ignored, and parse errors are printed and swallowed, so on either one
        // the screen simply stays open with no message.
        try {
            if (!TextUtils.isEmpty(result)) {
                switch(idx) {
                    case 0: {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // fastjson returns null for a missing "data" key, and that null would then
                        // be put as signatureUrl in step 1.
                        fileServerPath = jsonObject.getString("data");
                        requestData(1);
                        break;
                    }
                    case 1: {
                        // Returns RESULT_OK and a "result" extra to the caller, then closes the
                        // screen.
                        Intent intent = new Intent();
                        intent.putExtra("result","My name is example_user");
                        setResult(RESULT_OK,intent);
                        finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String message, String detail, int idx) {
        // A message that is the literal text "null" is treated as absent, and detail is shown
        // instead.
        if (!"null".equals(message)) {
            Utils.Toast(message);
        } else {
            Utils.Toast(detail);
        }
    }


    /**
     * Writes the drawing to Downloads as "img_" plus System.currentTimeMillis() plus ".png". saved
     * stays false if opening the stream or compressing throws, so the upload starts only after
     * compress reports success.
     */
    private void saveImage() {
        FileOutputStream outStream = null;
        String fileName = "";
        boolean saved = false;
        try {
            fileName = "img_" + System.currentTimeMillis() + ".png";
            outStream = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName));
            // PNG is lossless, so the quality argument 100 does not change the output.
            saved = ink.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    // The stream is closed before the upload starts, so the file is complete when
                    // requestData(0) reads it.
                    outStream.close();
                }

                // Built from the same directory and name as the output stream, so the upload reads
                // the file just written; a file that could not be written is not uploaded.
                this.filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        fileName).getPath();
                if (saved) {
                    requestData(0);
                } else {
                    Utils.Toast("签名失败,请重试!");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onResume() {
        // 锁死界面，禁止旋转
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Orientation is set only when it differs from landscape, and this happens before
            // super.onResume.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }
}
