// Stand-in for the app's backend server, with the SMS gateway (codes are printed on stdout), the
// chain and IPFS file store (Chain) and the pay service it fronts: the HTTP plumbing and the
// actions the app calls. State lives in memory. Start: `mvn -q test-compile exec:exec@server`.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.X500NameBuilder;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request goes through exchange, which merges query and form fields, runs dispatch under the
 * server's lock so actions never interleave, and wraps the result in a success/msg/data envelope.
 * A Fail, a bad number or bad JSON becomes a failed envelope with HTTP 200, and an unknown path
 * becomes a 404. Users, keys, mails, bills, uploads and orders sit in maps keyed by user id or
 * path. Pay actions answer locally instead of calling Alipay or WeChat Pay, and a recharge is
 * credited only when the Alipay notify path is called.
 */
public class StubServer {

    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();
    private static final String WX_APPID = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1230000109", WX_KEY = "stub-server-wxpay-key";
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final Chain chain = new Chain();
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, List<JSONObject>> keys = new HashMap<>(), mails = new HashMap<>(), bills = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private int saveKeySeq, orderSeq;

    /** A reply that is not the envelope (served files, ipfs/cat). */
    private static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this mobile, as a user reads it from the printed message. */
    public static String lastSmsCode(String mobile) {
        return LAST_SMS.get(mobile);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stub server running at " + s.base());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            int code = 200;
            Raw raw;
            synchronized (this) {
                Object r;
                try {
                    r = dispatch(path, p, body, type);
                } catch (Chain.Fail e) {
                    r = envelope(false, e.getMessage(), null);
                } catch (NumberFormatException | JSONException e) {
                    r = envelope(false, "参数错误", null);
                }
                if (r == null) {
                    code = 404;
                    r = envelope(false, "请求的资源不存在", null);
                }
                raw = r instanceof Raw ? (Raw) r : new Raw("application/json;charset=UTF-8",
                        JSON.toJSONString(r, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
            }
            send(ex, code, raw);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, new Raw("application/json;charset=UTF-8", JSON.toJSONString(
                        envelope(false, "服务器内部错误", null), SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8)));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(code, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String text) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static JSONObject envelope(boolean success, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("success", success);
        o.put("msg", msg);
        o.put("data", data);
        return o;
    }

    private static JSONObject ok(Object data) {
        return envelope(true, "操作成功", data);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Chain.Fail("参数" + key + "不能为空");
        }
        return v;
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        String v = p.get(key);
        return v == null || v.trim().isEmpty() ? dflt : Integer.parseInt(v.trim());
    }

    private static JSONArray page(List<?> all, Map<String, String> p) {
        int no = num(p, "pageNo", 1), size = num(p, "pageSize", 20);
        if (no < 1 || size < 1) {
            throw new Chain.Fail("分页参数错误");
        }
        JSONArray a = new JSONArray();
        for (long i = (long) (no - 1) * size; i < Math.min(all.size(), (long) no * size); i++) {
            a.add(all.get((int) i));
        }
        return a;
    }

    // ---------------------------------------------------------------- actions

    private Object dispatch(String path, Map<String, String> p, byte[] body, String type) throws Exception {
        switch (path) {
            case "getCodeForMobileLogin": {
                String mobile = need(p, "mobile").trim();
                if (!mobile.matches("\\d{11}")) {
                    throw new Chain.Fail("请输入正确的手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                LAST_SMS.put(mobile, code);
                // The code is printed and kept in LAST_SMS rather than sent through any SMS
                // gateway, so a test reads it with lastSmsCode.
                System.out.println("SMS code for " + mobile + ": " + code);
                System.out.flush();
                return ok(null);
            }
            case "loginForMobile": {
                String mobile = need(p, "mobile").trim();
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(String.valueOf(p.get("msgCode")).trim())) {
                    throw new Chain.Fail("验证码错误");
                }
                smsCodes.remove(mobile);
                JSONObject u = byMobile(mobile);
                if (u == null) {
                    u = new JSONObject(true);
                    u.put("id", users.size() + 1);
                    u.put("mobile", mobile);
                    for (String k : new String[]{"realName", "number", "walletAddress", "publicKey", "signatureUrl", "genCert", "contactName"}) {
                        u.put(k, null);
                    }
                    u.put("type", 0);
                    u.put("status", 0);
                    users.put(u.getInteger("id"), u);
                }
                return ok(u);
            }
            case "getCertificationByMobile": {
                JSONObject u = byMobile(need(p, "mobile").trim());
                if (u == null) {
                    throw new Chain.Fail("用户不存在");
                }
                return ok(u);
            }
            case "getByAddressForMobile": {
                JSONObject u = byAddress(need(p, "address").trim());
                if (u == null) {
                    throw new Chain.Fail("该地址未注册");
                }
                return ok(u);
            }
            case "txCertification/companyAuthentication":
                return certify(p, 2);
            case "txCertification/personAuthentication":
                return certify(p, 1);
            case "savePrivateKey": {
                JSONObject u = user(p, "id");
                JSONObject k = new JSONObject(true);
                k.put("saveKeyId", ++saveKeySeq);
                k.put("certificationId", u.getInteger("id"));
                k.put("privateKey", need(p, "privateKey"));
                k.put("createTime", System.currentTimeMillis());
                listOf(keys, u).add(k);
                return ok(null);
            }
            case "getPrivateKey":
                return ok(new JSONArray(new ArrayList<Object>(listOf(keys, user(p, "id")))));
            case "upload":
                return upload(body, type);
            case "updateCerSignatureUrl": {
                JSONObject u = user(p, "id");
                u.put("signatureUrl", need(p, "signatureUrl"));
                return ok(null);
            }
            case "getContractsForMobile": {
                int uid = user(p, "id").getIntValue("id"), t = num(p, "type", 0);
                List<JSONObject> list = new ArrayList<>();
                for (Chain.Contract c : newestFirst()) {
                    JSONObject j = contractFor(c, uid);
                    if (j != null && (t == 0 || j.getIntValue("status") == t)) {
                        list.add(j);
                    }
                }
                return ok(page(list, p));
            }
            case "getContractsWithContactsForMobile": {
                int uid = user(p, "id").getIntValue("id");
                long other = Long.parseLong(need(p, "contactsId").trim());
                List<JSONObject> list = new ArrayList<>();
                for (Chain.Contract c : newestFirst()) {
                    JSONObject j = contractFor(c, uid);
                    if (j != null && isParty(c, other)) {
                        list.add(j);
                    }
                }
                return ok(page(list, p));
            }
            case "getContactsForMobile": {
                int uid = user(p, "id").getIntValue("id");
                Map<Integer, JSONObject> contacts = new LinkedHashMap<>();
                for (Chain.Contract c : newestFirst()) {
                    if (!isParty(c, uid)) {
                        continue;
                    }
                    for (Chain.Party party : c.parties) {
                        JSONObject u = users.get(party.certificationId);
                        if (u != null && party.certificationId != uid && !contacts.containsKey(party.certificationId)) {
                            JSONObject o = new JSONObject(true);
                            o.put("id", (long) party.certificationId);
                            o.put("realName", u.getString("realName"));
                            o.put("mobile", u.getString("mobile"));
                            o.put("walletAddress", u.getString("walletAddress"));
                            contacts.put(party.certificationId, o);
                        }
                    }
                }
                return ok(page(new ArrayList<>(contacts.values()), p));
            }
            case "getStationMailForMobile":
                return ok(page(newestFirst(listOf(mails, user(p, "id"))), p));
            case "sendMsgForCreatContract": {
                JSONObject from = user(p, "fromId");
                String sender = from.getString("realName") != null ? from.getString("realName") : from.getString("mobile");
                List<JSONObject> to = new ArrayList<>();
                for (String id : need(p, "toIds").split(",")) {
                    if (!id.trim().isEmpty()) {
                        to.add(user(Integer.parseInt(id.trim())));
                    }
                }
                for (JSONObject u : to) {
                    JSONObject m = new JSONObject(true);
                    m.put("createTime", System.currentTimeMillis());
                    m.put("mailTitle", "合同签署通知");
                    m.put("mailContent", sender + "向您发起了合同《" + need(p, "contractName") + "》的签署，合同密码：" + need(p, "pwd")
                            + "。请完成实名认证后在首页输入该密码查看并签署合同。");
                    listOf(mails, u).add(m);
                }
                return ok(null);
            }
            case "getBillForMobile": {
                int t = num(p, "type", 0);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject b : newestFirst(listOf(bills, user(p, "id")))) {
                    if (t == 0 || b.getIntValue("billType") == t) {
                        list.add(b);
                    }
                }
                return ok(page(list, p));
            }
            case "Web/aliPay/toPay": {
                JSONObject o = order(p, "支付宝充值");
                // Unlike an Alipay app order string, which carries the app id, method and an RSA
                // sign, this is a plain unsigned query string that points the notify back at this
                // server.
                return ok("out_trade_no=" + o.getString("out_trade_no") + "&total_amount=" + o.getString("money")
                        + "&address=" + o.getString("address") + "&notify_url=" + base() + "Web/aliPay/notify");
            }
            case "Web/txPay/toPay":
                return wxOrder(order(p, "微信充值"));
            case "Web/aliPay/notify": {
                JSONObject o = orders.get(need(p, "out_trade_no").trim());
                if (o == null) {
                    throw new Chain.Fail("订单不存在");
                }
                // The notification is taken as given: Alipay's asynchronous notifications carry a
                // sign that the merchant verifies, while here any request naming an unpaid order
                // with TRADE_SUCCESS credits it.
                if ("TRADE_SUCCESS".equals(String.valueOf(p.get("trade_status")).trim()) && !o.getBooleanValue("paid")) {
                    o.put("paid", true);
                    BigDecimal money = o.getBigDecimal("money");
                    chain.credit(o.getString("address"), money.movePointRight(18).toBigIntegerExact());
                    JSONObject u = byAddress(o.getString("address"));
                    if (u != null) {
                        listOf(bills, u).add(bill(money.toPlainString(), o.getString("operating"), 1, new JSONArray()));
                    }
                }
                // Alipay expects the plain text success in reply and resends the notification
                // otherwise; this replies with the JSON envelope.
                return ok(null);
            }
            case "chain/deploy": {
                Chain.Contract c = chain.deploy(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                contractBill(c);
                JSONObject d = new JSONObject();
                d.put("txHash", c.txHash);
                return ok(d);
            }
            case "chain/receipt":
                return ok(chain.receipt(p.get("txHash")));
            case "chain/record":
                return ok(chain.record(p.get("contractAddress")));
            case "chain/sign": {
                JSONObject d = new JSONObject();
                d.put("txHash", chain.sign(JSON.parseObject(new String(body, StandardCharsets.UTF_8)), a -> {
                    JSONObject u = byAddress(a);
                    return u == null ? null : u.getInteger("id");
                }));
                return ok(d);
            }
            case "chain/balance":
                return ok(chain.balance(need(p, "address").trim()).toString());
            case "ipfs/add": {
                if (body.length == 0) {
                    throw new Chain.Fail("文件为空");
                }
                JSONObject d = new JSONObject();
                d.put("path", chain.add(body));
                return ok(d);
            }
            case "ipfs/cat": {
                byte[] b = chain.cat(p.get("path"));
                return b == null ? null : new Raw("application/octet-stream", b);
            }
            default: {
                byte[] b = files.get(path);
                if (b == null) {
                    return null;
                }
                String t = URLConnection.guessContentTypeFromName(path);
                return new Raw(t == null ? "application/octet-stream" : t, b);
            }
        }
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject byAddress(String address) {
        for (JSONObject u : users.values()) {
            if (address.equalsIgnoreCase(u.getString("walletAddress"))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject user(Map<String, String> p, String key) {
        return user(Integer.parseInt(need(p, key).trim()));
    }

    private JSONObject user(int id) {
        JSONObject u = users.get(id);
        if (u == null) {
            throw new Chain.Fail("用户不存在");
        }
        return u;
    }

    private static List<JSONObject> listOf(Map<Integer, List<JSONObject>> lists, JSONObject u) {
        return lists.computeIfAbsent(u.getInteger("id"), k -> new ArrayList<>());
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        List<JSONObject> l = new ArrayList<>(list);
        java.util.Collections.reverse(l);
        l.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return l;
    }

    private JSONObject certify(Map<String, String> p, int type) throws Exception {
        JSONObject u = user(p, "id");
        String address = need(p, "address").trim();
        JSONObject holder = byAddress(address);
        if (holder != null && holder != u) {
            throw new Chain.Fail("该钱包地址已被使用");
        }
        u.put("walletAddress", address);
        u.put("publicKey", need(p, "publicKey"));
        u.put("realName", need(p, "realName"));
        u.put("number", need(p, "number"));
        if (type == 2) {
            u.put("contactName", need(p, "contactName"));
        }
        u.put("type", type);
        u.put("status", 1);
        u.put("genCert", genCert(u.getString("realName")));
        return ok(null);
    }

    /** A fresh RSA-2048 key and a self-signed certificate (CN = realName) in a PKCS#12 store, password "1", Base64. */
    private String genCert(String realName) throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048, random);
        KeyPair kp = g.generateKeyPair();
        X500Name name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, realName).build();
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, new BigInteger(63, random), new Date(now - 60000L),
                new Date(now + 3650L * 86400000L), name, kp.getPublic());
        b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        Certificate cert = new JcaX509CertificateConverter().getCertificate(
                b.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setKeyEntry("sign", kp.getPrivate(), "1".toCharArray(), new Certificate[]{cert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ks.store(out, "1".toCharArray());
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The first multipart part that has a filename is stored as files/<n>.<ext>; its path is the data. */
    private JSONObject upload(byte[] body, String type) {
        int bi = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || bi < 0) {
            throw new Chain.Fail("请上传文件");
        }
        String boundary = type.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int pos = indexOf(body, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            int head = indexOf(body, crlf2, start);
            if (next < 0 || head < 0) {
                break;
            }
            Matcher m = FILENAME.matcher(new String(body, start, Math.min(head, next) - start, StandardCharsets.UTF_8));
            if (head < next && m.find()) {
                String fn = m.group(1), ext = fn.substring(fn.lastIndexOf('.') + 1).toLowerCase();
                String path = "files/" + (files.size() + 1) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "bin");
                files.put(path, Arrays.copyOfRange(body, head + 4, next - 2));
                return ok(path);
            }
            pos = next;
        }
        throw new Chain.Fail("请上传文件");
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private List<Chain.Contract> newestFirst() {
        List<Chain.Contract> l = chain.contracts();
        l.sort((a, b) -> a.updateTime != b.updateTime ? Long.compare(b.updateTime, a.updateTime) : b.contractId - a.contractId);
        return l;
    }

    private static boolean isParty(Chain.Contract c, long uid) {
        for (Chain.Party p : c.parties) {
            if (p.certificationId == uid) {
                return true;
            }
        }
        return false;
    }

    /** The contract as user uid sees it (status 1 awaiting me, 2 awaiting others, 3 completed), or null when uid is no party. */
    private JSONObject contractFor(Chain.Contract c, int uid) {
        if (!isParty(c, uid)) {
            return null;
        }
        boolean all = true, mine = false;
        for (Chain.Party p : c.parties) {
            all &= p.time != 0;
            mine |= p.time == 0 && p.certificationId == uid;
        }
        int status = all ? 3 : mine ? 1 : 2;
        JSONObject j = new JSONObject(true);
        j.put("contractId", c.contractId);
        j.put("address", c.address);
        j.put("name", c.name);
        j.put("status", status);
        j.put("statusDesc", status == 3 ? "已完成" : status == 1 ? "待自己签" : "待他人签");
        j.put("updateTime", c.updateTime);
        j.put("certifications", parties(c, true));
        return j;
    }

    private JSONArray parties(Chain.Contract c, boolean full) {
        JSONArray a = new JSONArray();
        for (Chain.Party p : c.parties) {
            JSONObject u = users.get(p.certificationId);
            JSONObject o = new JSONObject(true);
            if (full) {
                o.put("address", p.address);
                o.put("pwd", p.pwd);
                o.put("mobile", u == null ? null : u.getString("mobile"));
            }
            o.put("realName", u == null ? null : u.getString("realName"));
            o.put("certIdentity", p.address != null && p.address.equalsIgnoreCase(c.createAddress) ? 2 : 1);
            a.add(o);
        }
        return a;
    }

    private void contractBill(Chain.Contract c) {
        JSONObject creator = byAddress(c.createAddress);
        for (Chain.Party p : c.parties) {
            if (c.createAddress.equalsIgnoreCase(p.address) && users.containsKey(p.certificationId)) {
                creator = users.get(p.certificationId);
            }
        }
        if (creator != null) {
            listOf(bills, creator).add(bill("0.00", "创建合同", 2, parties(c, false)));
        }
    }

    private static JSONObject bill(String money, String operating, int billType, JSONArray certifications) {
        JSONObject b = new JSONObject(true);
        b.put("createTime", System.currentTimeMillis());
        b.put("money", new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString());
        b.put("operating", operating);
        b.put("billType", billType);
        b.put("certifications", certifications);
        return b;
    }

    /** A recharge order for a registered wallet address and a positive amount. */
    private JSONObject order(Map<String, String> p, String operating) {
        String address = need(p, "address").trim();
        BigDecimal money;
        try {
            money = new BigDecimal(need(p, "money").trim()).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            throw new Chain.Fail("充值金额错误");
        }
        if (money.signum() <= 0) {
            throw new Chain.Fail("充值金额必须大于0");
        }
        if (byAddress(address) == null) {
            throw new Chain.Fail("该地址未注册");
        }
        JSONObject o = new JSONObject(true);
        o.put("out_trade_no", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq));
        o.put("address", address);
        o.put("money", money.toPlainString());
        o.put("operating", operating);
        o.put("paid", false);
        orders.put(o.getString("out_trade_no"), o);
        return o;
    }

    /** WeChat's PayReq fields for an order; the sign is the MD5 of the sorted fields and the merchant key. */
    private JSONObject wxOrder(JSONObject order) throws Exception {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        Map<String, String> f = new TreeMap<>();
        f.put("appid", WX_APPID);
        f.put("partnerid", WX_PARTNER);
        // The prepay id is built from the order number here, whereas with WeChat Pay it is
        // returned by the unified order call.
        f.put("prepayid", "wx" + order.getString("out_trade_no"));
        f.put("package", "Sign=WXPay");
        f.put("noncestr", Numeric.toHexStringNoPrefix(nonce));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(s.append("key=").append(WX_KEY).toString().getBytes(StandardCharsets.UTF_8));
        JSONObject d = new JSONObject(true);
        d.putAll(f);
        d.put("extdata", order.getString("out_trade_no"));
        d.put("sign", Numeric.toHexStringNoPrefix(md5).toUpperCase());
        return ok(d);
    }
}
