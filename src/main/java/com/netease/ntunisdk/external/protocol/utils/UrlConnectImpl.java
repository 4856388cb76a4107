/*
 * Sends HTTP requests over HttpURLConnection and reads back gzip-decoded or plain UTF-8 text. The
 * GET path can rewrite the URL through HttpDns, sets SNI from the original URL, and may retry
 * after switching the HttpDns mode. It returns a Response holding the status, the header map and
 * the body lines. The POST path writes a raw byte body and returns the body as one string, or null
 * on any failure. Both paths disconnect and close their reader in finally.
 */
package com.netease.ntunisdk.external.protocol.utils;

import com.netease.mpay.httpdns.HttpDns;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class UrlConnectImpl {

    private final static String CHARSET = "utf-8";

    private final static String METHOD_POST = "POST";
    private final static String METHOD_GET = "GET";

    /**
     * Both timeouts are in milliseconds, so each is 4 seconds; they apply to the two-argument
     * fetch and to every post.
     */
    private final static int CONNECT_TIMEOUT = 4000;
    private final static int READ_TIMEOUT = 4000;

    private static final String TAG = "P-NetWork";

    /**
     * Delegates using the default 4000 ms connect and read timeouts.
     */
    public static Response fetch(final String url, final HashMap<String, String> headers) {

        return fetch(url, headers, CONNECT_TIMEOUT, READ_TIMEOUT);
    }

    public static Response fetch(final String url, final HashMap<String, String> headers, final int connectTimeout, final int readTimeout) {

        HttpURLConnection connection = null;
        InputStreamReader reader = null;
        // Stays -1 until a response code is read, so an exception before that ends as status 500
        // in the catch.
        int status = -1;

        Response response = new Response();
        String reqUrl = url;
        // Only the request target is rewritten; the original url is still used for SNI and for the
        // retry.
        if (SysHelper.isSupportHttpDNS()) {
            reqUrl = HttpDns.getInstance().replaceOriginUrl(url);
        }
        try {
            connection = (HttpURLConnection) new URL(reqUrl).openConnection();
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(METHOD_GET);
            if (SysHelper.isSupportHttpDNS()) {
                HttpDns.getInstance().setSniInConnection(url, connection);
            }

            if (headers != null && headers.size() > 0) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    // addRequestProperty appends rather than replaces, so a caller's
                    // Accept-Encoding is added alongside gzip.
                    connection.addRequestProperty(key, headers.get(key));
                }
            }
            L.e(TAG, "request:" + reqUrl);
            // This call sends the request, so every property must be set above it. The status is
            // stored at once so it survives a later failure while reading the body.
            status = connection.getResponseCode();
            response.setStatus(status);
            String ce = connection.getContentEncoding();

            response.setHeader(connection.getHeaderFields());
            L.d(TAG, "url:" + reqUrl + "," + "status:" + status);
            // A 304 carries no body and leaves content unset. For statuses of 400 and above,
            // getInputStream throws, so the catch runs and the status already set is kept.
            if (status != 304) {
                if (ce != null && ce.equalsIgnoreCase("gzip")) {
                    reader = new InputStreamReader(new GZIPInputStream(connection.getInputStream()), CHARSET);
                } else {
                    reader = new InputStreamReader(connection.getInputStream(), CHARSET);
                }
                BufferedReader bufferedReader = new BufferedReader(reader);
                String line;

                ArrayList<String> content = new ArrayList<String>();
                while ((line = bufferedReader.readLine()) != null) {
                    content.add(line);
                }
                // Holds one entry per line with the line terminators removed.
                response.setContent(content);
            }
        } catch (Exception e) {
            // The retry reuses the original arguments and recurses for as long as
            // switchHttpDnsMode returns true. This attempt's connection is only disconnected in
            // finally after the recursive call returns.
            if (SysHelper.isSupportHttpDNS() && HttpDns.getInstance().switchHttpDnsMode(url)) {
                return fetch(url, headers, connectTimeout, readTimeout);
            }
            L.e(TAG, e.getMessage());
            // Any failure that is not retried is reported as status 500, so callers cannot tell a
            // network error from a real server 500; an error status already received is kept.
            if (status < 400) {
                response.setStatus(500);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    L.e(TAG, e.getMessage());
                }
            }
        }
        return response;
    }

    /**
     * Same as the three-argument post with no extra headers.
     */
    public static String post(final String url, final byte[] body) {
        return post(url, null, body);
    }

    public static String post(final String url, final HashMap<String, String> headers,
            final byte[] body) {
        // Stays null if anything throws, including the getInputStream failure on an error status,
        // so callers see null rather than an error body.
        String response = null;

        HttpURLConnection connection = null;
        InputStreamReader inputStreamReader = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Output is enabled even when body is null, so the request is still sent as a POST
            // with an empty body.
            connection.setDoOutput(true);
            connection.setRequestMethod(METHOD_POST);

            if (headers != null && headers.size() > 0) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    connection.addRequestProperty(key, headers.get(key));
                }
            }
            
            if (body != null) {
                connection.setDoOutput(true);
                DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                output.write(body);
                output.close();
            }
            L.e(TAG, "request:" + url);
            // Called after the body stream is closed, so the full body is sent before the response
            // is awaited.
            int code = connection.getResponseCode();
            L.e(TAG, "response:" + code + ",method:" + connection.getRequestMethod());
            String contentEncoding = connection.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                inputStreamReader = new InputStreamReader(new GZIPInputStream(connection.getInputStream()), CHARSET);
            } else {
                inputStreamReader = new InputStreamReader(connection.getInputStream(), CHARSET);
            }
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuffer sb = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so a body of "a\nb" comes back as "ab".
                sb.append(line);
            }
            response = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    L.e(TAG, e.getMessage());
                }
            }
        }
        return response;
    }
}
