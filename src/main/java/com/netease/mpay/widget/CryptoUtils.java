package com.netease.mpay.widget;

import com.netease.mpay.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body with the key the server handed out: AES (ECB, PKCS5 padding).
 */
public class CryptoUtils {
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must be 16, 24 or 32 bytes. Output is padded to whole 16-byte blocks: 10
            // bytes give 16, 16 give 32.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.logException(e);
            // Any failure gives an empty array, not null; callers must check the length.
            return new byte[0];
        }
    }
}
