/*
 * Covers screens and helpers outside the main contract flow. These are the about page, the
 * WebViewTestAty debug page and its JavaScript bridges, TWebView's wallet creation, the two
 * balance thread pools that post TokenWalletEvent, and the handler for androidhtml command links.
 * The web tests reach into WebView through Robolectric's shadow to get the registered JavaScript
 * interfaces, the WebViewClient and the last evaluated script. The pool test holds tasks with
 * CountDownLatch pairs so it can check exactly when an event is posted.
 */
package com.lanlevel.lqbsign.aty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.AppTest;
import com.lanlevel.lqbsign.R;
import com.lanlevel.lqbsign.aty.my.AboutUsAty;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.bean.other.rxbus.TokenWalletEvent;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.other.thread.GetCurrencyBalance;
import com.lanlevel.lqbsign.other.thread.GetETHCurrencyBalance;
import com.lanlevel.lqbsign.utils.rxbus.RxBusHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.web3j.crypto.Credentials;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherJobsTest extends AppTest {
    @Test
    public void aboutUsFromDrawerShowsVersion() {
        loggedIn("13800000002", certify(register("13800000002"), "李四", "110101199001011235"));
        driver.waitFor(MainAty.class);
        driver.click(R.id.about_us);
        driver.waitFor(AboutUsAty.class);
        assertEquals("版本号：1.0", driver.text(R.id.version_info_id));
        ((ViewGroup) driver.view(R.id.nll_wallet_market)).getChildAt(0).performClick();
        driver.waitFor(MainAty.class);
    }

    @Test
    public void debugPageShowsAnswersOfItsThreeButtons() {
        Activity aty = driver.open(new Intent(driver.app, WebViewTestAty.class));
        // The page reports that it is ready through a JavaScript result, which the activity shows
        // as a toast.
        driver.waitForToast("js返回的结果： \"page ready\"");

        driver.click(R.id.b1);
        // b1 must toast exactly 192 lowercase hex characters, which is 96 bytes.
        driver.waitUntil("ciphertext", () -> driver.toast().matches("[0-9a-f]{192}"));
        driver.click(R.id.b2);
        driver.waitUntil("callJSWeb3", () -> !driver.text(R.id.content).isEmpty());
        JSONObject web3 = JSONObject.parseObject(driver.text(R.id.content));
        assertTrue(web3.getBooleanValue("connected"));
        // b2 writes a JSON report into the content view. The report must say the connection is up
        // and name this test server's base as its endpoint.
        assertEquals(server.base(), web3.getString("server"));
        driver.click(R.id.b3);
        // b3 must show both the page's result and the native balance, each zero, as two separate
        // toasts.
        driver.waitUntil("balance", () -> ShadowToast.showedToast("js返回的结果： \"0\"")
                && ShadowToast.showedToast("=====0.0"));
        driver.click(R.id.iv_arrows_lift);
        assertTrue(aty.isFinishing());
    }

    @Test
    public void twebViewCreatesWalletOnlyWhenNoneStored() {
        TWebView web = new TWebView(driver.start());
        web.init();
        web.createAccount();
        driver.waitUntil("wallet", () -> Config.getUserWalletAddressOrNull() != null);
        UserWalletAddress made = Config.getUserWalletAddressOrNull();
        // The stored address must equal the one web3j derives from the stored private key, so the
        // new pair is consistent.
        assertEquals(Credentials.create(made.getPrivateKey()).getAddress(), made.getAddress());

        web.createAccount();
        driver.settle();
        // A second createAccount while a wallet is stored keeps that wallet, so the address is
        // unchanged.
        assertEquals(made.getAddress(), Config.getUserWalletAddressOrNull().getAddress());
    }

    @Test
    public void balancePoolsPostTokenWalletEventWhenLastRunningTaskEnds() throws Exception {
        AtomicInteger events = new AtomicInteger();
        Disposable sub = RxBusHelper.toObservable(TokenWalletEvent.class).subscribe(e -> events.incrementAndGet());
        // Each pool runs one long task and one short task. The short task ending while the long
        // one still runs must post nothing, and only the long task's end posts the event.
        ThreadPoolExecutor[] pools = {
                new GetCurrencyBalance(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>()),
                new GetETHCurrencyBalance(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>())};
        for (int i = 0; i < pools.length; i++) {
            CountDownLatch running = new CountDownLatch(1);
            CountDownLatch release = new CountDownLatch(1);
            pools[i].execute(() -> {
                running.countDown();
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
            running.await();
            // get returns once the short task's future completes, which can happen before
            // afterExecute runs. The sleep gives afterExecute time to post before the count is
            // read.
            pools[i].submit(() -> { }).get();
            Thread.sleep(100);
            // The expected count is i because each earlier pool in this loop posted exactly one
            // event.
            assertEquals("first end while another runs", i, events.get());
            release.countDown();
            pools[i].shutdown();
            pools[i].awaitTermination(5, TimeUnit.SECONDS);
            assertEquals("last end", i + 1, events.get());
        }
        // the last two tasks end together: neither has left the active count when the other checks
        CountDownLatch started = new CountDownLatch(4), ended = new CountDownLatch(4);
        // Core and maximum size 2 let both tasks of a pool run at once. With fewer threads the
        // four-way started latch could never open.
        ThreadPoolExecutor[] together = {
                new GetCurrencyBalance(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
                    @Override
                    protected void afterExecute(Runnable r, Throwable t) {
                        super.afterExecute(r, t);
                        // Each afterExecute waits until all four tasks have finished, so both of a
                        // pool's tasks end while the other is still counted as active.
                        meet(ended);
                    }
                },
                new GetETHCurrencyBalance(2, 2, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
                    @Override
                    protected void afterExecute(Runnable r, Throwable t) {
                        super.afterExecute(r, t);
                        meet(ended);
                    }
                }};
        for (ThreadPoolExecutor pool : together) {
            pool.execute(() -> meet(started));
            pool.execute(() -> meet(started));
            pool.shutdown();
        }
        for (ThreadPoolExecutor pool : together) {
            pool.awaitTermination(5, TimeUnit.SECONDS);
        }
        // Four events from two pools means each pool posted once for each of its two tasks that
        // ended together.
        assertEquals("two ends together", 4, events.get());
        sub.dispose();
    }

    /**
     * Counts down, then blocks until every party has reached the latch. An interrupt ends the wait
     * early without a report.
     */
    private static void meet(CountDownLatch all) {
        all.countDown();
        try {
            all.await();
        } catch (InterruptedException ignored) {
        }
    }

    @Test
    public void commandBridgeReportsMissingPluginToPage() {
        WebViewTestAty aty = (WebViewTestAty) driver.open(new Intent(driver.app, WebViewTestAty.class));
        WebView web = aty.findViewById(R.id.webview_contract);
        // The page's androidhtml interface is the store that the link handler reads commands and
        // arguments from, keyed by id.
        AppJavascriptInterface store = (AppJavascriptInterface) shadowOf(web).getJavascriptInterface("androidhtml");
        store.setCmd("k1", "{\"service\":\"nosuch\",\"action\":\"run\"}");
        store.setArg("k1", "{}");
        // The link's id parameter names the stored command k1.
        Uri url = Uri.parse("androidhtml://do?id=k1");
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // Returning true means the handler takes the link instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
        driver.waitUntil("callback", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("androidhtmlCallback"));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The callback script has the form androidhtmlCallback(...). Wrapping its argument list in
        // brackets lets it be parsed as a JSON array, and element 1 is the reply object that
        // carries msg.
        String reply = JSONObject.parseArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]").getString(1);
        assertEquals("Plugin nosuch未找到,请检查plugins.xml是否配置", JSONObject.parseObject(reply).getString("msg"));
        // the command was read once: the same link again finds none, and the WebView gets the URL
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
    }

    @Test
    public void debugPageExposesOnlyAnswersAndLetsKeysThrough() {
        WebViewTestAty aty = (WebViewTestAty) driver.open(new Intent(driver.app, WebViewTestAty.class));
        WebView web = aty.findViewById(R.id.webview_contract);
        List<String> exposed = new ArrayList<>();
        // Collects the names of methods marked @JavascriptInterface. getMethods also returns
        // inherited public methods, so unmarked ones are filtered out, and sorting makes the
        // comparison independent of order.
        for (Method m : shadowOf(web).getJavascriptInterface("nativeObj").getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                exposed.add(m.getName());
            }
        }
        exposed.sort(null);
        assertEquals(Arrays.asList("AESencryption", "eccEncryption", "getBalance"), exposed);
        // a key the page leaves alone, and back on the first page, go on to the screen (a device's
        // WebView asks its OnKeyListener first; Robolectric's does not, so the test asks it)
        Function<WebView, List<Boolean>> keys = v -> {
            // Reads the OnKeyListener from View's private mListenerInfo by reflection.
            View.OnKeyListener l = ReflectionHelpers.getField(ReflectionHelpers.getField(v, "mListenerInfo"), "mOnKeyListener");
            return Arrays.asList(l.onKey(v, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)),
                    l.onKey(v, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        };
        // The listener returns false for both keys, so neither is consumed and both reach the
        // screen.
        assertEquals(Arrays.asList(false, false), keys.apply(web));
        TWebView t = new TWebView(driver.app);
        t.init();
        assertEquals(Arrays.asList(false, false), keys.apply(t.webView));
        // a TWebView's page goes with it
        WeakReference<WebView> page = new WeakReference<>(t.webView);
        t = null;
        for (int i = 0; i < 20 && page.get() != null; i++) {
            System.gc();
            driver.settle();
        }
        assertNull(page.get());
    }
}
