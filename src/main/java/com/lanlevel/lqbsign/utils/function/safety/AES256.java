package com.lanlevel.lqbsign.utils.function.safety;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption of the wallet private key for escrow. The key is SHA-256 of the
 * password (UTF-8); the cipher is AES/GCM with a random 12-byte IV and a 128-bit tag; the text is
 * Base64 (NO_WRAP) of IV || ciphertext. GCM's tag makes a wrong password fail reliably, and both
 * methods return null instead of throwing.
 */
public class AES256 {
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    public static String SHA256Encode(String plain, String password) {
        if (plain == null || password == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(password), new GCMParameterSpec(TAG_BITS, iv));
            byte[] ct = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + ct.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(ct, 0, out, iv.length, ct.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plain text, or null when the password is wrong or the text is not ours.
     */
    public static String SHA256Decrypt(String cipherText, String password) {
        if (cipherText == null || password == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(password), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }

    private static SecretKeySpec key(String password) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
