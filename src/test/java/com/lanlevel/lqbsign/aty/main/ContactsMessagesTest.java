/*
 * Tests the contacts drawer, the message list and the list of contracts shared with one contact by
 * driving the running app. Users and contracts are set up through server calls or the contract
 * form; then a user logs in and the test walks the screens from home. Rows are located by the text
 * one of their views shows (row) and clicked through one child view (tap). Paging is checked by
 * nextPage, which waits out the first page before scrolling. Pull-to-refresh is tested by emptying
 * the server's mail store through reflection.
 */
package com.lanlevel.lqbsign.aty.main;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages (MessageAty), contacts (ContactAty) and the contracts shared with one (ContactContractListAtyAty). */
public class ContactsMessagesTest extends AppTest {
    /**
     * Fixed mobiles for three users and two ID numbers for certifying; each test registers only
     * the users it needs.
     */
    private static final String A = "13800000001", B = "13800000002", C = "13800000003";
    private static final String ID = "110101199001011234", ID2 = "110101199202022345";

    /**
     * The contacts entry sits in a drawer that iv_arrows_lift opens, so home must be showing
     * first.
     */
    private ContactAty openContacts() {
        driver.waitFor(MainAty.class);
        driver.click(R.id.iv_arrows_lift);
        driver.click(R.id.contact);
        return driver.waitFor(ContactAty.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the list whose view id shows the text. */
    private View row(RecyclerView list, int id, String text) {
        // The text also serves as the wait's label. The index found in rowTexts is then used with
        // getChildAt, which counts only laid-out child views, so the row must be on screen.
        driver.waitUntil(text, () -> rowTexts(list, id).contains(text));
        return list.getChildAt(rowTexts(list, id).indexOf(text));
    }

    /**
     * settle after the click lets whatever screen the click opens come up.
     */
    private void tap(View row, int id) {
        row.findViewById(id).performClick();
        driver.settle();
    }

    @Test
    public void afterAContractEachPartySeesTheOtherAsContactWithThatContract() {
        // Both parties are certified, so each one's contact row shows a wallet address.
        UserWalletAddress wa = certify(register(A), "张三", ID);
        UserWalletAddress wb = certify(register(B), "李四", ID2);
        loggedIn(A, wa);
        String contract = createContract("租赁合同", "HT-001", B, makePdf("c.pdf", "body"));
        // Runs once as A looking at B and once as B looking at A. me[0] is the viewer's wallet and
        // me[1] the other party's, and the ternaries pick the matching mobile and name.
        for (UserWalletAddress[] me : new UserWalletAddress[][]{{wa, wb}, {wb, wa}}) {
            relogin(me[0] == wa ? A : B, me[0]);
            openContacts();
            RecyclerView list = driver.view(R.id.lRecyclerView);
            View other = row(list, R.id.contact_name, me[0] == wa ? "李四" : "张三");
            assertEquals(me[0] == wa ? B : A, text(other, R.id.contact_mobile));
            // The address line is the other party's wallet address after the 地址： label.
            assertEquals("地址：" + me[1].getAddress(), text(other, R.id.contact_address));
            tap(other, R.id.contact_contract_list);
            driver.waitFor(ContactContractListAtyAty.class);
            RecyclerView contracts = driver.view(R.id.lRecyclerView);
            driver.waitUntil("the shared contract", () -> rowTexts(contracts, R.id.contract_name).equals(Collections.singletonList("租赁合同")));
            contracts.getChildAt(0).performClick();
            driver.settle();
            // The detail screen receives, in its res extra, the address createContract returned,
            // so the row opened the contract both parties share.
            assertEquals(contract, driver.waitFor(ContracDetailViewShouAty.class).getIntent().getStringExtra("res"));
        }
    }

    @Test
    public void contractForACounterpartyWithoutWalletLeavesHimAMessage() {
        // A is certified, while B is only registered and so has no wallet.
        loggedIn(A, certify(register(A), "张三", ID));
        register(B);
        fillContract("租赁合同", "HT-001", B);
        // B has no certification, so his name and ID number are typed into the form.
        driver.type(R.id.yi_company_name, "李四");
        driver.type(R.id.yi_id, ID2);
        commitContract(makePdf("c.pdf", "body"));
        // B logs in without a wallet; iv_bar_two on home opens the messages.
        relogin(B, null);
        driver.waitFor(MainAty.class);
        driver.click(R.id.iv_bar_two);
        driver.waitFor(MessageAty.class);
        RecyclerView list = driver.view(R.id.lRecyclerView);
        View mail = row(list, R.id.message_title, "合同签署通知");
        // Exactly one message: the notice for this contract.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(mail, R.id.message_content).startsWith("张三向您发起了合同《租赁合同》的签署，合同密码："));
        // The time shows a four-digit year, then month and day, then hours, minutes and seconds,
        // each with two digits.
        assertTrue(text(mail, R.id.message_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void initiateFromAContactOpensTheFormWithItsMobile() {
        UserInfo a = register(A), b = register(B), c = register(C);
        UserWalletAddress wa = certify(a, "张三", ID);
        // recordContract stores contracts on the server without any screen. Giving C a null wallet
        // leaves C uncertified.
        recordContract("n", false, wa, a, certify(b, "李四", ID2), b);
        recordContract("n", false, wa, a, null, c);
        loggedIn(A, wa);
        ContactAty contacts = openContacts();
        RecyclerView list = driver.view(R.id.lRecyclerView);
        // The initiate button on B's row opens the contract form with B's mobile filled in as the
        // counterparty.
        tap(row(list, R.id.contact_mobile, B), R.id.contact_initiate_contract);
        driver.waitFor(ContractWriteInfoAty.class);
        assertEquals(B, driver.text(R.id.yi_mobile));
        driver.current().onBackPressed();
        driver.waitFor(ContactAty.class);
        // a contact not certified yet; storage not allowed yet: asked first, the form then gets the mobile all the same
        View uncertified = row(list, R.id.contact_mobile, C);
        assertEquals("未实名认证", text(uncertified, R.id.contact_address));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage is denied first, so tapping initiate makes the screen ask for the permission
        // instead of opening the form.
        shadowOf(driver.app).denyPermissions(storage);
        tap(uncertified, R.id.contact_initiate_contract);
        PermissionsRequest asked = shadowOf(contacts).getLastRequestedPermission();
        // The contacts screen asks with request code 10086, and the test then delivers the grant
        // itself with that same code.
        assertEquals(10086, asked.requestCode);
        shadowOf(driver.app).grantPermissions(storage);
        // A 0 in each slot is PERMISSION_GRANTED for both storage permissions.
        contacts.onRequestPermissionsResult(10086, storage, new int[]{0, 0});
        driver.settle();
        driver.waitFor(ContractWriteInfoAty.class);
        assertEquals(C, driver.text(R.id.yi_mobile));
        driver.current().onBackPressed();
        driver.waitFor(ContactAty.class);
        // the contracts shared with a contact initiate a contract too
        tap(row(list, R.id.contact_mobile, B), R.id.contact_contract_list);
        driver.waitFor(ContactContractListAtyAty.class);
        // The shared-contracts screen has its own initiate button, which opens the same form.
        driver.click(R.id.all_file_initiate_contract_id);
        driver.waitFor(ContractWriteInfoAty.class);
    }

    @Test
    public void messagesAndSharedContractsLoadTheNextPage() {
        UserInfo a = register(A), b = register(B);
        UserWalletAddress wa = certify(a, "张三", ID), wb = certify(b, "李四", ID2);
        // Creates 21 messages and 21 contracts from B to A. That is one more than a page of 20, so
        // the second page holds exactly one row.
        for (int i = 0; i < 21; i++) {
            call("sendMsgForCreatContract", "fromId", "" + b.getId(), "toIds", "" + a.getId(), "pwd", "public", "contractName", "n" + i);
            recordContract("n" + i, false, wb, b, wa, a);
        }
        loggedIn(A, wa);
        driver.waitFor(MainAty.class);
        driver.click(R.id.iv_bar_two);
        driver.waitFor(MessageAty.class);
        nextPage();
        // the mail is cleared on the server: a pull at the top empties the list
        ((java.util.Map<?, ?>) field(server, "mails")).clear();
        RecyclerView mails = driver.view(R.id.lRecyclerView);
        // Back at the top, the drag below counts as a pull to refresh rather than a scroll.
        mails.scrollToPosition(0);
        driver.settle();
        // Drags downward at x 10 from y 5 to y 400: the pull that starts a refresh.
        driver.drag(mails, 10, 5, 10, 400);
        driver.waitUntil("empty list", () -> mails.getAdapter().getItemCount() == 0);
        driver.current().onBackPressed();
        openContacts();
        // The shared-contracts list pages the same way, over the 21 contracts between A and B.
        tap(row(driver.view(R.id.lRecyclerView), R.id.contact_mobile, B), R.id.contact_contract_list);
        driver.waitFor(ContactContractListAtyAty.class);
        nextPage();
    }

    /** Waits for the first page of 20 rows and its late requests, scrolls to the end, waits for the 21st. */
    private void nextPage() {
        RecyclerView list = driver.view(R.id.lRecyclerView);
        // 20 is the page size, so the first page is full and a second page is due.
        driver.waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        // The end time is fixed before the wait, so the condition turns true after one second
        // whatever the list does.
        long end = System.currentTimeMillis() + 1000;
        driver.waitUntil("quiet", () -> System.currentTimeMillis() > end);
        // A scroll far larger than the list reaches its end, which starts loading the next page.
        list.scrollBy(0, 100000);
        // 21 is the 20 rows already shown plus the single row of page two.
        driver.waitUntil("next page", () -> list.getAdapter().getItemCount() == 21);
    }
}
