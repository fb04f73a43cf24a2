/*
 * Tests the my-signature flow of a certified user: drawing a signature on the ink pad or picking
 * an image, then uploading it so that the server records a signatureUrl and the screen turns from
 * create to modify. Native graphics mode lets the drawn pixels be read back from the uploaded PNG.
 * Gallery is a content provider that tests register under chosen authorities to serve a picked
 * image, answering either with a _data file path or only with a display name. served downloads
 * what the server holds under the user's signatureUrl, and each test compares those bytes with the
 * file saved locally or the data picked.
 */
package com.lanlevel.lqbsign.aty.main;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;

import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.createcontract.PreviewContractSignContractContentAty;
import com.lanlevel.lqbsign.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Native graphics, so that the ink pad really draws. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest extends AppTest {
    private static final String MOBILE = "13800000001";

    /**
     * A gallery that serves one picked image as content://test.gallery/<name> with its _data path;
     * at any other address with only a display name, as most document providers do.
     */
    public static class Gallery extends ContentProvider {
        /**
         * The file Gallery serves, shared by every registration; a test sets it before the app
         * opens a picked image.
         */
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            boolean data = "test.gallery".equals(uri.getAuthority()) && uri.getPathSegments().size() == 1;
            MatrixCursor c = new MatrixCursor(new String[]{data ? MediaStore.Images.Media.DATA : OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{data ? file.getPath() : "picked.png"});
            return c;
        }
        /**
         * Serves the same file whatever the URI; a failure to open it fails the test through the
         * AssertionError.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** From the app's start, a certified user opens my signature from the drawer: none is set yet. */
    private MySignAty openMySign() {
        loggedIn(MOBILE, certify(register(MOBILE), "张三", "110101199001011234"));
        driver.waitFor(MainAty.class);
        driver.click(R.id.my_sign);
        MySignAty aty = driver.waitFor(MySignAty.class);
        // tv_1 reads create before any signature exists; shown waits for it to read modify.
        assertEquals("创建签名", driver.text(R.id.tv_1));
        return aty;
    }

    /**
     * Null until a signature has been uploaded for this user.
     */
    private String signatureUrl() {
        return call("getCertificationByMobile", "mobile", MOBILE).getJSONObject("data").getString("signatureUrl");
    }

    /** The bytes the image host serves under my signature URL. */
    private byte[] served() throws Exception {
        String url = signatureUrl();
        // The relative URL is resolved against the configured server and read fully in 4 KB chunks
        // until read returns -1.
        try (InputStream in = new URL(Config.getServer() + url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The title change follows the upload; after it the signature panel must have replaced the
     * empty view.
     */
    private void shown(MySignAty aty) {
        driver.waitFor(MySignAty.class);
        driver.waitUntil("修改签名", () -> "修改签名".equals(driver.text(R.id.tv_1)));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.sign_module).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.empty_view).getVisibility());
    }

    /** A stroke of a finger from (x, y) to the lower right. */
    private void stroke(View pad, int x, int y) {
        // For example, (10, 10) ends at (160, 90), and the line's midpoint is (85, 50).
        driver.drag(pad, x, y, x + 150, y + 80);
    }

    @Test
    public void drawnSignatureIsUploadedAndShown() throws Exception {
        MySignAty aty = openMySign();
        driver.click(R.id.edit_sign);
        driver.click(R.id.draw_sign_id);
        InkSignAty ink = driver.waitFor(InkSignAty.class);
        // The ink screen asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ink.getRequestedOrientation());
        View pad = ink.findViewById(R.id.ink);
        stroke(pad, 10, 200);
        // Clearing removes the first stroke, so only the second is saved.
        driver.click(R.id.iv_clean);
        stroke(pad, 10, 10);
        driver.click(R.id.confirm_simg_ink);
        shown(aty);

        // Confirming writes exactly one img_ file into public Downloads, and its bytes must equal
        // what the server serves.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File[] saved = downloads.listFiles((d, n) -> n.startsWith("img_"));
        assertEquals(1, saved.length);
        byte[] png = served();
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), png);
        Bitmap drawn = BitmapFactory.decodeByteArray(png, 0, png.length);
        // (85, 50) is the midpoint of the stroke from (10, 10) to (160, 90), so it is opaque
        // black.
        assertEquals(0xff000000, drawn.getPixel(85, 50));
        // (85, 240) is the midpoint of the cleared stroke from (10, 200) to (160, 280), so it is
        // fully transparent, 0.
        assertEquals("cleared", 0, drawn.getPixel(85, 240));
    }

    @Test
    public void unsavedDrawingIsNotUploaded() throws Exception {
        openMySign();
        driver.click(R.id.edit_sign);
        driver.click(R.id.draw_sign_id);
        InkSignAty ink = driver.waitFor(InkSignAty.class);
        stroke(ink.findViewById(R.id.ink), 10, 10);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertTrue(downloads.delete()); // a folder where no file can be written, as without storage permission
        // Downloads becomes a link to /proc, where the image file cannot be created, so the save
        // fails.
        Files.createSymbolicLink(downloads.toPath(), new File("/proc").toPath());
        driver.click(R.id.confirm_simg_ink);
        // A failed save keeps the user on the ink screen and uploads nothing.
        assertEquals("签名失败,请重试!", driver.toast());
        assertSame(ink, driver.current());
        assertNull(signatureUrl());
    }

    @Test
    public void pickedImageWithoutPathIsUploaded() throws Exception {
        MySignAty aty = openMySign();
        String downloads = "com.android.providers.downloads.documents";
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        Robolectric.setupContentProvider(Gallery.class, downloads);
        // Lists a documents provider for the downloads authority, so DocumentsContract can
        // recognise the document URI built below.
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        shadowOf(driver.app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // Two picks, a gallery URI with two path segments and a Downloads document msf:12; by
        // Gallery.query neither answers with a path, only a display name.
        for (String uri : new String[]{"content://test.gallery/shared/sign.png", DocumentsContract.buildDocumentUri(downloads, "msf:12").toString()}) {
            String before = signatureUrl();
            // The resolver shadow serves these three bytes for the URI, so the upload must read
            // the content and not a file.
            shadowOf(driver.app.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(new byte[]{1, 2, 3}));
            driver.click(R.id.edit_sign);
            driver.click(R.id.upload_image_id);
            driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
            // String.valueOf turns the first null into "null", so the wait compares text and ends
            // only once this pick's upload changes the URL.
            driver.waitUntil("a new upload", () -> !String.valueOf(before).equals(signatureUrl()));
            shown(aty);
            assertArrayEquals(new byte[]{1, 2, 3}, served());
        }
    }

    @Test
    public void pickedImageIsUploadedAndShown() throws Exception {
        MySignAty aty = openMySign();
        // A 40x20 solid blue PNG in the cache, which Gallery answers with its path because the URI
        // below has one segment.
        Gallery.file = new File(driver.app.getCacheDir(), "sign.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff0000ff);
        try (FileOutputStream out = new FileOutputStream(Gallery.file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        driver.click(R.id.edit_sign);
        driver.click(R.id.upload_image_id);
        driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/sign.png")));
        shown(aty);
        assertArrayEquals(Files.readAllBytes(Gallery.file.toPath()), served());
        ImageView img = aty.findViewById(R.id.sign_img);
        // Any pixel would do, since the whole image is blue; (1, 1) must read 0xff0000ff.
        driver.waitUntil("the picked image shown", () -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1) == 0xff0000ff);

        // the contract screen finds it: adding the signature shows the image, not the un_sign_dialog
        Activity sign = driver.open(new Intent(driver.app, PreviewContractSignContractContentAty.class)
                .putExtra("pdfUrl", Gallery.file.getPath() + ".pdf").putExtra("annexes", "[]")
                .putExtra("contract_aim", "1").putExtra("yi_certificationId", "1"));
        driver.click(R.id.add_sign_id);
        assertNull(driver.dialog());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_img_id).getVisibility());
    }
}
