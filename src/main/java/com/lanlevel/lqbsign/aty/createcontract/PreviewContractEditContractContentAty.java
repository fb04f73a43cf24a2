/*
 * Edits a new contract. The picked PDF, given by the filePath extra, is shown in a PDFView, and
 * attachments are kept in annexes. The adapter renders annexes. Both the picker result and the
 * delete callback change it, and each change is followed by notifyDataSetChanged. Picked files are
 * copied into the app's files directory under their display name, so every Annex holds a local
 * path. The next button serialises annexes when it is pressed.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.ContractAnnexAdapter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.base.BaseAty;
import com.lanlevel.lqbsign.aty.pojo.Annex;
import com.lanlevel.lqbsign.utils.StatusBarUtil;
import com.lanlevel.lqbsign.utils.Utils;
import com.lanlevel.lqbsign.view.group.NavigationLucencyLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The edit step of contract creation: shows the picked PDF, lets the user add attachments with
 * the file picker and remove them, then goes on to PreviewContractSignContractContentAty with the
 * extras it was started with plus pdfUrl and annexes (a JSON array of Annex).
 */
public class PreviewContractEditContractContentAty extends BaseAty {

    /**
     * Only this request code is handled in onActivityResult; every other code goes to the
     * superclass.
     */
    private static final int OPEN_REQUEST_CODE_ANNEX = 124;

    private NavigationLucencyLayout nav_lu;
    private PDFView pdfView;
    private LRecyclerView lRecyclerView;//附件显示列表
    private Button add_annex_id;
    private Button next_step_id;

    private String filePath;
    private List<Annex> annexes = new ArrayList<>();
    private ContractAnnexAdapter contractAnnexAdapter;

    @Override
    public int initView() {
        return R.layout.aty_preview_contract_content_edit_contract;
    }

    @Override
    public void fillData() {
        // Registered so that MyApp.exitAllActivity can finish this screen.
        MyApp.addActivity(this);
        StatusBarUtil.setStatusColor(this, false, false, R.color.color_273039);
        StatusBarUtil.setStatusBarColor(this, R.color.color_273039);

        nav_lu = findViewById(R.id.nav_lu);
        pdfView = findViewById(R.id.pdfView);
        lRecyclerView = findViewById(R.id.lRecyclerView);
        add_annex_id = findViewById(R.id.add_annex_id);
        next_step_id = findViewById(R.id.next_step_id);
        nav_lu.setTitle("编辑合同内容");

        // The extra is required: without it filePath is null and new File(null) throws.
        filePath = getIntent().getStringExtra("filePath");
        File file = new File(filePath);
        // A missing file only shows a toast; the screen stays, and next still passes the path on.
        if (file.exists()) {
            pdfView.fromFile(file)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(false)
                    .load();
        } else {
            Utils.Toast("文件不存在");
        }

        // flag 1: rows can be deleted; the delete icon removes the row.
        contractAnnexAdapter = new ContractAnnexAdapter(1, this, annexes, (view, annex, position) -> {
            annexes.remove(annex);
            contractAnnexAdapter.notifyDataSetChanged();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lRecyclerView.setLayoutManager(linearLayoutManager);
        lRecyclerView.setAdapter(new LRecyclerViewAdapter(contractAnnexAdapter));
        // Both are off because the list only holds what the user picks here.
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void setListener() {
        add_annex_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, OPEN_REQUEST_CODE_ANNEX);
            }
        });
        next_step_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every extra received goes on unchanged.
                Bundle bundle = new Bundle(getIntent().getExtras());
                bundle.putString("pdfUrl", filePath);
                // A snapshot of annexes at click time, as a JSON array.
                bundle.putString("annexes", JSONArray.toJSONString(annexes));
                Utils.startActivity(PreviewContractEditContractContentAty.this, PreviewContractSignContractContentAty.class, bundle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == OPEN_REQUEST_CODE_ANNEX) {
            // A cancelled pick or a result without a Uri changes nothing.
            if (resultCode == RESULT_OK && resultData != null && resultData.getData() != null) {
                Uri uri = resultData.getData();
                String name = getDisplayName(uri);
                if (TextUtils.isEmpty(name)) {
                    Utils.Toast("文件读取失败!");
                    return;
                }
                // The copy is named by its display name, so picking two files with the same name
                // overwrites the first copy, and both rows then point at one path.
                File file = new File(getFilesDir(), name);
                if (!copyFile(uri, file)) {
                    Utils.Toast("文件读取失败!");
                    return;
                }
                // Holds the local copy's path, the display name, and the extension as type.
                annexes.add(new Annex(file.getAbsolutePath(), name, getFileType(name)));
                contractAnnexAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, resultData);
        }
    }

    /**
     * The file's name as its provider reports it, else the last segment of the Uri's path.
     */
    private String getDisplayName(Uri uri) {
        // Only content Uris are queried; any other scheme goes straight to the fallback.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                // Uses the first row's only column, and only if it is non-empty; otherwise the
                // fallback below runs.
                if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ContractWriteInfoAty.getFileName(uri);
    }

    /**
     * 将URI指向的文件拷贝到应用目录
     */
    private boolean copyFile(Uri srcUri, File dstFile) {
        // Try-with-resources closes both streams. Any exception, including a Uri the resolver
        // cannot open, returns false.
        try (InputStream in = getContentResolver().openInputStream(srcUri)) {
            if (in == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(dstFile)) {
                // Copies in 2048-byte chunks until read returns -1.
                byte[] buffer = new byte[2048];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Text after the last dot: "a.tar.gz" gives "gz", ".env" gives "env", and "README" gives "".
     */
    private String getFileType(String fileName) {
        int i = fileName.lastIndexOf('.');
        return i > -1 ? fileName.substring(i + 1) : "";
    }
}
