/*
 * Tests the contract detail screen, ContracDetailViewShouAty, as the counterparty sees it. Before
 * each test two users are registered and certified with wallets. A test logs in as the first,
 * creates a contract for the second or for an uncertified third user, then logs in again as that
 * counterparty and opens the contract from the home list or the contract lists. shown waits until
 * the first fragment has the decrypted body in its filePath. The tests then read the parties, sign
 * by dragging a signature image, download files, or go through the contract password path, and
 * they check the result on the server and by verifying the PDF's signatures with iText.
 */
package com.lanlevel.lqbsign.aty.createcontract;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.main.AllContractListAty;
import com.lanlevel.lqbsign.aty.main.MyPrivateKeyAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A contract's detail screen (ContracDetailViewShouAty, QSOneFrag, QSTwoFrag). */
public class ContractDetailTest extends AppTest {
    /**
     * Three mobiles and matching ID numbers. users certifies the first two, and the third is
     * registered only inside the test that needs it.
     */
    private static final String A = "13800000001", B = "13800000002", X = "13800000003";
    private static final String IA = "110101199001011234", IB = "110101199202022345", IX = "110101199303033456";
    private UserInfo a, b;
    private UserWalletAddress wa, wb;

    @Before
    public void users() {
        a = register(A);
        wa = certify(a, "张三", IA);
        b = register(B);
        wb = certify(b, "李四", IB);
    }

    /** <ext>/download/<package>/, where the screens keep their files. */
    private File appDir() {
        // The folder the screens save into: under external storage's download folder, named after
        // the package.
        return new File(Environment.getExternalStorageDirectory(), "download/" + driver.app.getPackageName());
    }

    /**
     * A missing or unreadable file reads as empty, so the waits below can poll before the file
     * exists without throwing.
     */
    private static byte[] bytes(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private void openFromHome() {
        driver.waitFor(MainAty.class);
        RecyclerView list = driver.view(R.id.lRecyclerView);
        // Waits until the home list holds exactly one row, the contract just created, before
        // tapping it.
        driver.waitUntil("the row", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        driver.settle();
    }

    /** From MainAty: opens the contract lists and taps the first row of a tab (0 awaiting me, 2 completed). */
    private void openFromList(int tab) {
        driver.waitFor(MainAty.class);
        driver.click(R.id.my_contract_id);
        // The tab number is also the index into the activity's fragments, and each list fragment's
        // RecyclerView is read by field name.
        RecyclerView list = (RecyclerView) field(driver.waitFor(AllContractListAty.class).getSupportFragmentManager().getFragments().get(tab), "lRecyclerView");
        driver.waitUntil("the row", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        driver.settle();
    }

    /** Waits for the body the page decrypted (QSOneFrag's pre.pdf); returns the screen. */
    private ContracDetailViewShouAty shown() {
        ContracDetailViewShouAty detail = driver.waitFor(ContracDetailViewShouAty.class);
        // filePath on the first fragment stays null until the body is ready, so a test that reads
        // the file later sees the decrypted body.
        driver.waitUntil("the body", () -> field(detail.getSupportFragmentManager().getFragments().get(0), "filePath") != null);
        return detail;
    }

    /** QSOneFrag: my signature added, dragged 40,100 px, committed. */
    private void signHere() {
        driver.click(R.id.add_sign_id);
        View img = driver.view(R.id.sign_img_id);
        for (int i = 0; i < 3; i++) {
            // Three touch events on the signature image: action 0 is a press at the origin and
            // action 2 is a move, the last one to 40,100. They drag the image before the commit.
            img.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : 2, i == 2 ? 40 : 0, i == 2 ? 100 : 0, 0));
        }
        driver.click(R.id.commit_contract_id);
        driver.waitForToast("签署成功!");
    }

    @Test
    public void counterpartySeesBothPartiesAndTheAttachment() {
        loggedIn(A, wa);
        createContract("租赁合同", "HT-001", B, makePdf("lease.pdf", "lease body"), makePdf("annex.pdf", "annex"));
        relogin(B, wb);
        openFromHome();
        shown();
        driver.waitUntil("parties", () -> "李四".equals(driver.text(R.id.yi_name)));
        // The first party's name, ID, wallet address and status are joined into one string, so a
        // single assertion reports every field on a mismatch.
        assertEquals("张三|" + IA + "|" + wa.getAddress() + "|已签署", driver.text(R.id.jia_name) + "|"
                + driver.text(R.id.jia_id) + "|" + driver.text(R.id.jia_address) + "|" + driver.text(R.id.jia_wait));
        assertTrue(driver.text(R.id.jia_time), driver.text(R.id.jia_time).endsWith(" 发起"));
        // The counterparty has not signed, so its status reads unsigned, its time view is gone and
        // the signing panel shows.
        assertEquals(IB + "|" + wb.getAddress() + "|待签署|" + View.GONE, driver.text(R.id.yi_id) + "|"
                + driver.text(R.id.yi_address) + "|" + driver.text(R.id.yi_wait) + "|" + driver.view(R.id.yi_time).getVisibility());
        assertEquals(View.VISIBLE, driver.view(R.id.un_sign_module).getVisibility());
        // Before the user has a personal signature, adding a signature and committing are both
        // refused with a toast.
        driver.click(R.id.add_sign_id);
        assertEquals("请先添加个人签名", driver.toast());
        driver.click(R.id.commit_contract_id);
        assertEquals("请添加签名!", driver.toast());
        RecyclerView annexes = driver.view(R.id.lRecyclerView);
        // Only the attachment is listed, not the body.
        assertEquals(1, annexes.getAdapter().getItemCount());
        assertEquals("文件名称：annex.pdf", ((TextView) annexes.getChildAt(0).findViewById(R.id.annex_name)).getText().toString());
    }

    @Test
    public void counterpartySignsAndBothSeeItCompleted() throws Exception {
        loggedIn(A, wa);
        String address = createContract("租赁合同", "HT-001", B, makePdf("lease.pdf", "lease body"));
        // giveSignature gives the counterparty a signature image, which signing in this test
        // needs.
        giveSignature(b);
        relogin(B, wb);
        openFromList(0);
        ContracDetailViewShouAty detail = shown();
        driver.click(R.id.add_sign_id);
        View img = driver.view(R.id.sign_img_id);
        // The last move goes to y -100, above the page, and the image must stop with its top at 0.
        for (int[] m : new int[][]{{0, 0, 0}, {2, 40, 100}, {2, 40, -100}}) {//down, a move, a move past the top edge
            img.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], m[1], m[2], 0));
        }
        assertEquals(0, img.getTop());
        // Points per pixel: an A4 page is 595 points wide, so with a 595 px wide pdf view one
        // pixel is one point. The 40 px drag and the image width are converted with this factor to
        // check the placed signature field.
        float w = img.getWidth(), ptPerPx = 595f / driver.view(R.id.pdf_view).getWidth();//A4, at density 1
        driver.click(R.id.commit_contract_id);
        driver.waitForToast("签署成功!");
        driver.waitUntil("me signed", () -> "已签署".equals(driver.text(R.id.yi_wait)));
        assertTrue(driver.text(R.id.yi_time), driver.text(R.id.yi_time).endsWith(" 签署"));
        assertEquals(View.GONE, driver.view(R.id.un_sign_module).getVisibility());
        // The contract address must appear in the list each party gets with type 3 once both have
        // signed.
        for (UserInfo u : new UserInfo[]{a, b}) {
            assertTrue(call("getContractsForMobile", "type", "3", "pageNo", "1", "pageSize", "9", "id", "" + u.getId()).toJSONString().contains(address));
        }
        File body = new File((String) field(detail.getSupportFragmentManager().getFragments().get(0), "filePath"));
        // The screen's body file must become byte for byte equal to the signed copy saved in the
        // app folder, which shows the detail page reloads the new body.
        driver.waitUntil("the new body shown", () -> Arrays.equals(bytes(body), bytes(new File(appDir(), "sign_file_contect_qy2.pdf"))));
        AcroFields fields = new PdfReader(body.getPath()).getAcroFields();
        // Two signatures, the initiator's and the counterparty's, and both must verify. The second
        // one's rectangle lies at the 40 px drag converted to points and at 842 points, the A4
        // page height, because the drag was stopped at the top edge.
        assertEquals(2, fields.getSignatureNames().size());
        for (String name : fields.getSignatureNames()) {
            assertTrue(name, fields.verifySignature(name).verify());
        }
        com.itextpdf.text.Rectangle at = fields.getFieldPositions(fields.getSignatureNames().get(1)).get(0).position;
        assertEquals(40 * ptPerPx, at.getLeft(), 1);
        assertEquals(842, at.getTop(), 2);//the top edge of the page
        assertEquals(w * ptPerPx, at.getWidth(), 1);
        // The certificate file must not remain in the app folder or in private files after
        // signing.
        assertFalse(new File(appDir(), "ldk.pfx").exists() || new File(driver.app.getFilesDir(), "ldk.pfx").exists());
    }

    @Test
    public void commitWithoutPermissionOrSignatureImageLetsGoOfTheScreen() {
        loggedIn(A, wa);
        createContract("租赁合同", "HT-001", B, makePdf("lease.pdf", "lease body"));
        // The counterparty's signature URL points at a file that does not exist, so signing fails.
        // The shared helper runs the permission refusal and then that failure, and the party must
        // still read unsigned.
        call("updateCerSignatureUrl", "id", "" + b.getId(), "signatureUrl", "files/none.png");
        relogin(B, wb);
        openFromList(0);
        shown();
        commitWithoutPermissionThenFailSigning();
        assertEquals("待签署", driver.text(R.id.yi_wait));
    }

    @Test
    public void counterpartyDownloadsBodyAndAttachments() {
        loggedIn(A, wa);
        File one = makePdf("one.pdf", "first annex"), two = makePdf("two.pdf", "second annex");
        createContract("租赁合同", "HT-001", B, makePdf("lease.pdf", "lease body"), one, two);
        // The signed body the initiator saved is the reference that the downloaded body must
        // match.
        byte[] uploadedBody = bytes(new File(appDir(), "sign_file_contect_qy2.pdf"));
        relogin(B, wb);
        openFromHome();
        shown();
        driver.click(R.id.ll_id_1);
        // The body is saved under a fixed name in the download folder, one level above the app
        // folder, and the toast gives that path.
        File body = new File(appDir().getParentFile(), "合同正文.pdf");
        assertEquals("下载合同成功,路径:" + body.getParent() + "/合同正文.pdf", driver.toast());
        assertArrayEquals(uploadedBody, bytes(body));
        RecyclerView annexes = driver.view(R.id.lRecyclerView);
        driver.waitUntil("both attachments", () -> annexes.getChildCount() == 2);
        File got1 = new File(appDir(), "one.pdf"), got2 = new File(appDir(), "two.pdf");
        // Downloading only the second row's attachment must leave the first one absent; down_all
        // then fetches the first as well.
        annexes.getChildAt(1).findViewById(R.id.down_annex).performClick();
        driver.waitUntil("the second attachment", () -> Arrays.equals(bytes(two), bytes(got2)));
        assertEquals("下载附件成功,路径:" + got2.getPath(), driver.toast());
        assertFalse(got1.exists());
        driver.click(R.id.down_all);
        driver.waitUntil("all attachments", () -> Arrays.equals(bytes(one), bytes(got1)));
    }

    @Test
    public void presetPasswordRefusedUntilCertifiedWithKeyThenViewsAndSigns() {
        // The third user is registered but not certified, so the initiator types that party's name
        // and ID by hand and the contract's password is mailed to the user.
        UserInfo x = register(X);
        loggedIn(A, wa);
        fillContract("采购合同", "HT-002", X);
        driver.type(R.id.yi_company_name, "王五");
        driver.type(R.id.yi_id, IX);
        String address = commitContract(makePdf("buy.pdf", "buy"));
        String pwd = mailedPassword(x);
        relogin(X, null);
        // With the password but no certification, opening the contract leads to the private key
        // screen with the certify-first toast. After certifying on another device, with no wallet
        // stored here, it asks for key recovery instead.
        openWithPassword(pwd);
        driver.waitFor(MyPrivateKeyAty.class);
        assertEquals("请先进行实名!", driver.toast());
        UserWalletAddress wx = certify(x, "王五", IX); // on another device: no key here yet
        relogin(X, null);
        openWithPassword(pwd);
        driver.waitFor(MyPrivateKeyAty.class);
        assertEquals("请先进行私钥找回!", driver.toast());
        giveSignature(x);
        relogin(X, wx);
        // A wrong password is refused by a toast, and back is pressed before the right password is
        // tried.
        openWithPassword("wrong");
        driver.waitForToast("合同密码错误");
        driver.current().onBackPressed();
        openWithPassword(pwd);
        shown();
        driver.waitUntil("parties", () -> "王五".equals(driver.text(R.id.yi_name)));
        signHere();
        driver.waitUntil("me signed", () -> "已签署".equals(driver.text(R.id.yi_wait)));
        JSONArray parties = call("chain/record", "contractAddress", address).getJSONObject("data").getJSONArray("parties");
        // The chain record must list the signer's own wallet address for the second party.
        assertEquals(wx.getAddress(), parties.getJSONObject(1).getString("address"));
        relogin(X, wx);
        // Tab 2 lists completed contracts, and opening the contract from there must still show the
        // parties.
        openFromList(2);
        shown();
        driver.waitUntil("parties read with my own key", () -> "王五".equals(driver.text(R.id.yi_name)));
    }

    private void openWithPassword(String pwd) {
        openFromHome();
        driver.type(R.id.ran_pass, pwd);
        driver.click(R.id.confirm);
    }
}
