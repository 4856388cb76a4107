package com.netease.mpay.widget;

import android.util.Base64;

/**
 * Base64 text as bytes, with the given android.util.Base64 flags (e.g. URL_SAFE); bad input throws
 * IllegalArgumentException.
 */
public class DataCodec {
    public static byte[] decode(String text, int flags) {
        // Flags must match the encoding, e.g. URL_SAFE.
        return Base64.decode(text, flags);
    }
}
