// Stand-in for the app's backend server (with its SMS gateway, chain, IPFS file store and pay
// service): this part plays the chain (contract deploys and signatures checked against the
// signer's key, receipts, records, balances) and the IPFS file store. StubServer calls it under
// its lock.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Holds all contracts, receipts, balances and stored files in in-memory maps behind synchronized
 * methods. deploy and sign first recover the signer from an Ethereum prefixed-message signature
 * with web3j, and throw Fail when it does not match. Each deploy or sign takes effect within the
 * call, and its receipt can be read at once, unlike Ethereum, where a receipt query gives null
 * until the transaction is mined.
 */
class Chain {

    static final String ZERO = "0x0000000000000000000000000000000000000000";

    /** A refused request: its message goes back as the envelope's msg. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    static class Party {
        String address, name, idNumber, pwd;
        int certificationId, type;
        long time;
    }

    static class Contract {
        int contractId, fileNum;
        String address, txHash, name, id, createAddress;
        long createTime, updateTime;
        final List<Party> parties = new ArrayList<>();
        final List<JSONObject> files = new ArrayList<>();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Contract> contracts = new LinkedHashMap<>();
    private final Map<String, JSONObject> receipts = new HashMap<>();
    private final Map<String, BigInteger> balances = new HashMap<>();
    private final Map<String, byte[]> ipfs = new HashMap<>();

    /** chain/deploy: checks the creator's signature over payloadText and records the contract. */
    synchronized Contract deploy(JSONObject body) {
        String text = body.getString("payloadText");
        String from = body.getString("from");
        if (text == null || from == null || body.getString("sig") == null) {
            throw new Fail("上链数据不完整");
        }
        JSONObject payload = JSONObject.parseObject(text);
        if (payload == null || !signedBy(text, body.getString("sig"), from)) {
            throw new Fail("签名验证失败");
        }
        if (!from.equalsIgnoreCase(payload.getString("createAddress"))) {
            throw new Fail("发起方地址与签名不符");
        }
        JSONArray addresses = payload.getJSONArray("address");
        String[] people = String.valueOf(payload.getString("peopleList")).split("#");
        if (addresses == null || addresses.size() != people.length) {
            throw new Fail("签约方数据错误");
        }
        Contract c = new Contract();
        for (int i = 0; i < people.length; i++) {
            String[] f = people[i].split("&", -1);
            if (f.length != 6) {
                throw new Fail("签约方数据错误");
            }
            Party p = new Party();
            p.address = addresses.getString(i);
            p.name = f[0];
            p.idNumber = f[1];
            p.type = Integer.parseInt(f[2]);
            p.certificationId = Integer.parseInt(f[3]);
            p.time = Long.parseLong(f[4]);
            p.pwd = f[5].isEmpty() ? "public" : f[5];
            c.parties.add(p);
        }
        String[] files = String.valueOf(payload.getString("fileList")).split("#");
        int n = Math.min(payload.getIntValue("fileNum"), files.length);
        if (n < 1) {
            throw new Fail("合同文件为空");
        }
        for (int i = 0; i < n; i++) {
            String[] f = files[i].split("&", -1);
            if (f.length != 4) {
                throw new Fail("合同文件数据错误");
            }
            c.files.add(file(f[0], f[1], f[2], f[3]));
        }
        c.contractId = contracts.size() + 1;
        c.fileNum = n;
        // Contract address and transaction hash are random bytes, unlike Ethereum, where a
        // contract's address follows from the deployer's address and nonce and a transaction hash
        // is the Keccak-256 of the signed transaction.
        c.address = hex(20);
        c.txHash = hex(32);
        c.name = payload.getString("name");
        c.id = payload.getString("id");
        c.createAddress = payload.getString("createAddress");
        c.createTime = c.updateTime = System.currentTimeMillis();
        contracts.put(c.address.toLowerCase(), c);
        receipts.put(c.txHash, receipt(c.address, null));
        return c;
    }

    /**
     * chain/sign: the signature over contractAddress + ipfsAddress must come from `address`; a
     * request that passes that check is mined, and fails in its receipt when the contract has no
     * unsigned party for that signer. `owner` gives the user id owning a wallet address.
     */
    synchronized String sign(JSONObject b, Function<String, Integer> owner) {
        String ca = b.getString("contractAddress"), addr = b.getString("address");
        String ipfsAddress = b.getString("ipfsAddress"), sig = b.getString("sig");
        if (ca == null || addr == null || ipfsAddress == null || sig == null) {
            throw new Fail("签署数据不完整");
        }
        if (!signedBy(ca + ipfsAddress, sig, addr)) {
            throw new Fail("签名验证失败");
        }
        String tx = hex(32);
        String err = null;
        Contract c = contracts.get(ca.toLowerCase());
        Party party = null;
        if (c == null) {
            err = "合同不存在";
        } else {
            party = partyOf(c, addr, owner.apply(addr));
            byte[] bytes = ipfs.get(ipfsAddress);
            if (party == null) {
                err = "您不是该合同的签约方";
            } else if (party.time != 0) {
                err = "您已签署该合同";
            } else if (bytes == null) {
                err = "文件不存在";
            } else {
                long now = System.currentTimeMillis();
                party.time = now;
                party.address = addr;
                party.name = b.getString("name");
                party.idNumber = b.getString("number");
                String password = b.getString("password");
                if (password != null && !"0".equals(password)) {
                    party.pwd = password;
                }
                c.files.add(file(ipfsAddress, b.getString("fileName"), Numeric.toHexString(Hash.sha3(bytes)), sig));
                c.updateTime = now;
            }
        }
        // A refused signing still gets a receipt, with status false and an err text; an Ethereum
        // receipt has a status flag but carries no error message.
        receipts.put(tx, receipt(ca, err));
        return tx;
    }

    private static Party partyOf(Contract c, String addr, Integer ownerId) {
        for (Party p : c.parties) {
            if (p.address != null && p.address.equalsIgnoreCase(addr)) {
                return p;
            }
        }
        for (Party p : c.parties) {
            if (ZERO.equalsIgnoreCase(p.address) && ownerId != null && p.certificationId == ownerId) {
                return p;
            }
        }
        return null;
    }

    synchronized JSONObject receipt(String txHash) {
        return receipts.get(txHash);
    }

    synchronized JSONObject record(String contractAddress) {
        Contract c = contractAddress == null ? null : contracts.get(contractAddress.toLowerCase());
        if (c == null) {
            throw new Fail("合同不存在");
        }
        JSONObject r = new JSONObject(true);
        r.put("contractAddress", c.address);
        r.put("txHash", c.txHash);
        r.put("name", c.name);
        r.put("id", c.id);
        r.put("createAddress", c.createAddress);
        r.put("fileNum", c.fileNum);
        r.put("createTime", c.createTime);
        JSONArray parties = new JSONArray();
        for (Party p : c.parties) {
            JSONObject o = new JSONObject(true);
            o.put("address", p.address);
            o.put("certificationId", p.certificationId);
            o.put("type", p.type);
            o.put("name", p.name);
            o.put("idNumber", p.idNumber);
            o.put("time", p.time);
            o.put("pwd", p.pwd);
            parties.add(o);
        }
        r.put("parties", parties);
        r.put("files", new JSONArray(new ArrayList<Object>(c.files)));
        return r;
    }

    synchronized List<Contract> contracts() {
        return new ArrayList<>(contracts.values());
    }

    synchronized BigInteger balance(String address) {
        BigInteger b = balances.get(address.toLowerCase());
        return b == null ? BigInteger.ZERO : b;
    }

    synchronized void credit(String address, BigInteger wei) {
        balances.put(address.toLowerCase(), balance(address).add(wei));
    }

    /** ipfs/add: stores the bytes as given under a path named by their SHA-256. */
    synchronized String add(byte[] bytes) {
        try {
            // The path is "Qm" plus the hex SHA-256 of the raw bytes, unlike IPFS, whose CIDv0 is
            // the base58 encoding of a multihash over the chunked DAG node, so the same file gets
            // a different path from a real IPFS node.
            String path = "ipfs/Qm" + Numeric.toHexStringNoPrefix(MessageDigest.getInstance("SHA-256").digest(bytes));
            ipfs.put(path, bytes);
            return path;
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized byte[] cat(String path) {
        return path == null ? null : ipfs.get(path.startsWith("ipfs/") ? path : "ipfs/" + path);
    }

    /** True when sig (hex r||s||v, web3j's prefixed-message signature) over the UTF-8 text recovers `address`. */
    static boolean signedBy(String text, String sigHex, String address) {
        try {
            byte[] s = Numeric.hexStringToByteArray(sigHex);
            if (s.length != 65) {
                return false;
            }
            byte v = s[64] < 27 ? (byte) (s[64] + 27) : s[64];
            Sign.SignatureData d = new Sign.SignatureData(v, Arrays.copyOfRange(s, 0, 32), Arrays.copyOfRange(s, 32, 64));
            BigInteger key = Sign.signedPrefixedMessageToKey(text.getBytes(StandardCharsets.UTF_8), d);
            return address.equalsIgnoreCase("0x" + Keys.getAddress(key));
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject file(String address, String name, String hash, String sig) {
        JSONObject f = new JSONObject(true);
        f.put("fileAddress", address);
        f.put("fileName", name);
        f.put("fileHash", hash);
        f.put("sig", sig);
        return f;
    }

    private static JSONObject receipt(String contractAddress, String err) {
        JSONObject r = new JSONObject(true);
        r.put("status", err == null);
        if (err == null) {
            r.put("contractAddress", contractAddress);
        } else {
            r.put("err", err);
        }
        return r;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Numeric.toHexString(b);
    }
}
