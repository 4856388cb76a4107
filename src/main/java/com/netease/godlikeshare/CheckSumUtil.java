package com.netease.godlikeshare;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * SHA-1 digests: the checksum that travels with a request to the GL app (over its content, the SDK
 * version and the sender's package), and the hex signature of the open-server requests.
 */
public class CheckSumUtil {

    private static final String TAG = "CheckSumUtil";

    public static byte[] getCheckSum(String content, int sdkVersion, String appPackage) {
        // The parts are joined with no separator, so content "a1" with version 2 and content "a"
        // with version 12 both hash "a12". A null part adds nothing.
        StringBuilder src = new StringBuilder();
        if (content != null) {
            src.append(content);
        }
        src.append(sdkVersion);
        if (appPackage != null) {
            src.append(appPackage);
        }
        return sha1(src.toString());
    }

    public static boolean isChecksumMatch(byte[] checkSum, byte[] myCheckSum) {
        // False when either side is null, even when both are null.
        return checkSum != null && myCheckSum != null && Arrays.equals(checkSum, myCheckSum);
    }

    /** Lower-case hex of the SHA-1 of the string; "" when it cannot be made. */
    public static String getSHA1String(String src) {
        byte[] digest = sha1(src);
        if (digest == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps leading zeros, so each byte gives two characters and the SHA-1 hex is
            // always 40 long.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] sha1(String src) {
        try {
            // UTF-8 fixes the bytes that are hashed, whatever the device's default charset.
            return MessageDigest.getInstance("SHA-1").digest(src.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            GLLogUtil.e(TAG, "sha1 fail", e);
            // A null here makes getCheckSum return null, which isChecksumMatch never accepts.
            return null;
        }
    }
}
