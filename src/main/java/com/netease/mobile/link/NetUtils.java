/*
 * Helpers for HTTP bodies: form-encoding a parameter list and reading a stream fully into bytes.
 */
package com.netease.mobile.link;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public final class NetUtils {
    public static String buildQuery(ArrayList<NameValuePair> params) {
        // An empty list gives null rather than "", and so does a UTF-8 encoding failure.
        if (params.isEmpty()) {
            return null;
        }
        try {
            return encodeParams(params);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String encodeParams(ArrayList<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder queryBuilder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            NameValuePair pair = params.get(i);
            if (i != 0) {
                queryBuilder.append("&");
            }
            // A pair with a null name or value is not written. Names and values are form-encoded,
            // so "a b&c" becomes "a+b%26c".
            if (!(pair.getName() == null || pair.getValue() == null)) {
                queryBuilder.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                queryBuilder.append("=");
                queryBuilder.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        String query = queryBuilder.toString();
        return query;
    }

    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        while (true) {
            // Reads 16 KiB at a time until end of stream; the stream is left open for the caller
            // to close.
            int readCount = input.read(buf, 0, buf.length);
            if (readCount == -1) {
                output.flush();
                return output.toByteArray();
            }
            output.write(buf, 0, readCount);
        }
    }
}
