// Stands in for the JavaScript page (web3Functions) the app's screens load: its crypto.
package stub.page;

import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.math.ec.ECPoint;
import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES with a password, ECIES on secp256k1, web3j keys and signatures; hex is lower-case, no 0x. */
final class Crypto {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private Crypto() {
    }

    /** AES/CBC/PKCS5Padding, key SHA-256(UTF-8 password), output IV || ciphertext. */
    static byte[] aesEncrypt(byte[] plain, String password) throws GeneralSecurityException {
        return aes(plain, sha256(utf8(password)));
    }

    static byte[] aesDecrypt(byte[] data, String password) throws GeneralSecurityException {
        return unAes(data, sha256(utf8(password)));
    }

    static String aesDecryptText(String hex, String password) throws GeneralSecurityException {
        return new String(aesDecrypt(bytes(hex), password), StandardCharsets.UTF_8);
    }

    /** ECIES to a web3j public key (x||y hex): hex(ephemeral public 64 bytes || IV || ciphertext). */
    static String eccEncrypt(String msg, String publicKey) throws GeneralSecurityException {
        ECKeyPair ephemeral = Keys.createEcKeyPair();
        byte[] secret = point(bytes(publicKey)).multiply(ephemeral.getPrivateKey()).normalize().getAffineXCoord().getEncoded();
        byte[] sealed = aes(utf8(msg), sha256(secret));
        return hex(concat(Numeric.toBytesPadded(ephemeral.getPublicKey(), 64), sealed));
    }

    static String eccDecrypt(String cipherHex, String privateKey) throws GeneralSecurityException {
        byte[] c = bytes(cipherHex);
        byte[] secret = point(Arrays.copyOf(c, 64)).multiply(key(privateKey).getPrivateKey()).normalize().getAffineXCoord().getEncoded();
        return new String(unAes(Arrays.copyOfRange(c, 64, c.length), sha256(secret)), StandardCharsets.UTF_8);
    }

    /** A private key as the page accepts it: 64 hex digits, with or without 0x. */
    static ECKeyPair key(String privateKey) {
        String hex = privateKey == null ? "" : Numeric.cleanHexPrefix(privateKey.trim());
        if (!hex.matches("[0-9a-fA-F]{64}")) {
            throw new IllegalArgumentException("私钥格式错误");
        }
        return ECKeyPair.create(Numeric.toBigInt(hex));
    }

    static JSONObject keys(ECKeyPair pair) {
        JSONObject o = new JSONObject(true);
        o.put("address", "0x" + Keys.getAddress(pair));
        o.put("publicKey", Numeric.toHexStringNoPrefixZeroPadded(pair.getPublicKey(), 128));
        o.put("privateKey", Numeric.toHexStringNoPrefixZeroPadded(pair.getPrivateKey(), 64));
        return o;
    }

    /** A web3j signature as hex r || s || v. */
    static String sig(Sign.SignatureData s) {
        return hex(s.getR()) + hex(s.getS()) + hex(s.getV());
    }

    static String randomPassword(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        }
        return b.toString();
    }

    static String hex(byte[] b) {
        return Numeric.toHexStringNoPrefix(b);
    }

    static byte[] bytes(String hex) {
        return Numeric.hexStringToByteArray(hex.trim());
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static ECPoint point(byte[] xy) {
        return Sign.CURVE_PARAMS.getCurve().decodePoint(concat(new byte[]{4}, xy));
    }

    private static byte[] aes(byte[] plain, byte[] key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return concat(iv, cipher.doFinal(plain));
    }

    private static byte[] unAes(byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static byte[] sha256(byte[] b) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(b);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
