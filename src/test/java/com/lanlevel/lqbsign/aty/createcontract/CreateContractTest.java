/*
 * Tests creating a contract from ContractWriteInfoAty through preview and signing to the success
 * screen. Before each test two users are registered and certified with wallets and a third is only
 * registered. Most tests log in as the first user and use the shared helpers to fill the form,
 * pick a PDF and commit. They then check the chain record and per-user lists on the server, the
 * signed PDF on disk and the screens' state. The remaining tests drive single screens or the
 * attachment list adapter on their own.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.ContractAnnexAdapter;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.main.MyPrivateKeyAty;
import com.lanlevel.lqbsign.aty.main.MySignAty;
import com.lanlevel.lqbsign.aty.pojo.Annex;
import com.lanlevel.lqbsign.aty.pojo.FinalContractUploadPojo;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.web3j.utils.Numeric;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class CreateContractTest extends AppTest {
    private static final String A = "13800000001", B = "13800000002", X = "13800000003";
    private UserInfo a, b, x;
    private UserWalletAddress wa, wb;

    @Before
    public void users() {
        a = register(A);
        wa = certify(a, "张三", "110101199001011234");
        b = register(B);
        wb = certify(b, "李四", "110101199202022345");
        x = register(X);
    }

    /**
     * The server's on-chain record of a contract, looked up by its address.
     */
    private JSONObject record(String address) {
        return call("chain/record", "contractAddress", address).getJSONObject("data");
    }

    /**
     * The first page, up to ten entries, of a per-user server list chosen by action, such as
     * contracts or station mail.
     */
    private JSONArray list(UserInfo u, String action) {
        return call(action, "type", "0", "pageNo", "1", "pageSize", "10", "id", String.valueOf(u.getId())).getJSONArray("data");
    }

    @Test
    public void certifiedUserCreatesTwoPartyContractWithAttachment() throws Exception {
        loggedIn(A, wa);
        String address = createContract("租赁合同", "HT-001", B, makePdf("lease.pdf", "lease body"), makePdf("annex.pdf", "annex"));
        // fileNum 2 counts the body plus the one attachment.
        assertEquals(2, record(address).getIntValue("fileNum"));
        AcroFields signed = new PdfReader(new File(Environment.getExternalStorageDirectory(),
                "download/" + driver.app.getPackageName() + "/sign_file_contect_qy2.pdf").getPath()).getAcroFields();
        // The initiator's signature in the saved signed copy must verify, lie at 40 px converted
        // to points, and be as wide as the signature image.
        String sig = signed.getSignatureNames().get(0);
        assertTrue(signed.verifySignature(sig).verify());
        com.itextpdf.text.Rectangle at = signed.getFieldPositions(sig).get(0).position;
        float ptPerPx = 595f / driver.view(R.id.pdfView).getWidth();//A4, at density 1
        assertEquals(40 * ptPerPx, at.getLeft(), 1);
        assertEquals(driver.view(R.id.sign_img_id).getWidth() * ptPerPx, at.getWidth(), 1);
        // Neither the app folder nor private files may keep the certificate file after signing.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/" + driver.app.getPackageName() + "/ldk.pfx").exists());
        assertFalse(new File(driver.app.getFilesDir(), "ldk.pfx").exists());
        assertEquals(address, list(a, "getContractsForMobile").getJSONObject(0).getString("address"));
        assertEquals(address, list(b, "getContractsForMobile").getJSONObject(0).getString("address"));
        assertEquals("租赁合同", driver.text(R.id.tv_1));
        assertEquals("HT-001", driver.text(R.id.tv_4));
        assertNotNull(((ImageView) driver.view(R.id.q_code)).getDrawable());
        driver.click(R.id.share);
        // Sharing puts the contract address into the chooser's inner send intent as its text.
        assertEquals(address, driver.externalIntent().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        driver.click(R.id.go_contract_detail);
        assertEquals(address, driver.waitFor(ContracDetailViewShouAty.class).getIntent().getStringExtra("res"));
    }

    @Test
    public void counterpartyWithoutWalletGetsTheContractPassword() throws Exception {
        loggedIn(A, wa);
        fillContract("采购合同", "HT-002", X);
        driver.type(R.id.yi_company_name, "王五");
        driver.type(R.id.yi_id, "110101199303033456");
        String address = commitContract(makePdf("buy.pdf", "buy"));
        String pwd = mailedPassword(x);
        // The record's name is hex. Its first 16 bytes are the AES-CBC IV and the rest is
        // ciphertext under the SHA-256 of the mailed password, and decrypting must give the
        // contract's name.
        byte[] c = Numeric.hexStringToByteArray(record(address).getString("name"));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(pwd.getBytes("UTF-8")), "AES"),
                new IvParameterSpec(c, 0, 16));
        assertEquals("采购合同", new String(aes.doFinal(c, 16, c.length - 16), "UTF-8"));
    }

    @Test
    public void threePartyContractAsPartyBRecordsPartiesInOrder() {
        loggedIn(A, wa);
        driver.click(R.id.initiate_contract);
        ContractWriteInfoAty form = driver.waitFor(ContractWriteInfoAty.class);
        driver.type(R.id.contract_name, "三方合同");
        driver.type(R.id.contract_number, "HT-003");
        // i_am_yi makes the user party B, and add_other opens a third party row. The other B
        // mobile is the uncertified user, so that party's name and ID are typed; the third party
        // is the certified user.
        driver.click(R.id.i_am_yi);
        driver.click(R.id.add_other);
        driver.type(R.id.yi_mobile, X);
        // Waits until the phone lookup has set the form's certification id before going on.
        driver.waitUntil("lookup", () -> field(form, "yi_certificationId") != null);
        driver.type(R.id.yi_company_name, "王五");
        driver.type(R.id.yi_id, "110101199303033456");
        driver.type(R.id.bing_mobile, B);
        driver.waitUntil("lookup", () -> field(form, "bing_certificationId") != null);
        JSONArray parties = record(commitContract(makePdf("three.pdf", "three"))).getJSONArray("parties");
        // Parties must be recorded in order: the initiator, the uncertified user, then the
        // certified third party, with types 1, 0 and 2. Only the first has a nonzero time.
        int[] ids = {a.getId(), x.getId(), b.getId()}, types = {1, 0, 2};
        for (int i = 0; i < 3; i++) {
            JSONObject p = parties.getJSONObject(i);
            assertEquals(ids[i] + "/" + types[i] + "/" + (i == 0), p.getIntValue("certificationId") + "/" + p.getIntValue("type") + "/" + (p.getLongValue("time") != 0));
        }
        assertEquals(wa.getAddress() + wb.getAddress(), parties.getJSONObject(0).getString("address") + parties.getJSONObject(2).getString("address"));
        // The uncertified party gets the fixed pwd value and one station mail; the certified third
        // party gets neither.
        assertEquals("public", parties.getJSONObject(1).getString("pwd"));
        assertNotEquals("public", parties.getJSONObject(2).getString("pwd"));
        assertEquals(1, list(x, "getStationMailForMobile").size());
        // fileList holds entries separated by #, and three are expected here.
        assertEquals(3, ((FinalContractUploadPojo) field(driver.current(), "finalContractUploadPojo")).getFileList().split("#").length);
        assertEquals(0, list(b, "getStationMailForMobile").size());
    }

    @Test
    public void formRefusesWrongMobileNonPdfAndMyself() throws Exception {
        loggedIn(A, wa);
        driver.click(R.id.initiate_contract);
        driver.type(R.id.contract_name, "合同");
        driver.type(R.id.contract_number, "1");
        // Ten digits are refused by length at next step.
        driver.type(R.id.yi_mobile, "1380000000");
        driver.click(R.id.next_step);
        assertEquals("受约方手机号码位数不对!", driver.toast());
        // A number the server does not know makes the lookup toast that the user does not exist.
        driver.type(R.id.yi_mobile, "13900000000");
        driver.waitForToast("用户不存在");
        // The user's own number fills the name from the lookup, but the form is refused once a PDF
        // is picked.
        driver.type(R.id.yi_mobile, A);
        driver.waitUntil("my own lookup", () -> "张三".equals(driver.text(R.id.yi_company_name)));
        pickFromSheet(makePdf("c.pdf", "c"));
        assertEquals("不能自己和自己穿创建合同!", driver.toast());
        driver.type(R.id.yi_mobile, B);
        driver.waitUntil("lookup", () -> "李四".equals(driver.text(R.id.yi_company_name)));
        // A .txt file is refused as not a PDF, and the form stays.
        pickFromSheet(File.createTempFile("notes", ".txt"));
        assertEquals("请上传PDF文件!", driver.toast());
        assertTrue(driver.current() instanceof ContractWriteInfoAty);
        // An unknown number clears the name and leaves the certification id null. Typing the party
        // by hand still fails at commit with the user-not-found toast.
        driver.type(R.id.yi_mobile, "13900000001");
        driver.waitUntil("the unknown number's lookup", () -> "".equals(driver.text(R.id.yi_company_name)));
        assertEquals(null, field(driver.current(), "yi_certificationId"));
        driver.type(R.id.yi_company_name, "王五");
        driver.type(R.id.yi_id, "110101199303033456");
        pickFromSheet(makePdf("c.pdf", "c"));
        assertEquals("用户不存在", driver.toast());
        assertTrue(driver.current() instanceof ContractWriteInfoAty);
    }

    /**
     * Next step opens the upload sheet, local upload starts the picker, and pick then hands it the
     * file.
     */
    private void pickFromSheet(File f) {
        driver.click(R.id.next_step);
        driver.click(R.id.local_upload);
        pick(f);
    }

    @Test
    public void myRoleAndThirdPartyAddedAndRemoved() {
        loggedIn(A, wa);
        driver.click(R.id.initiate_contract);
        // Choosing a role relabels the others. As B, the other party reads as A; with a third
        // party added and the user as C, the others read A and B. Removing the third party hides
        // its row and its role button, and the label returns to B.
        driver.click(R.id.i_am_yi);
        assertEquals("TA是甲方", driver.text(R.id.to_aim_name));
        driver.click(R.id.add_other);
        assertEquals(View.VISIBLE, driver.view(R.id.bing_ll).getVisibility());
        driver.click(R.id.i_am_bing);
        assertEquals("TA是甲方", driver.text(R.id.to_aim_name));
        assertEquals("TA是乙方", driver.text(R.id.to_aim_bing_name));
        driver.type(R.id.contract_name, "合同");
        driver.type(R.id.contract_number, "1");
        ((TextView) driver.view(R.id.yi_mobile)).setText(B);
        driver.type(R.id.bing_mobile, "1");//begun before the first lookup answers
        driver.waitUntil("lookup", () -> "李四".equals(driver.text(R.id.yi_company_name)));
        assertEquals("", driver.text(R.id.bing_company_name));
        driver.click(R.id.next_step);
        assertEquals("受约方手机号码位数不对!", driver.toast());
        driver.click(R.id.sub_other);
        assertEquals(View.GONE, driver.view(R.id.bing_ll).getVisibility());
        assertEquals(View.GONE, driver.view(R.id.i_am_bing).getVisibility());
        assertEquals("TA是乙方", driver.text(R.id.to_aim_name));
        driver.click(R.id.next_step);
        assertNotNull(driver.dialog().findViewById(R.id.local_upload));
    }

    @Test
    public void commitWaitsForPermissionAndStopsWhenSigningFails() throws Exception {
        // The signature URL points at a file that does not exist, so signing fails, and no
        // contract may appear in the initiator's list.
        call("updateCerSignatureUrl", "id", "" + a.getId(), "signatureUrl", "files/none.png");
        loggedIn(A, wa);
        fillContract("合同", "1", B);
        pickFromSheet(makePdf("c.pdf", "c"));
        driver.click(R.id.next_step_id);
        PreviewContractSignContractContentAty sign = driver.waitFor(PreviewContractSignContractContentAty.class);
        // randomPwd starts empty and is set by the page, so the commit happens after the page has
        // set it.
        driver.waitUntil("the page's random password", () -> !"".equals(field(sign, "randomPwd")));
        // the screen is the page's nativeObj, but its setup is not the page's to call
        assertFalse(sign.getClass().getMethod("fillData").isAnnotationPresent(JavascriptInterface.class));
        commitWithoutPermissionThenFailSigning();
        assertEquals(0, list(a, "getContractsForMobile").size());
        assertEquals(0, ((List<?>) field(sign, "annexes")).size()); // a failed signing lists no signed copy, so a retry lists one
    }

    /** A document provider whose Uris end in an id: serves the PDF set in pdf. */
    public static class Docs extends ContentProvider {
        static File pdf;
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "application/pdf"; }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pdfFromADocumentProviderIsTaken() {
        // The authority registered here is the one in the content Uri returned from the picker, so
        // opening that Uri reaches Docs.
        Robolectric.setupContentProvider(Docs.class, "docs.test");
        Docs.pdf = makePdf("c.pdf", "c");
        loggedIn(A, wa);
        fillContract("合同", "1", B);
        driver.click(R.id.next_step);
        driver.click(R.id.local_upload);
        // The picker result carries a document Uri that ends in an id, not a file path. The form
        // must still take it and open the editing preview.
        driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.test/document/1234")));
        driver.waitFor(PreviewContractEditContractContentAty.class);
    }

    @Test
    public void helpDialogOpensAndCloses() {
        loggedIn(A, wa);
        driver.click(R.id.initiate_contract);
        driver.click(R.id.icon_doubt);
        driver.click(R.id.dismiss_id);
        assertTrue(driver.dialog() == null);
    }

    @Test
    public void templateChoiceOpensTemplateScreen() {
        loggedIn(A, wa);
        fillContract("合同", "1", B);
        driver.click(R.id.next_step);
        driver.click(R.id.template_sign);
        driver.waitFor(ChooseTemplateAty.class);
    }

    @Test
    public void attachmentRemovedAndSigningRefusedWithoutSignature() {
        loggedIn(A, wa);
        fillContract("合同", "1", B);
        pickFromSheet(makePdf("c.pdf", "c"));
        driver.waitFor(PreviewContractEditContractContentAty.class);
        // An added attachment shows its name. After deleting it, the signing screen gets an empty
        // annex list in its intent.
        driver.click(R.id.add_annex_id);
        pick(makePdf("annex.pdf", "annex"));
        assertEquals("文件名称：annex.pdf", driver.text(R.id.annex_name));
        driver.click(R.id.del_annex);
        driver.click(R.id.next_step_id);
        PreviewContractSignContractContentAty sign = driver.waitFor(PreviewContractSignContractContentAty.class);
        assertEquals("[]", sign.getIntent().getStringExtra("annexes"));
        driver.click(R.id.commit_contract_id);
        assertEquals("请添加签名!", driver.toast());
        // Without a personal signature, the button in the add-signature dialog leads to MySignAty.
        driver.click(R.id.add_sign_id);
        driver.click(R.id.go_auth_id);
        driver.waitFor(MySignAty.class);
    }

    @Test
    public void formAsksForWalletThenCertification() {
        // With no wallet, the form does not open and the user is sent to key recovery. With a
        // wallet but no certification, the form's prompt leads to the certification centre.
        loggedIn(X, null);
        driver.click(R.id.initiate_contract);
        driver.waitFor(MyPrivateKeyAty.class);
        assertEquals("请先进行私钥找回!", driver.toast());
        relogin(X, newWallet());
        driver.click(R.id.initiate_contract);
        driver.click(R.id.go_auth_id);
        driver.waitFor(AuthCenterViewPagerAty.class);
    }

    @Test
    public void successScreenShowsSharesAndOpensTheContract() {
        loggedIn(A, wa);
        // Opened directly with an address, name and number, the success screen must show them and
        // render the QR code.
        driver.open(new Intent(driver.app, ContractCreateSucceesAty.class).putExtra("res", "0xabc")
                .putExtra("contract_name", "合同").putExtra("contract_number", "HT-9"));
        assertEquals("合同", driver.text(R.id.contract_name));
        assertEquals("HT-9", driver.text(R.id.contract_number));
        assertNotNull(((ImageView) driver.view(R.id.res_qcore)).getDrawable());
        ViewGroup nav = driver.view(R.id.nav_lu);
        // The share control is taken to be the last visible image in the title bar, so the loop
        // scans from the end and clicks the first visible ImageView it finds.
        for (int i = nav.getChildCount() - 1; i >= 0; i--) {
            if (nav.getChildAt(i) instanceof ImageView && nav.getChildAt(i).getVisibility() == View.VISIBLE) {
                nav.getChildAt(i).performClick();
                break;
            }
        }
        driver.settle();
        assertEquals("0xabc", driver.externalIntent().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        driver.click(R.id.go_contract_detail);
        assertEquals("0xabc", driver.waitFor(ContracDetailViewShouAty.class).getIntent().getStringExtra("res"));
    }

    @Test
    public void aRecycledAnnexRowCanBeDeletedAndTapsNoOtherAnnex() {
        List<Annex> tapped = new ArrayList<>();
        // The adapter gets 1 as its first argument and two annexes, of which only the first has
        // numberInfo. One holder is bound to row 0 and then reused for row 1, as a recycled row
        // would be.
        RecyclerView.Adapter adapter = new ContractAnnexAdapter(1, driver.app, JSONArray.parseArray(
                "[{annexName:'a.pdf',numberInfo:'0xab'},{annexName:'b.pdf'}]", Annex.class), (v, annex, i) -> tapped.add(annex));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(driver.app), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        // After reuse the row must show the delete control and hide the info view, and the click
        // must not reach the listener, so tapped stays empty.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, 0), Arrays.asList(row.itemView.findViewById(R.id.del_annex).getVisibility(),
                row.itemView.findViewById(R.id.annex_info).getVisibility(), tapped.size()));
    }
}
