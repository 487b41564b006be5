package com.obvizo.v2.core.common.utils;

import android.util.Base64;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Hashing and encryption helpers: MD5 names for cache files and downloads, and RSA encryption of
 * the stored login secret with the public key shipped in res/raw/chat_public_key.txt.
 */
public abstract class CryptoHelper {

    private static final String TAG = CryptoHelper.class.getSimpleName();

    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72". A null text is hashed as "".
     */
    public static String toMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encrypts the text with the app's RSA public key (PKCS#1 v1.5 padding) and returns the
     * cipher as Base64 without line breaks. A null or empty text, or a key that cannot be read,
     * gives "": the secret is never stored in clear.
     */
    public static String encryptRSA(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, readPublicKey());
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            GBLog.e(TAG, "RSA encryption failed", e);
            return "";
        }
    }

    /**
     * Reads the X.509 (SubjectPublicKeyInfo) key from the raw resource, in PEM form or as bare
     * Base64.
     */
    private static PublicKey readPublicKey() throws Exception {
        String pem;
        try (InputStream stream = GBApplication.getAppResources().openRawResource(R.raw.chat_public_key)) {
            pem = new String(Utils.getBinaryFromStream(stream), StandardCharsets.US_ASCII);
        }
        String base64 = pem.replaceAll("-----(BEGIN|END)[A-Z ]*-----", "").replaceAll("\\s", "");
        byte[] der = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
