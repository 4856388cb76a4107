/*
 * Encodes bytes as one line of Base64 text, with NO_WRAP leaving out line breaks.
 */
package com.netease.epay.sdk.base.crypto;

import android.util.Base64;

public class Base64Wrapper {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
