/*
 * Runs the private-key screens end to end against the test server: showing the wallet address and
 * key with their QR codes, copying them, showing or hiding the key, escrowing it under a password,
 * and recovering it after logout. Each test registers one fixed mobile number through the
 * inherited helpers, usually certifies it, and logs in with or without a wallet. It then drives
 * views by id and checks toasts, view state and the server data read back with call. Escrow checks
 * decrypt what the server holds with AES256 and the escrow password, so they pass only when the
 * stored ciphertext opens to the wallet's own key.
 */
package com.lanlevel.lqbsign.aty.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.account.LoginAty;
import com.lanlevel.lqbsign.aty.account.LoginSmsCodeAty;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.function.safety.AES256;

import java.util.Collections;

import org.junit.Test;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My private key, its escrow and its recovery. */
public class PrivateKeyTest extends AppTest {
    private static final String MOBILE = "13800000017";
    private static final String PASS = "Abcdef12";

    /**
     * Registers the fixed number and certifies it with a name and ID number, giving the wallet
     * that tests compare against the screens and the server.
     */
    private UserWalletAddress certified() {
        return certify(register(MOBILE), "李四", "110101199002021234");
    }

    /**
     * The certification record's id is the key that getPrivateKey and savePrivateKey take.
     */
    private String userId() {
        return call("getCertificationByMobile", "mobile", MOBILE).getJSONObject("data").getString("id");
    }

    /**
     * Keys escrowed on the server for this user; a size of 0 means nothing was escrowed.
     */
    private JSONArray escrowed() {
        return call("getPrivateKey", "id", userId()).getJSONArray("data");
    }

    /**
     * The my_private_key entry is clicked on the main screen, so that screen must be up first.
     */
    private void openMyKey() {
        driver.waitFor(MainAty.class);
        driver.click(R.id.my_private_key);
        driver.waitFor(MyPrivateKeyAty.class);
    }

    /**
     * Opens the escrow dialog and submits a password with its confirmation; on a refused entry
     * escrowFollowsThePasswordRule retypes into the same fields without reopening the dialog.
     */
    private void escrowInDialog(String pass, String confirm) {
        driver.click(R.id.private_key_host);
        driver.type(R.id.host_pass, pass);
        driver.type(R.id.host_conf_pass, confirm);
        driver.click(R.id.confirm_host);
    }

    /** Whether the user can scroll any of the view into sight. */
    private boolean seen(int id) {
        // Asking for the view's whole rectangle on screen scrolls any parent that can; the
        // visible-rect check afterwards is true only when some part of the view is really on
        // screen.
        View v = driver.view(id);
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        return v.getGlobalVisibleRect(new Rect());
    }

    /**
     * Copies the image view's bitmap into ARGB pixels and decodes it with ZXing; PURE_BARCODE
     * expects an image holding only the code, and decode throws NotFoundException when it finds
     * none.
     */
    private static String decodeQr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /**
     * Each copy button replaces the primary clip, so this gives the text of the most recent copy
     * only.
     */
    private String clip() {
        ClipboardManager cm = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void myKeyShowsAddressKeyAndQrCodesCopiesAndTogglesTheKey() throws Exception {
        UserWalletAddress w = certified();
        loggedIn(MOBILE, w);
        openMyKey();
        assertEquals(w.getAddress(), driver.text(R.id.account_address));
        assertEquals(w.getPrivateKey(), driver.text(R.id.private_key));
        assertEquals(w.getAddress(), decodeQr(driver.view(R.id.account_address_qcode)));
        assertEquals(w.getPrivateKey(), decodeQr(driver.view(R.id.private_key_qcore)));
        // A user with a wallet sees the key content, while the certify prompt and its button stay
        // out of sight.
        assertTrue(seen(R.id.account_address));
        assertFalse(seen(R.id.auth_prompt));
        assertFalse(seen(R.id.go_auth_id));
        driver.click(R.id.copy_account_address);
        assertEquals(w.getAddress(), clip());
        driver.click(R.id.copy_private_key);
        assertEquals(w.getPrivateKey(), clip());
        // Checked once, after the second copy.
        assertEquals("复制成功", driver.toast());
        TextView key = driver.view(R.id.private_key);
        // Each click toggles the key: the first shows it as plain text, the second masks it again.
        driver.click(R.id.show_private_key);
        assertTrue(key.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        driver.click(R.id.show_private_key);
        assertTrue(key.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void escrowFollowsThePasswordRule() {
        UserWalletAddress w = certified();
        loggedIn(MOBILE, w);
        openMyKey();
        // Two rule-abiding passwords that differ are refused as a mismatch.
        escrowInDialog(PASS, "Abcdef13");
        assertEquals("前后密码输入不一致!", driver.toast());
        // The same in both fields but with no capital letter: refused by the rule.
        driver.type(R.id.host_pass, "abcdef12");
        driver.type(R.id.host_conf_pass, "abcdef12");
        driver.click(R.id.confirm_host);
        assertEquals("请按照要求填写密码!", driver.toast());
        // Abcdef123 differs from PASS only by one more digit and is still refused, so the rule
        // bounds the length; PASS has eight characters.
        driver.type(R.id.host_pass, "Abcdef123");
        driver.type(R.id.host_conf_pass, "Abcdef123");
        driver.click(R.id.confirm_host);
        assertEquals("请按照要求填写密码!", driver.toast());
        // No refused attempt reached the server.
        assertEquals(0, escrowed().size());
        driver.type(R.id.host_pass, PASS);
        driver.type(R.id.host_conf_pass, PASS);
        driver.click(R.id.confirm_host);
        driver.waitForToast("托管成功");
        // The stored ciphertext decrypts with the escrow password to the wallet's key.
        assertEquals(w.getPrivateKey(), AES256.SHA256Decrypt(escrowed().getJSONObject(0).getString("privateKey"), PASS));
    }

    @Test
    public void withoutWalletRecoveryFindsNoEscrowedKey() {
        certified();
        // Logged in without a wallet, so the screen shows the no-key panel; with nothing escrowed,
        // recovery gives a toast and stays on this screen.
        loggedIn(MOBILE, null);
        openMyKey();
        assertEquals(View.VISIBLE, driver.view(R.id.no_has_private).getVisibility());
        assertEquals(View.GONE, driver.view(R.id.hav_private).getVisibility());
        driver.click(R.id.private_key_find);
        driver.waitForToast("当前账户没有进行私钥托管!");
        driver.waitFor(MyPrivateKeyAty.class);
    }

    @Test
    public void uncertifiedUserWithoutWalletGoesToCertify() {
        register(MOBILE);
        loggedIn(MOBILE, null);
        openMyKey();
        // Without certification the key content is hidden and only the prompt to certify can be
        // reached.
        assertEquals(View.GONE, driver.view(R.id.content_id).getVisibility());
        assertTrue(seen(R.id.auth_prompt));
        assertTrue(seen(R.id.go_auth_id));
        driver.click(R.id.go_auth_id);
        driver.waitFor(AuthCenterViewPagerAty.class);
    }

    @Test
    public void escrowedKeyRecoveredAfterLogoutGivesTheSameWallet() {
        UserWalletAddress w = certified();
        loggedIn(MOBILE, w);
        openMyKey();
        escrowInDialog(PASS, PASS);
        driver.waitForToast("托管成功");
        // Back to the main screen, then log out through the drawer's exit and its confirmation.
        driver.current().onBackPressed();
        driver.waitFor(MainAty.class);
        driver.click(R.id.exit_login);
        driver.click(R.id.exit_out);
        driver.waitFor(LoginAty.class);
        // Logout clears the wallet the app had stored.
        assertNull(Config.getUserWalletAddressOrNull());
        // The code from registration is kept, so the wait below types a freshly sent code and not
        // the stale one.
        String oldCode = StubServer.lastSmsCode(MOBILE);
        driver.type(R.id.login_user_name, MOBILE);
        driver.click(R.id.phone_next_id);
        driver.waitFor(LoginSmsCodeAty.class);
        driver.waitUntil("new sms code", () -> !oldCode.equals(StubServer.lastSmsCode(MOBILE)));
        driver.type(R.id.sms_code, StubServer.lastSmsCode(MOBILE));
        openMyKey();
        driver.click(R.id.private_key_find);
        driver.waitFor(PrivateKeyRetrieveAty.class);
        // The end of the dialog marks the escrow as fetched; typing the password before then would
        // race the fetch.
        driver.waitUntil("escrow fetched", () -> driver.dialog() == null);
        driver.type(R.id.pass, PASS);
        driver.click(R.id.find_btn);
        driver.waitFor(MainAty.class);
        assertEquals("密码解析成功!", driver.toast());
        // A right password returns to the main screen with the same address and key as before
        // logout.
        assertEquals(w.getAddress(), Config.getUserWalletAddress().getAddress());
        assertEquals(w.getPrivateKey(), Config.getUserWalletAddress().getPrivateKey());
    }

    @Test
    public void recoveryRefusesBlankAndWrongPasswords() {
        UserWalletAddress w = certified();
        // Escrows straight on the server with the same AES256 encoding the app decrypts, so no
        // wallet is needed on the device.
        call("savePrivateKey", "id", userId(), "privateKey", AES256.SHA256Encode(w.getPrivateKey(), PASS));
        loggedIn(MOBILE, null);
        openMyKey();
        driver.click(R.id.private_key_find);
        driver.waitFor(PrivateKeyRetrieveAty.class);
        driver.waitUntil("escrow fetched", () -> driver.dialog() == null);
        // A password of spaces only counts as blank.
        driver.type(R.id.pass, "  ");
        driver.click(R.id.find_btn);
        assertEquals("密码不能为空或空字符串!", driver.toast());
        driver.type(R.id.pass, "Wrong123");
        driver.click(R.id.find_btn);
        assertEquals("密码错误,请重试!", driver.toast());
        // A wrong password keeps the user on the recovery screen and stores no wallet.
        assertTrue(driver.current() instanceof PrivateKeyRetrieveAty);
        assertNull(Config.getUserWalletAddressOrNull());
    }

    @Test
    public void privateHostKeyScreenEscrowsTheKey() {
        UserWalletAddress w = certified();
        loggedIn(MOBILE, w);
        driver.waitFor(MainAty.class);
        // Opened directly by intent; this screen takes a single password with no confirmation
        // field.
        driver.open(new Intent(driver.app, PrivateHostKeyAty.class));
        driver.click(R.id.host_private_key);
        // A blank password is refused and nothing is escrowed.
        assertEquals("密码不能为空或空字符串!", driver.toast());
        assertEquals(0, escrowed().size());
        driver.type(R.id.private_key, PASS);
        driver.click(R.id.host_private_key);
        driver.waitForToast("托管成功");
        assertEquals(w.getPrivateKey(), AES256.SHA256Decrypt(escrowed().getJSONObject(0).getString("privateKey"), PASS));
    }

    @Test
    public void aes256RoundTripsAndRefusesAWrongPassword() {
        String c = AES256.SHA256Encode("secret key", PASS);
        assertEquals("secret key", AES256.SHA256Decrypt(c, PASS));
        // A wrong password may decrypt to null or to blank text instead of throwing, so both are
        // accepted; input that is not a ciphertext gives null.
        String wrong = AES256.SHA256Decrypt(c, "Abcdef13");
        assertTrue(wrong == null || wrong.trim().isEmpty());
        assertNull(AES256.SHA256Decrypt("not a ciphertext", PASS));
    }
}
