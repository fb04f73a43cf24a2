/*
 * Drives the login screens end to end against the test server through the shared driver. Each test
 * reaches LoginAty through toLogin, then either goes through the phone number and SMS code steps
 * or switches the form to private key login. The SMS tests read the code the server issued with
 * StubServer.lastSmsCode. Success is judged by MainAty appearing and by the user and wallet Config
 * then holds. Refusals are judged by a toast while the current screen stays where it was.
 */
package com.lanlevel.lqbsign.aty.account;

import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.IntroActivity;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;

import org.junit.Test;

import java.time.Duration;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /** Starts the app as on a first launch and closes the intro, landing on the login screen. */
    private void toLogin() {
        driver.start();
        driver.waitFor(IntroActivity.class);
        driver.click(R.id.skip_intro_id);
        driver.waitFor(LoginAty.class);
    }

    /**
     * Enters the mobile, goes on to the code screen, and waits until the resend button is
     * disabled, which shows the countdown has started. The tests that read the code or time the
     * countdown count from that point.
     */
    private void toSmsCode(String mobile) {
        driver.type(R.id.login_user_name, mobile);
        driver.click(R.id.phone_next_id);
        driver.waitFor(LoginSmsCodeAty.class);
        driver.waitUntil("countdown", () -> !driver.view(R.id.count_secound).isEnabled());
    }

    @Test
    public void newNumberLogsInWithPrintedSmsCode() {
        toLogin();
        toSmsCode("13900000001");
        assertEquals("13900000001", driver.text(R.id.view_mobile_id));
        // Typing the code alone, with no submit click, is expected to complete the login and open
        // MainAty.
        driver.type(R.id.sms_code, StubServer.lastSmsCode("13900000001"));
        driver.waitFor(MainAty.class);
        assertEquals("13900000001", Config.getUserInfoOrNull().getMobile());
    }

    @Test
    public void smsCodeRefusesWrongCodeAndResendsAfterCountdown() {
        toLogin();
        toSmsCode("13900000002");
        assertEquals("60s后重新获取", driver.text(R.id.count_secound));
        String code = StubServer.lastSmsCode("13900000002");
        // Picks whichever of two six-digit codes differs from the issued one, so the typed code is
        // wrong whatever the server sent.
        driver.type(R.id.sms_code, code.equals("000000") ? "111111" : "000000");
        driver.waitForToast("验证码错误");
        assertTrue(driver.current() instanceof LoginSmsCodeAty);
        assertNull(Config.getUserInfoOrNull());

        // Advances the main looper's clock by 61 seconds, one more than the 60 second countdown
        // shown, so the button re-enables without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(driver.view(R.id.count_secound).isEnabled());
        assertEquals("重新获取验证码", driver.text(R.id.count_secound));
        driver.click(R.id.count_secound);
        driver.waitUntil("countdown again", () -> !driver.view(R.id.count_secound).isEnabled());
        // The resend must make the server issue a different code for the same number; the wait
        // fails if lastSmsCode still returns the first code.
        driver.waitUntil("new code", () -> !code.equals(StubServer.lastSmsCode("13900000002")));
    }

    @Test
    public void phoneStepRefusesShortNumberAndMismatchedStoredWallet() {
        // The account is registered and certified on the server, but the wallet saved next belongs
        // to a different one, so the phone step must refuse this number as not matching the stored
        // wallet.
        UserInfo b = register("13900000003");
        certify(b, "王五", "110101199001011234");
        Config.setUserWalletAddress(newWallet()); // left by an earlier key login of another account
        toLogin();
        // Ten digits, one short of a mobile number, gets the format refusal before the number is
        // checked against the stored wallet.
        driver.type(R.id.login_user_name, "1390000000");
        driver.click(R.id.phone_next_id);
        driver.waitForToast("请输入正确的手机号");
        driver.type(R.id.login_user_name, "13900000003");
        driver.click(R.id.phone_next_id);
        driver.waitForToast("手机号不匹配, 请使用私钥或者正确的账号登录!");
        assertTrue(driver.current() instanceof LoginAty);
    }

    @Test
    public void privateKeyOfCertifiedUserLogsIn() {
        UserInfo a = register("13900000004");
        UserWalletAddress w = certify(a, "张三", "110101199001011234");
        toLogin();
        driver.click(R.id.btn_private_key_login);
        // Switching to key login shows the key panel and hides the phone panel.
        assertEquals(View.VISIBLE, driver.view(R.id.ll_private_key_ll).getVisibility());
        assertEquals(View.GONE, driver.view(R.id.ll_phone_code_ll).getVisibility());
        driver.type(R.id.input_private_key, w.getPrivateKey());
        driver.click(R.id.login_id);
        driver.waitFor(MainAty.class);
        // The login must store the user the key belongs to and that same wallet, both address and
        // key.
        assertEquals(a.getId(), Config.getUserInfoOrNull().getId());
        assertEquals(w.getAddress(), Config.getUserWalletAddress().getAddress());
        assertEquals(w.getPrivateKey(), Config.getUserWalletAddress().getPrivateKey());
    }

    @Test
    public void privateKeyStepRefusesBlankAndUnregisteredKeys() {
        toLogin();
        driver.click(R.id.btn_private_key_login);
        // Spaces only; the visibility toggle is checked first, then login must treat this value as
        // blank.
        driver.type(R.id.input_private_key, "  ");
        // imageView2 toggles the key field between plain and masked text, so two taps return it to
        // masked.
        driver.click(R.id.imageView2);
        assertTrue(((EditText) driver.view(R.id.input_private_key)).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        driver.click(R.id.imageView2);
        assertTrue(((EditText) driver.view(R.id.input_private_key)).getTransformationMethod() instanceof PasswordTransformationMethod);
        driver.click(R.id.login_id);
        driver.waitForToast("请输入私钥!");
        // A freshly made wallet that was never registered passes the blank check but is unknown to
        // the server, so no wallet is stored and LoginAty stays current.
        driver.type(R.id.input_private_key, newWallet().getPrivateKey());
        driver.click(R.id.login_id);
        driver.waitForToast("该地址未注册");
        assertNull(Config.getUserWalletAddressOrNull());
        assertTrue(driver.current() instanceof LoginAty);
        driver.click(R.id.btn_phone_code_id);
        assertEquals(View.VISIBLE, driver.view(R.id.ll_phone_code_ll).getVisibility());
        // isShown is checked instead of visibility, so the key panel only has to be off screen.
        assertFalse(driver.view(R.id.ll_private_key_ll).isShown());
    }
}
