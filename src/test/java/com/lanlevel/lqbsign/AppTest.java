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

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.lanlevel.lqbsign.app.MyApp;
import com.lanlevel.lqbsign.aty.MainAty;
import com.lanlevel.lqbsign.aty.createcontract.ContractWriteInfoAty;
import com.lanlevel.lqbsign.aty.createcontract.PreviewContractEditContractContentAty;
import com.lanlevel.lqbsign.aty.createcontract.PreviewContractSignContractContentAty;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
        driver.closeAll();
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
        Config.setFirst(false); // a login on this device came after its first launch (and the intro)
        driver.start();
    }

    /** A one-page PDF made with iText in a temp dir, as a file the user picks. */
    protected static File makePdf(String name, String text) {
        try {
            File f = new File(java.nio.file.Files.createTempDirectory("pick").toFile(), name);
            Document doc = new Document();
            PdfWriter.getInstance(doc, new FileOutputStream(f));
            doc.open();
            doc.add(new Paragraph(text));
            doc.close();
            return f;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the open file picker with the file, as a file Uri. */
    protected void pick(File f) {
        driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Uploads a small PNG (multipart, as the app does) and makes it the user's signature image. */
    protected void giveSignature(UserInfo user) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            BufferedImage img = new BufferedImage(120, 60, BufferedImage.TYPE_INT_ARGB);
            img.createGraphics().drawLine(5, 30, 115, 30);
            javax.imageio.ImageIO.write(img, "png", png);
            HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "upload").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"sign.png\"\r\n"
                        + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(png.toByteArray());
                out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            String path;
            try (InputStream in = c.getInputStream()) {
                path = JSONObject.parseObject(new String(readAll(in), StandardCharsets.UTF_8)).getString("data");
            }
            call("updateCerSignatureUrl", "id", String.valueOf(user.getId()), "signatureUrl", path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            bytes.write(b, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Finishes every screen (MyApp.exitAllActivity), stores another user (wallet may be null) and starts the app again. */
    protected void relogin(String mobile, UserWalletAddress wallet) {
        MyApp.exitAllActivity();
        driver.settle();
        Config.setUserWalletAddress(wallet);
        loggedIn(mobile, wallet);
    }

    /** From MainAty: opens the contract form, fills name, number and the counterparty's mobile; waits for its lookup. */
    protected void fillContract(String name, String number, String yiMobile) {
        driver.waitFor(MainAty.class);
        driver.click(R.id.initiate_contract);
        ContractWriteInfoAty form = driver.waitFor(ContractWriteInfoAty.class);
        driver.type(R.id.contract_name, name);
        driver.type(R.id.contract_number, number);
        driver.type(R.id.yi_mobile, yiMobile);
        driver.waitUntil("counterparty lookup", () -> field(form, "yi_certificationId") != null);
    }

    /**
     * From the filled form: picks the PDF, adds the attachments on the edit screen, places the
     * creator's signature (uploading one first if the user has none) and commits. Returns the new
     * contract's address once recorded, with the success dialog showing.
     */
    protected String commitContract(File pdf, File... attachments) {
        UserInfo me = Config.getUserInfo();
        if (me.getSignatureUrl() == null) {
            giveSignature(me);
            Config.setUserInfo(call("getCertificationByMobile", "mobile", me.getMobile()).getObject("data", UserInfo.class));
        }
        driver.click(R.id.next_step);
        driver.click(R.id.local_upload);
        pick(pdf);
        driver.waitFor(PreviewContractEditContractContentAty.class);
        for (File f : attachments) {
            driver.click(R.id.add_annex_id);
            pick(f);
        }
        driver.click(R.id.next_step_id);
        PreviewContractSignContractContentAty sign = driver.waitFor(PreviewContractSignContractContentAty.class);
        driver.waitUntil("the page's random password", () -> !"".equals(field(sign, "randomPwd")));
        driver.click(R.id.add_sign_id);
        android.view.View img = driver.view(R.id.sign_img_id);
        for (int i = 0; i < 3; i++) {//drags the signature 40 px right, 100 px down
            img.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, i == 0 ? 0 : 2, i == 2 ? 40 : 0, i == 2 ? 100 : 0, 0));
        }
        driver.click(R.id.commit_contract_id);
        driver.waitUntil("the success dialog", () -> driver.dialog() != null && driver.dialog().findViewById(R.id.go_contract_detail) != null);
        return call("getContractsForMobile", "type", "0", "pageNo", "1", "pageSize", "1", "id", String.valueOf(me.getId()))
                .getJSONArray("data").getJSONObject(0).getString("address");
    }

    /**
     * On a signing screen whose signer's image cannot be fetched: commits without storage
     * permission (the progress goes, nothing starts), then with it, where signing fails.
     */
    protected void commitWithoutPermissionThenFailSigning() {
        shadowOf(driver.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        driver.click(R.id.add_sign_id);
        driver.click(R.id.commit_contract_id);
        assertNull(driver.dialog());
        driver.grantAll();
        driver.click(R.id.commit_contract_id);
        driver.waitForToast("签名失败,请重试!");
        assertNull(driver.dialog());
    }

    /** fillContract + commitContract for a counterparty the lookup fills in (certified). */
    protected String createContract(String name, String number, String yiMobile, File pdf, File... attachments) {
        fillContract(name, number, yiMobile);
        return commitContract(pdf, attachments);
    }

    /** POSTs a JSON body to a chain action of the server (chain/deploy, chain/sign) as the page does; returns the reply. */
    protected JSONObject chain(String action, JSONObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.base() + action).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSONObject.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The wallet's web3j signature (hex r||s||v) of the text, as the page makes it. */
    protected static String sig(String text, UserWalletAddress w) {
        org.web3j.crypto.Sign.SignatureData s = org.web3j.crypto.Sign.signPrefixedMessage(text.getBytes(StandardCharsets.UTF_8),
                org.web3j.crypto.Credentials.create(w.getPrivateKey()).getEcKeyPair());
        return Numeric.toHexString(s.getR()) + Numeric.toHexStringNoPrefix(s.getS()) + Numeric.toHexStringNoPrefix(s.getV());
    }

    /**
     * Another device records a two-party contract straight on the chain (fast; the name in clear,
     * no stored files, open "public" passwords). The creator has signed; the other party (to null:
     * no wallet yet) too when signed. Returns the contract address.
     */
    protected String recordContract(String name, boolean signed, UserWalletAddress from, UserInfo fromUser, UserWalletAddress to, UserInfo toUser) {
        long now = System.currentTimeMillis();
        JSONObject p = new JSONObject(true);
        p.put("name", name);
        p.put("address", java.util.Arrays.asList(from.getAddress(), to == null ? "0x0000000000000000000000000000000000000000" : to.getAddress()));
        p.put("createAddress", from.getAddress());
        p.put("fileNum", 1);
        p.put("fileList", "ipfs/x&f&h&s");
        p.put("peopleList", "a&b&0&" + fromUser.getId() + "&" + now + "&#c&d&1&" + toUser.getId() + "&" + (signed ? now : 0) + "&");
        JSONObject body = new JSONObject();
        body.put("payloadText", p.toJSONString());
        body.put("from", from.getAddress());
        body.put("sig", sig(body.getString("payloadText"), from));
        String tx = chain("chain/deploy", body).getJSONObject("data").getString("txHash");
        return call("chain/receipt", "txHash", tx).getJSONObject("data").getString("contractAddress");
    }

    /** The contract password that the newest message to the user carries, as the user reads it. */
    protected String mailedPassword(UserInfo user) {
        String mail = call("getStationMailForMobile", "pageNo", "1", "pageSize", "20", "id", String.valueOf(user.getId()))
                .getJSONArray("data").getJSONObject(0).getString("mailContent");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("合同密码：(\\w+)").matcher(mail);
        if (!m.find()) {
            throw new AssertionError("no contract password in: " + mail);
        }
        return m.group(1);
    }

    /** The texts of the view id in the rows a list shows. */
    protected static java.util.List<String> rowTexts(android.support.v7.widget.RecyclerView list, int id) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A private field of a screen (state the user sees only indirectly). */
    protected static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
