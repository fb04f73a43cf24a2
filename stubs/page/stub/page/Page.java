// Stands in for the JavaScript page (web3Functions) the app's screens load: the functions the app
// calls, with the chain and the file store reached over HTTP at Config.getServer().
package stub.page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlevel.lqbsign.config.Config;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Runs one page function; the answer for nativeObj goes to reply, the return value is returned. */
final class Page {
    private static final String[] SIDES = {"甲方", "乙方", "丙方"};

    private Page() {
    }

    static Object run(String fn, List<String> a, Consumer<String> reply) throws Exception {
        switch (fn) {
            case "getKeyAddress": {
                JSONObject keys;
                try {
                    keys = Crypto.keys(Crypto.key(a.get(0)));
                } catch (RuntimeException e) {
                    reply.accept(err(message(e)));
                    return null;
                }
                reply.accept(keys.toJSONString());
                return keys;
            }
            case "createAccount":
                return Crypto.keys(Keys.createEcKeyPair()).toJSONString();
            case "AESencryption": {
                String c = Crypto.hex(Crypto.aesEncrypt(Crypto.utf8(a.get(0)), a.get(1)));
                reply.accept(c);
                return c;
            }
            case "eccEncryption": {
                JSONObject o = JSON.parseObject(a.get(0));
                String c = Crypto.eccEncrypt(o.getString("msg"), o.getString("publicKey"));
                reply.accept(c);
                return c;
            }
            case "getIpfsPswd":
                return Crypto.randomPassword(16);
            case "uploadFile2": {
                byte[] sealed = Crypto.aesEncrypt(Crypto.bytes(a.get(0)), a.get(1));
                JSONObject r = new JSONObject();
                r.put("filePath", ((JSONObject) api("POST", "ipfs/add", sealed, "application/octet-stream")).getString("path"));
                reply.accept(r.toJSONString());
                return null;
            }
            case "getFileHash":
                reply.accept(Numeric.toHexString(Hash.sha3(Crypto.bytes(a.get(0)))));
                return null;
            case "getFileSign": {
                JSONObject o = JSON.parseObject(a.get(0));
                reply.accept(Crypto.sig(Sign.signMessage(Crypto.bytes(o.getString("fileHash")), Crypto.key(o.getString("privateKey")), false)));
                return null;
            }
            case "deployContract":
                reply.accept(txOrErr(() -> deploy(a.get(0))));
                return null;
            case "sign":
                reply.accept(txOrErr(() -> sign(JSON.parseObject(a.get(0)))));
                return null;
            case "getResponse": {
                Object receipt = null;
                try {
                    receipt = api("GET", "chain/receipt?txHash=" + enc(a.get(0)), null, null);
                } catch (Exception e) {
                    System.err.println("page: getResponse: " + e);
                }
                reply.accept(receipt == null ? "" : JSON.toJSONString(receipt));
                return null;
            }
            case "getRecord": {
                String r;
                try {
                    r = record(JSON.parseObject(a.get(0)));
                } catch (Exception e) {
                    JSONObject o = new JSONObject(true);
                    o.put("err", true);
                    o.put("msg", message(e));
                    r = o.toJSONString();
                }
                reply.accept(r);
                return null;
            }
            case "signRecordString": {
                JSONObject o = JSON.parseObject(a.get(0));
                JSONArray files = chainRecord(o.getString("contractAddress")).getJSONArray("files");
                String body = files.getJSONObject(files.size() - 1).getString("fileAddress");
                reply.accept(Crypto.hex(Crypto.aesDecrypt(cat(body), o.getString("randomPass"))));
                return null;
            }
            case "downloadFile": {
                JSONObject o = JSON.parseObject(a.get(0));
                reply.accept(Crypto.hex(Crypto.aesDecrypt(cat(o.getString("filePath")), o.getString("password"))));
                return null;
            }
            case "jieCompactList": {
                JSONObject o = JSON.parseObject(a.get(0));
                JSONArray list = o.getJSONArray("list");
                for (int i = 0; i < list.size(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    try {
                        c.put("name", Crypto.aesDecryptText(c.getString("name"), Crypto.eccDecrypt(c.getString("pwd"), o.getString("privateKey"))));
                    } catch (Exception e) {
                        // "public", a missing or foreign password: the name stays as it is
                    }
                }
                reply.accept(list.toJSONString());
                return null;
            }
            case "getBalance": {
                String address = a.get(0).trim();
                if (address.startsWith("{")) {
                    address = JSON.parseObject(address).getString("address");
                }
                String wei = String.valueOf(api("GET", "chain/balance?address=" + enc(address), null, null));
                reply.accept(wei);
                return wei;
            }
            case "callJSTestAlert":
                return "page ready";
            case "callJSWeb3": {
                JSONObject o = new JSONObject(true);
                o.put("connected", true);
                o.put("server", Config.getServer());
                return o;
            }
            default:
                throw new NoSuchMethodException("web3Functions." + fn + " is not a function");
        }
    }

    /** The deploy payload without privateKeyA, signed by that key and sent to chain/deploy. */
    private static String deploy(String payloadText) throws Exception {
        JSONObject payload = JSON.parseObject(payloadText);
        ECKeyPair creator = Crypto.key(String.valueOf(payload.remove("privateKeyA")));
        String text = payload.toJSONString();
        JSONObject body = new JSONObject(true);
        body.put("payload", payload);
        body.put("from", Crypto.keys(creator).getString("address"));
        body.put("sig", Crypto.sig(Sign.signPrefixedMessage(Crypto.utf8(text), creator)));
        body.put("payloadText", text);
        return ((JSONObject) api("POST", "chain/deploy", Crypto.utf8(body.toJSONString()), "application/json")).getString("txHash");
    }

    private static String sign(JSONObject o) throws Exception {
        ECKeyPair signer = Crypto.key(o.getString("privateKey"));
        String contract = o.getString("contractAddress1"), file = o.getString("ipfsAddress");
        JSONObject body = new JSONObject(true);
        body.put("contractAddress", contract);
        body.put("address", Crypto.keys(signer).getString("address"));
        for (String k : new String[]{"fileName", "ipfsAddress", "name", "number", "password"}) {
            body.put(k, o.getString(k));
        }
        body.put("sig", Crypto.sig(Sign.signPrefixedMessage(Crypto.utf8(contract + file), signer)));
        return ((JSONObject) api("POST", "chain/sign", Crypto.utf8(body.toJSONString()), "application/json")).getString("txHash");
    }

    /** The contract detail the screen shows: parties and files decrypted with the contract password. */
    private static String record(JSONObject o) throws Exception {
        JSONObject rec = chainRecord(o.getString("contractAddress"));
        String privateKey = o.getString("privateKey");
        String pass = o.getString("preRandom");
        if (!Boolean.TRUE.equals(o.getBoolean("isPre")) || pass == null || pass.trim().isEmpty()) {
            String me = Crypto.keys(Crypto.key(privateKey)).getString("address");
            pass = null;
            for (Object p : rec.getJSONArray("parties")) {
                if (me.equalsIgnoreCase(((JSONObject) p).getString("address"))) {
                    pass = ((JSONObject) p).getString("pwd");
                }
            }
            if (pass == null || "public".equals(pass)) {
                throw new IllegalStateException("没有该合同的密码");
            }
            pass = Crypto.eccDecrypt(pass, privateKey);
        }
        JSONObject r = new JSONObject(true);
        r.put("randomPass", pass);
        JSONArray people = new JSONArray();
        for (Object x : rec.getJSONArray("parties")) {
            JSONObject p = (JSONObject) x, q = new JSONObject(true);
            q.put("type", SIDES[p.getIntValue("type")]);
            q.put("time", String.valueOf(p.getLongValue("time")));
            q.put("address", p.getString("address"));
            q.put("idNum", open(p.getString("idNumber"), pass));
            q.put("name", open(p.getString("name"), pass));
            people.add(q);
        }
        r.put("peoArr", people);
        JSONArray files = new JSONArray();
        for (Object x : rec.getJSONArray("files")) {
            JSONObject f = (JSONObject) x, q = new JSONObject(true);
            q.put("fileName", open(f.getString("fileName"), pass));
            q.put("fileHash", f.getString("fileHash"));
            q.put("fileAddress", f.getString("fileAddress"));
            files.add(q);
        }
        r.put("fileArr", files);
        return r.toJSONString();
    }

    private static String open(String cipherHex, String pass) {
        try {
            return Crypto.aesDecryptText(cipherHex, pass);
        } catch (Exception e) {
            throw new IllegalStateException("合同密码错误");
        }
    }

    private static String txOrErr(Callable<String> tx) {
        try {
            JSONObject o = new JSONObject();
            o.put("res", tx.call());
            return o.toJSONString();
        } catch (Exception e) {
            return err(message(e));
        }
    }

    private static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    private static String err(String msg) {
        JSONObject o = new JSONObject();
        o.put("err", msg);
        return o.toJSONString();
    }

    private static JSONObject chainRecord(String contractAddress) throws IOException {
        return (JSONObject) api("GET", "chain/record?contractAddress=" + enc(contractAddress), null, null);
    }

    private static byte[] cat(String path) throws IOException {
        return http("GET", "ipfs/cat?path=" + enc(path), null, null);
    }

    /** A server call answered in the {success, msg, data} envelope: data, or an IOException with msg. */
    private static Object api(String method, String path, byte[] body, String type) throws IOException {
        JSONObject reply = JSON.parseObject(new String(http(method, path, body, type), "UTF-8"));
        if (!reply.getBooleanValue("success")) {
            throw new IOException(reply.getString("msg"));
        }
        return reply.get("data");
    }

    private static byte[] http(String method, String path, byte[] body, String type) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Config.getServer() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        if (c.getResponseCode() != 200) {
            throw new IOException("服务器错误:" + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
    }
}
