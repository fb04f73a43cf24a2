/*
 * Tests the contract lists reached from home. These are three tabs, in the order 待自己签, 待他人签, 已完成,
 * whose fragments are read by reflection, plus the all-files fragment, which the test adds by hand
 * over the same screen. Data comes either through the app (threeContracts creates contracts with
 * the form, and signAs signs one on the chain for B) or straight from recordContract on the
 * server. Tests check row texts, what a tapped row opens, refresh and paging, the initiate button
 * with its permission request, and that no certification password reaches the log.
 */
package com.lanlevel.lqbsign.aty.main;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.adapter.AllContractAdapter;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.allcontract.AllFileFrag;
import com.lanlevel.lqbsign.aty.createcontract.ContracDetailViewShouAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.pojo.Contract;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My contracts in the three tabs of AllContractListAty, and the all-files list (AllFileFrag). */
public class ContractListTest extends AppTest {
    private static final String A = "13800000001", B = "13800000002";
    /**
     * Set by twoUsers; every test that needs both users calls it first.
     */
    private UserInfo a, b;
    private UserWalletAddress wa, wb;

    private void twoUsers() {
        a = register(A);
        wa = certify(a, "张三", "110101199001011234");
        b = register(B);
        wb = certify(b, "李四", "110101199202022345");
    }

    /** B signs the contract on his device: his signature of the current body is recorded on the chain. */
    private void signAs(UserWalletAddress w, String contract) {
        // Reads the contract's chain record. Index 1 of parties is the second party, whose name
        // and ID number go into the signature, and the last entry of files is the body that is
        // current.
        JSONObject record = call("chain/record", "contractAddress", contract).getJSONObject("data");
        JSONObject party = record.getJSONArray("parties").getJSONObject(1);
        JSONObject body = record.getJSONArray("files").getJSONObject(record.getJSONArray("files").size() - 1);
        JSONObject s = new JSONObject();
        s.put("contractAddress", contract);
        s.put("address", w.getAddress());
        s.put("fileName", body.getString("fileName"));
        s.put("ipfsAddress", body.getString("fileAddress"));
        s.put("name", party.getString("name"));
        s.put("number", party.getString("idNumber"));
        s.put("password", "0");
        // The signature covers the contract address followed by the body's file address, made with
        // w's keys.
        s.put("sig", sig(contract + body.getString("fileAddress"), w));
        // The chain must accept the signature, or the test stops here.
        assertTrue(chain("chain/sign", s).getBooleanValue("success"));
    }

    /** Through the app: B asks A to sign 借款合同; A asks B to sign 租赁合同, and 买卖合同 that B signs. Ends on A's home. */
    private String[] threeContracts() {
        twoUsers();
        File pdf = makePdf("c.pdf", "body");
        loggedIn(B, wb);
        // B creates a contract with A as counterparty, so for A it awaits his own signature.
        String mine = createContract("借款合同", "HT-1", A, pdf);
        relogin(A, wa);
        String theirs = createContract("租赁合同", "HT-2", B, pdf);
        relogin(A, wa);
        String done = createContract("买卖合同", "HT-3", B, pdf);
        // Once B has signed it, 买卖合同 is complete.
        signAs(wb, done);
        relogin(A, wa);
        // The addresses come back in tab order: made[0] awaits A, made[1] awaits B, made[2] is
        // done.
        return new String[]{mine, theirs, done};
    }

    /** Opens the contract lists from home; returns the tabs' fragments in tab order. */
    private List<Fragment> openTabs() {
        driver.waitFor(MainAty.class);
        driver.click(R.id.my_contract_id);
        AllContractListAty aty = driver.waitFor(AllContractListAty.class);
        // Reads the screen's fields by name. The ArrayList copy lets callers add the all-files
        // fragment; the list from Arrays.asList is fixed in size, and add on it would throw.
        return new ArrayList<>(Arrays.asList((Fragment) field(aty, "selfSignFrag"), (Fragment) field(aty, "theirSignFrag"),
                (Fragment) field(aty, "successSignFrag")));
    }

    /** AllFileFrag, which no pager shows, hosted over the running contract list screen. */
    private AllFileFrag hostAllFiles() {
        AllFileFrag all = new AllFileFrag();
        ((AllContractListAty) driver.current()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, all).commitNow();
        driver.settle();
        return all;
    }

    private static RecyclerView list(Fragment f) {
        // Each list fragment uses the same lRecyclerView id, so the lookup goes through that
        // fragment's own view to tell the four lists apart.
        return f.getView().findViewById(R.id.lRecyclerView);
    }

    /** Taps row i; returns the screen on top then. */
    private Activity tapRow(RecyclerView list, int i) {
        // i is a child index, so the row must be laid out.
        list.getChildAt(i).performClick();
        driver.settle();
        return driver.current();
    }

    private void back() {
        driver.current().onBackPressed();
        driver.waitFor(AllContractListAty.class);
    }

    /** Lets a second that the lists' own requests and replies take go by. */
    private void quiet() {
        long end = System.currentTimeMillis() + 1000;
        driver.waitUntil("quiet", () -> System.currentTimeMillis() > end);
    }

    /** Whether the screen's web view, with no page history, keeps a back press from the screen (its key listener, as a device calls it). */
    public static boolean swallowsBack(Object screen) {
        // field reads the private webView of whatever screen or fragment is passed.
        WebView page = (WebView) field(screen, "webView");
        // View keeps its key listener inside private listener info, so both levels are read by
        // reflection and the listener is called directly rather than through key dispatch.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        // Only a back key-down is sent. The listener returns true when it consumes the key, and
        // that value is returned as the answer.
        return keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** No log line carries a password of these contracts' certifications (the open "public" aside). */
    public static void assertNoPasswordLogged(JSONArray contracts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (Object c : contracts) {
                for (Object cert : ((JSONObject) c).getJSONArray("certifications")) {
                    String pwd = ((JSONObject) cert).getString("pwd");
                    // Every log line is checked against every certification of every contract. A
                    // line fails only if its message contains a password other than "public", and
                    // the failure message names the line's tag and text.
                    assertFalse(item.tag + ": " + item.msg, !"public".equals(pwd) && String.valueOf(item.msg).contains(pwd));
                }
            }
        }
    }

    @Test
    public void eachTabListsExactlyItsOwnContractsInClearAndARowOpensIt() {
        String[] made = threeContracts();
        List<Fragment> tabs = openTabs();
        // Per tab: name, status, initiator shown as from, other party shown as to. In 借款合同 B (李四)
        // is from and A (张三) is to; the other two contracts are the other way round.
        String[][] rows = {{"借款合同", "待自己签", "李四", "张三"}, {"租赁合同", "待他人签", "张三", "李四"}, {"买卖合同", "已完成", "张三", "李四"}};
        for (int i = 0; i < 3; i++) {
            RecyclerView list = list(tabs.get(i));
            String[] row = rows[i];
            // Waits until the tab lists only its own contract, then compares that row's status and
            // both names.
            driver.waitUntil(row[1], () -> rowTexts(list, R.id.contract_name).equals(Collections.singletonList(row[0])));
            assertEquals(Arrays.asList(row[1], row[2], row[3]), Arrays.asList(rowTexts(list, R.id.contract_status).get(0),
                    rowTexts(list, R.id.from_contract_name).get(0), rowTexts(list, R.id.to_contract_name).get(0)));
            // A tapped row opens the detail screen with the contract's address in res. made is in
            // tab order, so made[i] belongs to tab i.
            assertEquals(made[i], ((ContracDetailViewShouAty) tapRow(list, 0)).getIntent().getStringExtra("res"));
            back();
        }
    }

    @Test
    public void allFilesListShowsEveryContractInClearAndARowOpensIt() {
        String[] made = threeContracts();
        openTabs();
        RecyclerView list = list(hostAllFiles());
        // All three contracts appear newest first, the reverse of the order threeContracts created
        // them in.
        driver.waitUntil("every contract", () -> rowTexts(list, R.id.contract_name).equals(Arrays.asList("买卖合同", "租赁合同", "借款合同")));
        assertEquals(Arrays.asList("已完成", "待他人签", "待自己签"), rowTexts(list, R.id.contract_status));
        // Row 2 is therefore 借款合同, which is made[0].
        assertEquals(made[0], ((ContracDetailViewShouAty) tapRow(list, 2)).getIntent().getStringExtra("res"));
    }

    @Test
    public void listsLogNoPasswordAndLeaveBackWithoutHistoryToTheScreen() {
        threeContracts();
        ShadowLog.clear(); // only what the lists log
        List<Fragment> tabs = openTabs();
        tabs.add(hostAllFiles());
        // The fourth name serves the all-files list, which shows all three contracts; any one of
        // them proves it loaded.
        String[] names = {"借款合同", "租赁合同", "买卖合同", "借款合同"};
        for (int i = 0; i < 4; i++) {
            RecyclerView list = list(tabs.get(i));
            String name = names[i];
            driver.waitUntil(name, () -> rowTexts(list, R.id.contract_name).contains(name));
            // With no page history, the web view's key listener must not consume back, so a back
            // press leaves the screen.
            assertFalse(swallowsBack(tabs.get(i)));
        }
        // A's first 20 contracts, read from the server. Their certification passwords must appear
        // in none of the lines logged after the clear.
        assertNoPasswordLogged(call("getContractsForMobile", "type", "0", "pageNo", "1", "pageSize", "20", "id", "" + a.getId())
                .getJSONArray("data"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowWhoseCertificationHasNoPasswordOpens() {
        twoUsers();
        recordContract("甲", false, wb, b, wa, a);
        recordContract("丙", true, wa, a, wb, b);
        loggedIn(A, wa);
        List<Fragment> tabs = openTabs();
        tabs.add(hostAllFiles());
        // The lists must have loaded before their contracts field is read and altered.
        quiet();
        // Tab 1, awaiting others, gets no row from these two contracts, so only tabs 0 and 2 and
        // the all-files list are tried.
        for (int i : new int[]{0, 2, 3}) {
            for (Contract c : (List<Contract>) field(tabs.get(i), "contracts")) {
                for (Contract.CertificationsBean cert : c.getCertifications()) {
                    // The passwords are set to null in the fragment's own list, so the tap handles
                    // rows with no password at all.
                    cert.setPwd(null);
                }
            }
            // A row with no password must still open the contract's detail.
            assertTrue(tapRow(list(tabs.get(i)), 0) instanceof ContracDetailViewShouAty);
            back();
        }
    }

    @Test
    public void pullToRefreshEndsOnAnEmptyOrFailedReply() {
        twoUsers();
        loggedIn(A, wa);
        List<Fragment> tabs = openTabs();
        tabs.add(hostAllFiles());
        quiet();
        for (Fragment tab : tabs) {
            RecyclerView list = list(tab);
            // Against the test server A has no contracts, so the reply is empty. Nothing serves
            // port 1 on localhost, so the second pull fails.
            for (String base : new String[]{server.base(), "http://localhost:1/"}) { // no contracts, then no network
                // lqbsign.server sets the base address the lists request from.
                System.setProperty("lqbsign.server", base);
                driver.drag(list, 10, 10, 10, 600);
                // A reply of either kind must clear the list's refreshing flag, which is read by
                // reflection.
                driver.waitUntil("refresh ends", () -> !(Boolean) field(list, "refreshing"));
            }
            // Restored so later tabs and tests reach the test server.
            System.setProperty("lqbsign.server", server.base());
        }
    }

    @Test
    public void shakingInitiateButtonOfEachTabOpensTheContractForm() {
        twoUsers();
        loggedIn(A, wa);
        List<Fragment> tabs = openTabs();
        tabs.add(hostAllFiles());
        for (Fragment tab : tabs) {
            // Every tab and the all-files list carry the same initiate button id.
            tab.getView().findViewById(R.id.all_file_initiate_contract_id).performClick();
            driver.settle();
            driver.waitFor(ContractWriteInfoAty.class);
            back();
        }
        // without storage permission it is asked for first, and the form opens once granted
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(driver.app).denyPermissions(storage);
        tabs.get(0).getView().findViewById(R.id.all_file_initiate_contract_id).performClick();
        driver.settle();
        Activity aty = driver.current();
        PermissionsRequest asked = shadowOf(aty).getLastRequestedPermission();
        // Both storage permissions are asked for together, in this order.
        assertEquals(Arrays.asList(storage), Arrays.asList(asked.requestedPermissions));
        shadowOf(driver.app).grantPermissions(storage);
        // The result goes back with the screen's own request code; zeros mean granted.
        aty.onRequestPermissionsResult(asked.requestCode, storage, new int[]{0, 0});
        driver.settle();
        driver.waitFor(ContractWriteInfoAty.class);
    }

    @Test
    public void openContractsAskToCertifyAndWithoutWalletRowsSendToKeyRecovery() {
        twoUsers();
        recordContract("甲", false, wb, b, wa, a);
        recordContract("乙", false, wa, a, wb, b);
        recordContract("丙", true, wa, a, wb, b);
        loggedIn(A, wa);
        List<Fragment> tabs = openTabs();
        tabs.add(hostAllFiles());
        // with a wallet an open ("public") contract asks to certify (un_auth_dialog), except on the awaiting-others tab
        for (int i = 0; i < 4; i++) {
            RecyclerView list = list(tabs.get(i));
            // The all-files list shows all three contracts, and each tab shows one.
            int rows = i == 3 ? 3 : 1;
            driver.waitUntil("rows", () -> list.getChildCount() == rows);
            // Tab 1 holds 乙, A's contract awaiting B. It opens its detail directly, without the
            // certify dialog.
            if (i == 1) {
                assertTrue(tapRow(list, 0) instanceof ContracDetailViewShouAty);
                back();
                continue;
            }
            // The other rows show the dialog instead of opening the contract.
            tapRow(list, 0);
            // Reset so that the wait below sees the certify screen's own toast.
            ShadowToast.reset();
            driver.click(R.id.go_auth_id); // the certify screen, which turns a certified user away
            driver.waitForToast("当前正在是命中,请勿重复实名");
            driver.click(R.id.cancel);
            // cancel closes the dialog, leaving none showing.
            assertNull(driver.dialog());
        }
        // Logged in without a wallet, every list sends a tapped row to key recovery with a toast,
        // whatever the row's kind.
        relogin(A, null);
        tabs = openTabs();
        tabs.add(hostAllFiles());
        for (Fragment tab : tabs) {
            RecyclerView list = list(tab);
            driver.waitUntil("rows", () -> list.getChildCount() > 0);
            assertTrue(tapRow(list, 0) instanceof MyPrivateKeyAty);
            assertEquals("请先进行私钥找回!", driver.toast().trim());
            back();
        }
    }

    @Test
    public void eachListLoadsTheNextPageOnScroll() {
        twoUsers();
        for (int i = 0; i < 21; i++) {
            // Each round adds one contract awaiting A (甲), one awaiting B (乙) and one recorded
            // with true (丙), 63 in all.
            recordContract("甲" + i, false, wb, b, wa, a);
            recordContract("乙" + i, false, wa, a, wb, b);
            recordContract("丙" + i, true, wa, a, wb, b);
        }
        loggedIn(A, wa);
        List<Fragment> tabs = openTabs();
        tabs.add(hostAllFiles());
        // Each tab holds 21, so page two adds one row. The all-files list holds 63, so page two
        // brings it to 40, twice the page size of 20.
        int[] total = {21, 21, 21, 40};
        for (int i = 0; i < 4; i++) {
            RecyclerView list = list(tabs.get(i));
            driver.waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
            long end = System.currentTimeMillis() + 1000; // the page's own first-page request lands too
            driver.waitUntil("quiet", () -> System.currentTimeMillis() > end);
            System.setProperty("lqbsign.server", "http://localhost:1/"); // no network: this load fails
            list.scrollBy(0, 100000);
            // The failed load must end and clear loadingMore before the network is restored.
            driver.waitUntil("failed load ends", () -> !(Boolean) field(list, "loadingMore"));
            System.setProperty("lqbsign.server", server.base());
            // Moving up a little before scrolling down again makes the list reach its end anew,
            // which retries the load.
            list.scrollBy(0, -100);
            list.scrollBy(0, 100000);
            int n = total[i];
            driver.waitUntil("next page", () -> list.getAdapter().getItemCount() == n);
        }
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewContract() {
        UserWalletAddress w = newWallet();
        // The wallet in Config is the one whose address 甲's first certification carries.
        Config.setUserWalletAddress(w);
        // 甲 is complete and has three certifications. 乙 has no name, awaits the user's own
        // signature and has two certifications.
        List<Contract> contracts = JSONObject.parseArray("[{name:'甲',status:3,statusDesc:'已完成',certifications:[{address:'"
                + w.getAddress() + "',realName:'张三',certIdentity:1},{realName:'李四',certIdentity:1},{realName:'王五',certIdentity:2}]},"
                + "{name:'乙',status:1,statusDesc:'待自己签',certifications:[{realName:'赵六',certIdentity:2},{realName:'钱七',certIdentity:0}]}]", Contract.class);
        RecyclerView.Adapter adapter = new AllContractAdapter(driver.app, contracts, (v, c, i) -> { });
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(driver.app), 0);
        // Bound first to 甲, then the same holder is bound to 乙, as happens when a row is recycled.
        adapter.bindViewHolder(row, 0);
        assertEquals("甲", ((TextView) row.itemView.findViewById(R.id.contract_name)).getText().toString());
        adapter.bindViewHolder(row, 1);
        TextView status = row.itemView.findViewById(R.id.contract_status);
        // For 乙, the row must show an empty name, its own two parties, the third-party icon and
        // name hidden again, the status colour 0xFF12A5EA and no status background left over from
        // 甲.
        assertEquals(Arrays.asList("", "赵六", "钱七", View.GONE, View.GONE, 0xFF12A5EA, null),
                Arrays.asList(((TextView) row.itemView.findViewById(R.id.contract_name)).getText().toString(),
                        ((TextView) row.itemView.findViewById(R.id.from_contract_name)).getText().toString(),
                        ((TextView) row.itemView.findViewById(R.id.to_contract_name)).getText().toString(),
                        row.itemView.findViewById(R.id.to_contract_icon1).getVisibility(),
                        row.itemView.findViewById(R.id.to_contract_name1).getVisibility(), status.getCurrentTextColor(), status.getBackground()));
    }
}
