package com.lanlevel.lqbsign;

import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.aty.pojo.UserInfo;
import com.lanlevel.lqbsign.aty.pojo.UserWalletAddress;
import com.lanlevel.lqbsign.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stub.server.StubServer;

/**
 * Base of the job tests: a fresh stand-in server per test, the app pointed at it, a driver, and
 * the preconditions another device would have made (users registered and certified on the server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected AppDriver driver;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("lqbsign.server", server.base());
        driver = new AppDriver().grantAll();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Calls one server action as the app's HttpUtils does (GET for the get* actions) and returns the reply. */
    protected JSONObject call(String action, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            boolean get = action.startsWith("get");
            HttpURLConnection c = (HttpURLConnection) new URL(server.base() + action + (get ? "?" + body : "")).openConnection();
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    bytes.write(b, 0, n);
                }
            }
            return JSONObject.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user who logged in once with an SMS code. */
    protected UserInfo register(String mobile) {
        call("getCodeForMobileLogin", "mobile", mobile);
        return call("loginForMobile", "mobile", mobile, "msgCode", StubServer.lastSmsCode(mobile))
                .getObject("data", UserInfo.class);
    }

    /** A key pair as the page makes it. */
    protected static UserWalletAddress newWallet() {
        try {
            ECKeyPair pair = Keys.createEcKeyPair();
            UserWalletAddress w = new UserWalletAddress();
            w.setPrivateKey(Numeric.toHexStringNoPrefixZeroPadded(pair.getPrivateKey(), 64));
            w.setPublicKey(Numeric.toHexStringNoPrefixZeroPadded(pair.getPublicKey(), 128));
            w.setAddress("0x" + Keys.getAddress(pair));
            return w;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A registered user certified as a person with a new wallet; returns the wallet. */
    protected UserWalletAddress certify(UserInfo user, String realName, String number) {
        UserWalletAddress w = newWallet();
        call("txCertification/personAuthentication", "id", String.valueOf(user.getId()), "address", w.getAddress(),
                "publicKey", w.getPublicKey(), "realName", realName, "number", number, "type", "1");
        return w;
    }

    /** Stores the user (and wallet) on this device as a login does, then starts the app. */
    protected void loggedIn(String mobile, UserWalletAddress wallet) {
        Config.setUserInfo(call("getCertificationByMobile", "mobile", mobile).getObject("data", UserInfo.class));
        if (wallet != null) {
            Config.setUserWalletAddress(wallet);
        }
        driver.start();
    }
}
