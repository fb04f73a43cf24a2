/*
 * Exercises the real-name certification flow. openCentre registers and logs in an uncertified
 * user, opens AuthCenterViewPagerAty from a home entry and selects the personal tab (0) or the
 * company tab (1); each test then fills that tab and expects AuthSuccessAty. Results are checked
 * on the server with getCertificationByMobile and against the wallet Config holds, and refusals by
 * a toast while the centre stays current. The later tests start from certifyAsCompany and work the
 * success screen: showing the private key and its QR code, backing the key up by clipboard and
 * share, or escrowing it under a password before the contract form may open.
 */
package com.lanlevel.lqbsign.aty.auth;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.function.safety.AES256;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CertificationTest extends AppTest {
    /**
     * One mobile for every helper and test here; assertCertified and the empty-field test look the
     * certification up by it.
     */
    private static final String MOBILE = "13800000011";
    /**
     * Set by openCentre so a later test can check that the centre is destroyed once the user goes
     * on to a contract.
     */
    private AuthCenterViewPagerAty centre;

    /** From the app's start, an uncertified user opens the certification centre from entry, on tab. */
    private void openCentre(int entry, int tab) {
        register(MOBILE);
        loggedIn(MOBILE, null);
        driver.waitFor(MainAty.class);
        driver.click(entry);
        centre = driver.waitFor(AuthCenterViewPagerAty.class);
        ((ViewGroup) ((ViewGroup) driver.view(R.id.viewpager_indic)).getChildAt(0)).getChildAt(tab).performClick();
        driver.settle();
        assertEquals(tab, ((ViewPager) driver.view(R.id.viewpager)).getCurrentItem());
    }

    private AuthSuccessAty certifyAsCompany() {
        openCentre(R.id.to_auth_id, 1);
        driver.type(R.id.business_name, "链签科技有限公司");
        driver.type(R.id.secity_credit_code, "91110000MA01234567");
        driver.type(R.id.contact_name, "张三");
        driver.click(R.id.submit);
        return driver.waitFor(AuthSuccessAty.class);
    }

    /**
     * type is the certification kind the server must record: 1 after the personal flow, 2 after
     * the company flow. Status 1, a generated certificate, and a wallet address and public key
     * equal to what Config holds together show that certification finished and that the app kept
     * the issued wallet.
     */
    private void assertCertified(int type) {
        JSONObject me = call("getCertificationByMobile", "mobile", MOBILE).getJSONObject("data");
        assertEquals(1, me.getIntValue("status"));
        assertEquals(type, me.getIntValue("type"));
        assertNotNull(me.getString("genCert"));
        assertEquals(me.getString("walletAddress"), Config.getUserWalletAddress().getAddress());
        assertEquals(me.getString("publicKey"), Config.getUserWalletAddress().getPublicKey());
    }

    /**
     * A refusal is a toast with the centre still the current screen.
     */
    private void refused(String message) {
        driver.waitForToast(message);
        assertTrue(driver.current() instanceof AuthCenterViewPagerAty);
    }

    @Test
    public void companyCertifiesAndGetsWallet() {
        certifyAsCompany();
        assertCertified(2);
    }

    @Test
    public void personCertifiesAndGetsWallet() {
        openCentre(R.id.drable_go_auth_id, 0);
        driver.type(R.id.auth_person_name, "李四");
        driver.type(R.id.auth_person_card_number, "110101199001011234");
        driver.click(R.id.person_next_btn);
        driver.click(R.id.person_next_1_btn);
        driver.waitFor(AuthSuccessAty.class);
        assertCertified(1);
    }

    @Test
    public void companyEmptyFieldsRefusedWithTheirMessages() {
        openCentre(R.id.to_auth_id, 1);
        driver.click(R.id.submit);
        refused("企业名称不能为空!");
        driver.type(R.id.business_name, "链签科技有限公司");
        // Spaces only must count as empty, the same as the untouched name field before it.
        driver.type(R.id.secity_credit_code, "  ");
        driver.click(R.id.submit);
        refused("统一社会信用代码不能为空!");
        driver.type(R.id.secity_credit_code, "91110000MA01234567");
        driver.click(R.id.submit);
        refused("联系人姓名不能为空!");
        // After the three refusals the server's status for the number is still 0, so none of the
        // submits reached it.
        assertEquals(0, call("getCertificationByMobile", "mobile", MOBILE).getJSONObject("data").getIntValue("status"));
    }

    @Test
    public void personChecksFieldsAndShowsFailureToRetryOrLeave() {
        openCentre(R.id.to_auth_id, 0);
        driver.click(R.id.person_next_btn);
        refused("姓名不能为空!");
        driver.type(R.id.auth_person_name, "李四");
        driver.click(R.id.person_next_btn);
        refused("身份证号码不能为空!");
        // Seventeen digits, one short of an ID number, gets the length refusal and keeps the first
        // step showing.
        driver.type(R.id.auth_person_card_number, "11010119900101123");
        driver.click(R.id.person_next_btn);
        refused("请输入18位身份证号码!");
        assertEquals(View.VISIBLE, driver.view(R.id.person_l_1).getVisibility());
        driver.type(R.id.auth_person_card_number, "110101199001011234");
        driver.click(R.id.person_next_btn);
        assertEquals(View.VISIBLE, driver.view(R.id.person_l_2).getVisibility());
        // the server cannot be reached: the failure step shows the reason
        System.setProperty("lqbsign.server", "http://localhost:1/");
        driver.click(R.id.person_next_1_btn);
        driver.waitUntil("the failure step", () -> driver.view(R.id.person_l_3).getVisibility() == View.VISIBLE);
        assertFalse(driver.text(R.id.err_msg).isEmpty());
        // The retry button returns to the first step; after the second failure the leave button
        // goes back to MainAty.
        driver.click(R.id.resume_auth);
        assertEquals(View.VISIBLE, driver.view(R.id.person_l_1).getVisibility());
        driver.click(R.id.person_next_btn);
        driver.click(R.id.person_next_1_btn);
        driver.waitUntil("the failure step", () -> driver.view(R.id.person_l_3).getVisibility() == View.VISIBLE);
        driver.click(R.id.exit_auth);
        driver.waitFor(MainAty.class);
    }

    @Test
    public void centreRefusesWhenCertifiedOrUnderReview() {
        // certified on the server: the home screen's entry is refused
        certify(register(MOBILE), "张三", "110101199001011234");
        loggedIn(MOBILE, null);
        driver.waitFor(MainAty.class);
        driver.click(R.id.to_auth_id);
        driver.waitForToast("当前正在是命中,请勿重复实名");
        driver.waitFor(MainAty.class);
        // statuses the stand-in server never gives (2, and 4 under review), as a profile refresh stores them
        for (int status : new int[]{2, 4}) {
            // Each status is written straight into the stored user, and then the centre is opened
            // by intent. It must toast the refusal, and open returns null or some other activity.
            // ShadowToast.reset clears the previous round's toast, so the check sees only this
            // attempt's toast.
            UserInfo me = Config.getUserInfo();
            me.setStatus(status);
            Config.setUserInfo(me);
            ShadowToast.reset();
            Activity opened = driver.open(new Intent(driver.app, AuthCenterViewPagerAty.class));
            assertEquals("当前正在是命中,请勿重复实名", driver.toast());
            assertTrue(opened == null || !(opened instanceof AuthCenterViewPagerAty));
        }
    }

    @Test
    public void successShowsKeyAndItsQrAndHidesIt() throws Exception {
        certifyAsCompany();
        String key = Config.getUserWalletAddress().getPrivateKey();
        TextView shown = driver.view(R.id.private_key);
        assertEquals(key, shown.getText().toString());
        // The QR image's pixels are handed to ZXing as luminance data, and PURE_BARCODE tells the
        // reader that the image holds only the code. The decoded text must equal the stored
        // private key.
        Bitmap qr = ((BitmapDrawable) ((ImageView) driver.view(R.id.private_key_qcore)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(key, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());
        // The key is masked at first, and each tap of the toggle flips it between plain and
        // masked.
        assertTrue(shown.getTransformationMethod() instanceof PasswordTransformationMethod);
        driver.click(R.id.show_private_key);
        assertTrue(shown.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        driver.click(R.id.show_private_key);
        assertTrue(shown.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void backupCopiesAndSharesKeyThenGoesOnToContract() {
        certifyAsCompany();
        String key = Config.getUserWalletAddress().getPrivateKey();
        driver.click(R.id.go_contract);
        // Going on before backing up or escrowing the key is refused, and the success screen
        // stays.
        driver.waitForToast("请先进行私钥备份或者托管!");
        assertTrue(driver.current() instanceof AuthSuccessAty);
        // Backup copies the key to the clipboard and starts a share chooser whose send intent
        // carries the key after a fixed prefix. Answering RESULT_OK completes that outside
        // activity so the test can go on.
        driver.click(R.id.private_key_backup);
        ClipboardManager cm = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, cm.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = driver.externalIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("请小心保存您的私钥:" + key, share.getStringExtra(Intent.EXTRA_TEXT));
        driver.answer(Activity.RESULT_OK, null);
        driver.click(R.id.go_contract);
        driver.waitFor(ContractWriteInfoAty.class);
        // Going on to the contract form also closes the centre that openCentre kept.
        assertTrue(centre.isDestroyed());
    }

    @Test
    public void escrowChecksPasswordAndStoresKeyThenGoesOnToContract() {
        certifyAsCompany();
        UserInfo me = Config.getUserInfo();
        String key = Config.getUserWalletAddress().getPrivateKey();
        // Opening the escrow dialog and cancelling does not count as escrow, so going on is still
        // refused.
        driver.click(R.id.private_key_host);
        driver.click(R.id.cancel);
        driver.click(R.id.go_contract);
        driver.waitForToast("请先进行私钥备份或者托管!");
        assertTrue(driver.current() instanceof AuthSuccessAty);
        driver.click(R.id.private_key_host);
        // The entry with a slash is a password and a confirmation that differ in their last digit.
        // The others are typed twice as they stand; each lacks an uppercase letter, a lowercase
        // letter or a digit, or is seven or nine characters long. The dialog must stay open after
        // every one of them.
        String[] bad = {"Abcd1234/Abcd1235", "abcd1234", "ABCD1234", "Abcdefgh", "Abc1234", "Abcd12345"};
        for (String b : bad) {
            ShadowToast.reset();
            // For an entry without a slash, indexOf returns -1, so substring(0) types the whole
            // entry again as the confirmation.
            driver.type(R.id.host_pass, b.split("/")[0]);
            driver.type(R.id.host_conf_pass, b.substring(b.indexOf('/') + 1));
            driver.click(R.id.confirm_host);
            driver.waitForToast(b.contains("/") ? "前后密码输入不一致!" : "请按照要求填写密码!");
            assertNotNull(driver.dialog());
        }
        driver.type(R.id.host_pass, "Abcd1234");
        driver.type(R.id.host_conf_pass, "Abcd1234");
        driver.click(R.id.confirm_host);
        driver.waitForToast("托管成功");
        assertNull(driver.dialog());
        // The server keeps the escrowed key encrypted; decrypting the first stored entry with the
        // escrow password must give back the wallet's private key.
        JSONArray kept = call("getPrivateKey", "id", String.valueOf(me.getId())).getJSONArray("data");
        assertEquals(key, AES256.SHA256Decrypt(kept.getJSONObject(0).getString("privateKey"), "Abcd1234"));
        driver.click(R.id.go_contract);
        driver.waitFor(ContractWriteInfoAty.class);
    }

    @Test
    public void successTitleBackReturnsToMain() {
        AuthSuccessAty success = certifyAsCompany();
        ((ViewGroup) driver.view(R.id.nav_lu)).getChildAt(0).performClick();
        driver.settle();
        assertTrue(success.isFinishing() || success.isDestroyed());
        driver.waitFor(MainAty.class);
    }
}
