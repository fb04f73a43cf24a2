/*
 * Checks two groups of rules from the fresh state AppTest gives each test. The first is that
 * Config's stored values read back through its getters. The second is that HttpUtils hands every
 * outcome of a request to the callback on the main thread. The first test starts with nothing
 * stored, writes the first-launch flag, a user, a wallet and a cookie list, reads them back, then
 * clears the user and the wallet. The second sends four requests one after another and waits after
 * each, so the recorded lines arrive in a fixed order. It stops the server before the last request
 * so that request takes the no-connection path.
 */
package com.lanlevel.lqbsign;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;
import com.lanlevel.lqbsign.retrofit.HttpRequestCallback;
import com.lanlevel.lqbsign.retrofit.HttpUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules every job rests on: what Config keeps, and how HttpUtils routes the server's replies. */
public class CoreRulesTest extends AppTest {

    @Test
    public void configKeepsWhatTheAppStoresAndClears() {
        // With nothing stored the first-launch flag is true and getUserInfoOrNull is null, but
        // getUserInfo is not null. So the two user getters differ only while nothing has been
        // stored; once null is stored, both return null.
        assertTrue(Config.getFirst());
        assertNull(Config.getUserInfoOrNull());
        assertNotNull(Config.getUserInfo());
        assertNull(Config.getUserWalletAddressOrNull());
        Config.setFirst(false);
        UserInfo u = register("13800000099");
        Config.setUserInfo(u);
        UserWalletAddress w = newWallet();
        Config.setUserWalletAddress(w);
        Config.setCookie(Arrays.asList("a=1", "b=2"));
        // read back as a restarted app reads them: through Config alone
        assertEquals(false, Config.getFirst());
        // The values are compared field by field (id, mobile, private key), so the test checks
        // what was kept rather than whether the same object comes back.
        assertEquals(u.getId(), Config.getUserInfoOrNull().getId());
        assertEquals("13800000099", Config.getUserInfo().getMobile());
        assertEquals(w.getPrivateKey(), Config.getUserWalletAddress().getPrivateKey());
        assertEquals(Arrays.asList("a=1", "b=2"), Config.getCookie());
        // logging out stores null, which both getters give back
        Config.setUserWalletAddress(null);
        Config.setUserInfo(null);
        assertNull(Config.getUserWalletAddressOrNull());
        assertNull(Config.getUserInfo());
    }

    @Test
    public void httpUtilsRoutesSuccessFailureAndErrorsToTheMainThread() {
        List<String> got = new ArrayList<>();
        // Each callback first asserts that it runs on the main looper, then records one line.
        // Success keeps the code and the mobile read from the reply's data object. Failure keeps
        // the code, the message and either "body", when the detail is a JSON object, or the detail
        // text itself.
        HttpRequestCallback<Object> cb = new HttpRequestCallback<Object>() {
            @Override
            public void onRequestSuccess(String result, int code) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got.add("ok " + code + " " + JSONObject.parseObject(result).getJSONObject("data").getString("mobile"));
            }

            @Override
            public void onRequestFail(String message, String detail, int code) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                got.add("fail " + code + " " + message + " " + (detail.startsWith("{") ? "body" : detail));
            }
        };
        register("13800000098");
        TreeMap<String, Object> known = new TreeMap<>();
        known.put("mobile", "13800000098");
        // The request code passed here comes back unchanged as the callback's code, which is how
        // each recorded line shows which of the four calls it answers.
        HttpUtils.getHttpUtils().executeGet(driver.app, known, "getCertificationByMobile", 1, cb);
        driver.waitUntil("success", () -> got.size() == 1);
        TreeMap<String, Object> unknown = new TreeMap<>();
        unknown.put("mobile", "13800000097");
        // A mobile that was never registered makes the server refuse the request. The expected
        // line shows onRequestFail getting the server's message, with the raw JSON reply as the
        // detail.
        HttpUtils.getHttpUtils().executeGet(driver.app, unknown, "getCertificationByMobile", 2, cb);
        driver.waitUntil("server refusal", () -> got.size() == 2);
        // An unknown action gives an HTTP 404. The expected line shows a null message and a detail
        // text that carries the status code.
        HttpUtils.getHttpUtils().executeLoginPost(driver.app, unknown, "noSuchAction", 3, cb);
        driver.waitUntil("http error", () -> got.size() == 3);
        // With the server stopped, the fourth call cannot connect. Only the prefix and the ending
        // of its line are checked, because the message between them is not fixed.
        server.stop();
        HttpUtils.getHttpUtils().executeGet(driver.app, known, "getCertificationByMobile", 4, cb);
        driver.waitUntil("no server", () -> got.size() == 4);
        assertEquals("ok 1 13800000098", got.get(0));
        assertEquals("fail 2 用户不存在 body", got.get(1));
        assertEquals("fail 3 null 服务器错误:404", got.get(2));
        assertTrue(got.get(3), got.get(3).startsWith("fail 4 ") && got.get(3).endsWith(" 网络请求失败"));
    }
}
