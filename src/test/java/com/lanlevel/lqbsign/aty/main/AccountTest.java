/*
 * Drives the wallet account screens of the running app. Each test registers a user, usually
 * certifies and logs in so that home is showing, then moves through the balance, recharge, pay
 * sheet and bill list by clicking views, and checks screen texts, toasts and the server's bill
 * list. The private helpers are used in that order: walletUser reaches home, openBalance enters
 * the balance screen, and openPaySheet goes on from there, while bills reads the server directly.
 * The last test binds the bill adapter by hand, with no screen involved.
 */
package com.lanlevel.lqbsign.aty.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.BillDetailAdapter;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.pojo.BillDetail;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Balance, recharge, bills, driven from the app's start. */
public class AccountTest extends AppTest {
    /**
     * One mobile serves every test here, and bills looks the certification up by it, so the user a
     * test registers must use this number.
     */
    private static final String MOBILE = "13800000016";

    /**
     * Registers, certifies with a fixed name and ID number, and logs in with the resulting wallet.
     * It returns only once home is up, so callers can click home views straight away.
     */
    private UserWalletAddress walletUser() {
        UserInfo u = register(MOBILE);
        UserWalletAddress w = certify(u, "张三", "110101199001011234");
        loggedIn(MOBILE, w);
        driver.waitFor(MainAty.class);
        return w;
    }

    /**
     * Must be called from home, where R.id.account_balance is the balance entry. On the balance
     * screen the same id names the amount text.
     */
    private AccountBalanceAty openBalance() {
        driver.click(R.id.account_balance);
        AccountBalanceAty aty = driver.waitFor(AccountBalanceAty.class);
        // A loaded balance is written with a decimal point (for a new wallet, "0.00"). Waiting for
        // the dot keeps the caller from reading the text before the reply arrives.
        driver.waitUntil("balance", () -> driver.text(R.id.account_balance).contains("."));
        return aty;
    }

    /** Opens the recharge screen from the balance screen, types the amount and opens the pay sheet. */
    private void openPaySheet(String amount) {
        driver.click(R.id.go_recharge_id);
        driver.waitFor(AccountRechargeAty.class);
        driver.type(R.id.et_pay_amount, amount);
        driver.click(R.id.go_reaharge_id);
    }

    /**
     * Asks the server for the first page of up to 20 bills of type 0, keyed by the certification
     * id that getCertificationByMobile returns for MOBILE. It bypasses the screens, so a test can
     * check that nothing was billed.
     */
    private JSONArray bills() {
        return call("getBillForMobile", "type", "0", "pageNo", "1", "pageSize", "20",
                "id", call("getCertificationByMobile", "mobile", MOBILE).getJSONObject("data").getString("id")).getJSONArray("data");
    }

    /**
     * settle after the back press lets the screen below come up before the next click.
     */
    private void back() {
        driver.current().onBackPressed();
        driver.settle();
    }

    @Test
    public void newWalletBalanceReadsZero() {
        walletUser();
        openBalance();
        assertEquals("0.00", driver.text(R.id.account_balance));
    }

    @Test
    public void balanceWithoutWalletSendsToKeyRecovery() {
        register(MOBILE);
        loggedIn(MOBILE, null);
        driver.waitFor(MainAty.class);
        driver.click(R.id.account_balance);
        driver.waitFor(MyPrivateKeyAty.class);
        assertEquals("请先进行私钥找回!", driver.toast());
    }

    @Test
    public void alipayRechargeEndsUnpaidWithResultShownAndNoBill() {
        UserWalletAddress w = walletUser();
        openBalance();
        driver.click(R.id.go_recharge_id);
        driver.waitFor(AccountRechargeAty.class);
        // The recharge screen shows the wallet address the user was certified with.
        assertEquals(w.getAddress(), driver.text(R.id.account_content_id));
        driver.type(R.id.et_pay_amount, "12.345");
        // The preview beside the field keeps two decimals, so 12.345 shows as 12.34. The pay sheet
        // below keeps the amount as typed, both in pay_amount_id and in the fee line.
        assertEquals("12.34", driver.text(R.id.pay_amount));
        driver.click(R.id.go_reaharge_id);
        assertEquals("12.345", driver.text(R.id.pay_amount_id));
        assertEquals("12.345手续费", driver.text(R.id.run_light_id));
        driver.click(R.id.alipay_pay_id);
        driver.waitForToast("支付未完成");
        // PayTask.paid is false here, so the payment ends unpaid and no bill may exist.
        assertEquals(0, bills().size());
    }

    @Test
    public void paidAlipayRechargeShowsInBalanceAndBills() {
        walletUser();
        openBalance();
        openPaySheet("5");
        // PayTask.paid is static, so the finally block resets it. Without that, a timeout in the
        // wait would leave later tests paying.
        PayTask.paid = true;
        try {
            driver.click(R.id.alipay_pay_id);
            // The paid result comes back as a toast carrying the order's JSON, whose total_amount
            // is the typed 5 written with two decimals.
            driver.waitUntil("paid result", () -> String.valueOf(driver.toast()).contains("\"total_amount\":\"5.00\""));
        } finally {
            PayTask.paid = false;
        }
        // Two back presses return home, so openBalance can click the balance entry again and load
        // the new figure.
        back();
        back();
        openBalance();
        assertEquals("5.00", driver.text(R.id.account_balance));
        // The bill-list entry is found among nav_lu's children by its label, 账单明细, and clicked.
        ViewGroup nav = driver.view(R.id.nav_lu);
        for (int i = 0; i < nav.getChildCount(); i++) {
            View c = nav.getChildAt(i);
            if (c instanceof TextView && "账单明细".equals(((TextView) c).getText().toString())) {
                c.performClick();
            }
        }
        driver.settle();
        driver.waitFor(BillDetailAty.class);
        RecyclerView list = driver.view(R.id.lRecyclerView);
        // Exactly one row: the single paid recharge.
        driver.waitUntil("bill row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("5.00", ((TextView) row.findViewById(R.id.pay_amount)).getText().toString());
        assertEquals("来自支付宝充值", ((TextView) row.findViewById(R.id.pay_source)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.bill_date)).getText().length() > 0);
    }

    @Test
    public void rechargeRefusesEmptyAndNonPositiveAmounts() {
        walletUser();
        openBalance();
        driver.click(R.id.go_recharge_id);
        driver.waitFor(AccountRechargeAty.class);
        // An empty field is refused as soon as the pay sheet is asked for.
        driver.click(R.id.go_reaharge_id);
        assertEquals("充值金额不能为空!", driver.toast());
        // A negative amount is refused as it is typed, before any click.
        driver.type(R.id.et_pay_amount, "-3");
        assertEquals("充值金额必须大于0", driver.toast());
        // Resetting the toasts makes the later assertion read a new toast rather than the one -3
        // left, which has the same text.
        ShadowToast.reset();
        driver.type(R.id.et_pay_amount, "0");
        driver.click(R.id.go_reaharge_id);
        // Zero gets through to the pay sheet and is refused only when Alipay is chosen.
        driver.click(R.id.alipay_pay_id);
        assertEquals("充值金额必须大于0", driver.toast());
        assertEquals(0, bills().size());
    }

    @Test
    public void wechatRechargeHandsTheOrderToTheSdk() {
        walletUser();
        openBalance();
        openPaySheet("8");
        driver.click(R.id.wechat_pay_id);
        // The order has been handed over once the WeChat SDK logs a sendReq under its tag. The
        // test stops there, before any payment.
        driver.waitUntil("sendReq", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq")));
        // PayActivity logged the server's order, whose prepayid starts with wx. No bill exists,
        // since nothing was paid.
        assertTrue(ShadowLog.getLogsForTag("PayActivity").stream().anyMatch(l -> l.msg.contains("\"prepayid\":\"wx")));
        assertEquals(0, bills().size());
    }

    @Test
    public void aRecycledBillRowShowsNoEarlierThirdParty() {
        // The first bill has three certifications and the second has two. The item listener does
        // nothing, because no row is clicked.
        RecyclerView.Adapter adapter = new BillDetailAdapter(driver.app, JSONArray.parseArray("[{money:'0.00',billType:2,certifications:"
                + "[{realName:'张三',certIdentity:1},{realName:'李四',certIdentity:1},{realName:'王五',certIdentity:2}]},"
                + "{money:'0.00',billType:2,certifications:[{realName:'赵六',certIdentity:2},{realName:'钱七',certIdentity:1}]}]", BillDetail.class), (v, b, i) -> { });
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(driver.app), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.to_contract_name1).getVisibility());
        // Rebinding the same holder to the second bill must hide icon1 and name1 again, not keep
        // what the first binding made visible.
        adapter.bindViewHolder(row, 1);
        assertEquals(Arrays.asList(View.GONE, View.GONE), Arrays.asList(row.itemView.findViewById(R.id.to_contract_icon1).getVisibility(),
                row.itemView.findViewById(R.id.to_contract_name1).getVisibility()));
    }
}
