/*
 * Drives MainAty, the home screen, through AppTest's driver against the test server. Tests
 * register and certify users, create or record contracts, then check the screen's list, unread
 * badge, drawer, escrow form and dialogs. MainAty keeps polling on a timer, so tests wait on
 * conditions or on elapsed time rather than on a single settle. The last test builds
 * ContractMainAdapter directly, with no activity, to check how one reused row is rebound across
 * three different contracts.
 */
package com.lanlevel.lqbsign.aty;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.ContractMainAdapter;
import com.lanlevel.lqbsign.aty.account.LoginAty;
import com.lanlevel.lqbsign.aty.auth.AuthCenterViewPagerAty;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.main.AllContractListAty;
import com.lanlevel.lqbsign.aty.main.ContractListTest;
import com.lanlevel.lqbsign.aty.main.MessageAty;
import com.lanlevel.lqbsign.aty.main.MyPrivateKeyAty;
import com.lanlevel.lqbsign.aty.my.AboutUsAty;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.utils.function.safety.AES256;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The home screen (MainAty), its drawer and dialogs. */
public class MainTest extends AppTest {
    private static final String A = "13800000001", B = "13800000002";
    private static final String ID = "110101199001011234", ID2 = "110101199202022345";

    @Test
    public void certifiedUserSeesContractNamesInClearAndOpensOne() {
        UserInfo a = register(A);
        UserWalletAddress wa = certify(a, "张三", ID);
        UserInfo b = register(B);
        UserWalletAddress wb = certify(b, "李四", ID2);
        loggedIn(A, wa);
        createContract("租赁合同", "HT-001", B, makePdf("c.pdf", "body"));
        relogin(A, wa);
        String second = createContract("借款合同", "HT-002", B, makePdf("d.pdf", "body"));
        ShadowLog.clear(); // only what the home screen logs
        relogin(B, wb);
        driver.waitFor(MainAty.class);
        RecyclerView list = driver.view(R.id.lRecyclerView);
        // The contract created second comes first, so the newest is on top. Clicking child 0 must
        // therefore open the address returned by the second createContract.
        driver.waitUntil("both names", () -> rowTexts(list, R.id.contract_name).equals(Arrays.asList("借款合同", "租赁合同")));
        // The contract list fetched straight from the server is checked against the log since the
        // ShadowLog.clear above, so only what this screen logged counts.
        ContractListTest.assertNoPasswordLogged(call("getContractsForMobile", "type", "0", "pageNo", "1", "pageSize", "20", "id", "" + b.getId())
                .getJSONArray("data"));
        assertFalse(ContractListTest.swallowsBack(driver.current()));
        list.getChildAt(0).performClick();
        driver.settle();
        Intent opened = driver.waitFor(ContracDetailViewShouAty.class).getIntent();
        assertEquals(second, opened.getStringExtra("res"));
        // The default of true passed to getBooleanExtra makes a missing isPre extra fail this
        // check as well as an isPre of true.
        assertFalse(opened.getBooleanExtra("isPre", true));
    }

    @Test
    public void loadMoreAppendsTheNextPageOnce() throws Exception {
        UserInfo b = register(B);
        UserWalletAddress wb = certify(b, "李四", ID2);
        UserInfo a = register(A);
        UserWalletAddress wa = certify(a, "张三", ID);
        // Twenty-one contracts are one more than the first page of 20, so scrolling to the end
        // must fetch exactly one more row.
        for (int i = 0; i < 21; i++) {
            recordContract("n", false, wb, b, wa, a);
        }
        loggedIn(A, wa);
        driver.waitFor(MainAty.class);
        RecyclerView list = driver.view(R.id.lRecyclerView);
        driver.waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, driver.view(R.id.empty_view).getVisibility());
        // Scrolling far past the last row reaches the list's end, which makes the list load the
        // next page.
        list.scrollBy(0, 100000);
        driver.waitUntil("second page", () -> list.getAdapter().getItemCount() == 21);
        long end = System.currentTimeMillis() + 7000; // the 5 s timer fetches the same page again
        driver.waitUntil("a timer round", () -> System.currentTimeMillis() > end);
        // After a full timer round the count is still 21, so the timer's refetch of the same page
        // does not append duplicate rows.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowWhoseCertificationHasNoPasswordOpens() {
        UserInfo a = register(A);
        UserWalletAddress wa = certify(a, "张三", ID);
        UserInfo b = register(B);
        recordContract("n", false, certify(b, "李四", ID2), b, wa, a);
        loggedIn(A, wa);
        driver.waitFor(MainAty.class);
        RecyclerView list = driver.view(R.id.lRecyclerView);
        long end = System.currentTimeMillis() + 1000; // the page's own request lands too
        driver.waitUntil("the row", () -> list.getChildCount() == 1 && System.currentTimeMillis() > end);
        // Clears every certification password in the activity's own contracts field after the page
        // has loaded. The click then sees rows with no password, and it must open the contract
        // directly with isPre false rather than through a password dialog.
        for (Contract c : (List<Contract>) field(driver.current(), "contracts")) {
            for (Contract.CertificationsBean cert : c.getCertifications()) {
                cert.setPwd(null);
            }
        }
        list.getChildAt(0).performClick();
        driver.settle();
        assertFalse(driver.waitFor(ContracDetailViewShouAty.class).getIntent().getBooleanExtra("isPre", true));
    }

    @Test
    public void contractMadeBeforeICertifiedOpensThroughPresetPasswordDialog() {
        UserInfo a = register(A);
        UserWalletAddress wa = certify(a, "张三", ID);
        UserInfo b = register(B);
        loggedIn(A, wa);
        // A enters the second party's name and identity number by hand while B is still
        // uncertified, so the contract exists before B's certification.
        fillContract("租赁合同", "HT-001", B);
        driver.type(R.id.yi_company_name, "李四");
        driver.type(R.id.yi_id, ID2);
        String address = commitContract(makePdf("c.pdf", "body"));
        // mailedPassword gives the password that later unlocks the preset-password dialog for B.
        String pwd = mailedPassword(b);
        relogin(B, certify(b, "李四", ID2));
        driver.waitFor(MainAty.class);
        RecyclerView list = driver.view(R.id.lRecyclerView);
        driver.waitUntil("the row", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        driver.settle();
        // The first click opens the dialog, and cancel must close it without opening anything. The
        // second click reopens it for the real entry.
        driver.click(R.id.cancel);
        assertNull(driver.dialog());
        list.getChildAt(0).performClick();
        driver.settle();
        driver.type(R.id.ran_pass, pwd);
        driver.click(R.id.confirm);
        Intent opened = driver.waitFor(ContracDetailViewShouAty.class).getIntent();
        assertEquals(address, opened.getStringExtra("res"));
        // The typed password is passed on as o_ran_pass, and isPre true marks this preset-password
        // path. The default of false makes a missing extra fail.
        assertEquals(pwd, opened.getStringExtra("o_ran_pass"));
        assertTrue(opened.getBooleanExtra("isPre", false));
    }

    @Test
    public void badgeCountsMyMessages() {
        UserInfo a = register(A);
        UserInfo b = register(B);
        // Sends three messages: two from B to A and one from A to B. A's badge must therefore read
        // 2, counting only messages addressed to A.
        for (String[] m : new String[][]{{"" + b.getId(), "" + a.getId()}, {"" + b.getId(), "" + a.getId()}, {"" + a.getId(), "" + b.getId()}}) {
            call("sendMsgForCreatContract", "fromId", m[0], "toIds", m[1], "pwd", "public", "contractName", "租房合同");
        }
        // A is logged in with no wallet, so the badge check does not depend on certification.
        loggedIn(A, null);
        driver.waitFor(MainAty.class);
        driver.waitUntil("badge 2", () -> "2".equals(driver.text(R.id.unread_num)));
        assertEquals(View.VISIBLE, driver.view(R.id.unread_num).getVisibility());
        driver.click(R.id.iv_bar_two);
        driver.waitFor(MessageAty.class);
    }

    @Test
    public void drawerShowsProfileAndShowsOrMasksId() {
        loggedIn(A, certify(register(A), "张三", ID));
        driver.waitFor(MainAty.class);
        driver.waitUntil("real name", () -> "张三".equals(driver.text(R.id.login_user_real_name)));
        assertEquals("身份证号码", driver.text(R.id.number_title));
        assertEquals(A, driver.text(R.id.mobile_child));
        assertEquals(ID, driver.text(R.id.user_id_id));
        driver.click(R.id.show_user_id);
        // The toggle masks the middle of the 18-character number: the first 6 and last 6
        // characters stay, and 6 asterisks replace the rest. A second click restores the full
        // number.
        assertEquals("110101******011234", driver.text(R.id.user_id_id));
        driver.click(R.id.show_user_id);
        assertEquals(ID, driver.text(R.id.user_id_id));
    }

    @Test
    public void uncertifiedUserWithoutWalletIsSentToCertifyAndRecover() {
        register(A);
        loggedIn(A, null);
        driver.waitFor(MainAty.class);
        driver.waitUntil("greeting", () -> "Hi，".equals(driver.text(R.id.login_user_real_name)));
        assertEquals(View.VISIBLE, driver.view(R.id.to_auth_id).getVisibility());
        // An uncertified user sees the certification prompt and the unsigned module.
        assertEquals(View.VISIBLE, driver.view(R.id.un_sign_module).getVisibility());
        driver.click(R.id.exit_login);
        driver.click(R.id.pri_host);
        // Leaving the private-key screen with back while no wallet is stored shows the recovery
        // prompt toast and returns to MainAty.
        driver.waitFor(MyPrivateKeyAty.class).onBackPressed();
        assertEquals("请先进行私钥找回!", driver.toast());
        driver.waitFor(MainAty.class);
        // The current timer is read by reflection so the check below can show it was cancelled,
        // because Timer.schedule throws IllegalStateException once a timer is cancelled.
        Timer first = (Timer) field(driver.current(), "timer");
        driver.click(R.id.to_auth_id);
        driver.waitFor(AuthCenterViewPagerAty.class).onBackPressed();
        driver.waitFor(MainAty.class);
        // back from certifying, the home screen polls with a new timer; the first one is stopped
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
        // A second entry in the drawer also opens the certification screen.
        driver.click(R.id.drable_go_auth_id);
        driver.waitFor(AuthCenterViewPagerAty.class);
    }

    @Test
    public void drawerAndHomeEntriesOpenTheirScreens() {
        loggedIn(A, certify(register(A), "张三", ID));
        driver.waitFor(MainAty.class);
        driver.click(R.id.iv_arrows_lift);
        driver.click(R.id.about_us);
        driver.waitFor(AboutUsAty.class).onBackPressed();
        driver.waitFor(MainAty.class);
        driver.click(R.id.my_contract_id);
        driver.waitFor(AllContractListAty.class).onBackPressed();
        driver.waitFor(MainAty.class);
        driver.click(R.id.initiate_contract);
        driver.waitFor(ContractWriteInfoAty.class).onBackPressed();
        driver.waitFor(MainAty.class);
        driver.click(R.id.qukuailian_brower_id);
        // The block-explorer entry opens no screen and only shows a toast.
        assertEquals("暂未开放", driver.toast());
    }

    @Test
    public void escrowRefusesWeakPasswordAndSavesGoodOne() {
        UserWalletAddress w = certify(register(A), "张三", ID);
        loggedIn(A, w);
        driver.waitFor(MainAty.class);
        driver.click(R.id.exit_login);
        driver.click(R.id.pri_host);
        // Three attempts, in order: two entries that differ, then a matching pair that differs
        // from the accepted one only by a missing uppercase letter, then the accepted pair. Each
        // attempt must produce its own toast before the next pair is typed.
        String[][] tries = {{"Abcdef12", "Abcdef13", "前后密码输入不一致!"}, {"abcdef12", "abcdef12", "请按照要求填写密码!"},
                {"Abcdef12", "Abcdef12", "托管成功"}};
        for (String[] t : tries) {
            driver.type(R.id.host_pass, t[0]);
            driver.type(R.id.host_conf_pass, t[1]);
            driver.click(R.id.confirm_host);
            driver.waitForToast(t[2]);
        }
        // Exactly one escrowed key is stored for the user, and decrypting it with the accepted
        // password gives back the wallet's private key.
        JSONArray keys = call("getPrivateKey", "id", String.valueOf(Config.getUserInfo().getId())).getJSONArray("data");
        assertEquals(1, keys.size());
        assertEquals(w.getPrivateKey(), AES256.SHA256Decrypt(keys.getJSONObject(0).getString("privateKey"), "Abcdef12"));
    }

    @Test
    public void logoutReturnsToLoginWithWalletCleared() {
        loggedIn(A, certify(register(A), "张三", ID));
        driver.waitFor(MainAty.class);
        driver.click(R.id.exit_login);
        driver.click(R.id.exit_out);
        driver.waitFor(LoginAty.class);
        // Logging out removes the stored wallet as well as leaving the screen.
        assertNull(Config.getUserWalletAddressOrNull());
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewContract() {
        Config.setUserWalletAddress(newWallet());
        // Row 0 has only passwords other than "public", row 1 has only "public" ones, and row 2
        // has none. Binding all three into one holder checks that each bind resets what the
        // previous bind set.
        RecyclerView.Adapter adapter = new ContractMainAdapter(driver.app, JSONObject.parseArray("[{name:'甲',certifications:["
                + "{pwd:'x',realName:'张三',certIdentity:1},{pwd:'y',realName:'李四',certIdentity:1},{pwd:'z',realName:'王五',certIdentity:2}]},"
                + "{name:'乙',certifications:[{pwd:'public',realName:'赵六',certIdentity:2},{pwd:'public',realName:'钱七',certIdentity:1}]},"
                + "{name:'丙',certifications:[{realName:'孙八',certIdentity:1}]}]", Contract.class), (v, c, i) -> { });
        // One holder, created for view type 0, is reused for every bind, as a scrolling list would
        // reuse it.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(driver.app), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.bing_ll).getVisibility());
        // After a bind that showed bing_ll, binding the contract with only "public" passwords must
        // hide bing_ll and leave the name empty.
        adapter.bindViewHolder(row, 1);
        assertEquals(Arrays.asList("", View.GONE), Arrays.asList(((TextView) row.itemView.findViewById(R.id.contract_name)).getText().toString(),
                row.itemView.findViewById(R.id.bing_ll).getVisibility()));
        adapter.bindViewHolder(row, 2); // a certification without password counts as private
        assertEquals("丙", ((TextView) row.itemView.findViewById(R.id.contract_name)).getText().toString());
    }
}
