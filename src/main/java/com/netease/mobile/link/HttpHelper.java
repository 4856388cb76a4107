/*
 * Performs one blocking HTTP request with HttpURLConnection and returns its status, body and
 * headers, turning failures into numbered HttpException codes. Method 1 sends a POST with the
 * query parameters in the URL and the body parameters form-encoded as UTF-8. Method 0 sends a GET
 * with all parameters in the URL. The stream and connection are closed on both the success and
 * failure paths, and a debug log records the URL, the body as a query suffix and the response.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public final class HttpHelper {

    /**
     * Codes thrown: 4 for an empty URL or a protocol error, 5 for an unknown method, 1 for an
     * encoding failure, 3 for I/O errors and IllegalAccessError, 9 for NullPointerException, 2 for
     * IllegalStateException, and 6 or 8 for SSL failures. HTTP error statuses are returned in the
     * response, not thrown.
     */
    public static HttpResponse request(int method, String url, HashMap<String, String> headers, ArrayList queryParams, ArrayList bodyParams) throws HttpException {
        byte[] body;
        String bodySuffix;
        if (TextUtils.isEmpty(url)) {
            throw new HttpException(4);
        }
        StringBuilder sb = new StringBuilder(url);
        if (method == 1) {
            String query = NetUtils.buildQuery(queryParams);
            if (!TextUtils.isEmpty(query)) {
                // Example: url a/b?x=1 with query y=2 becomes a/b?x=1&y=2, while a/b becomes
                // a/b?y=2.
                sb.append(url.contains("?") ? "&" : "?");
                sb.append(query);
            }
            if (bodyParams == null || bodyParams.size() <= 0) {
                body = null;
            } else {
                try {
                    body = NetUtils.encodeParams(bodyParams).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.getMessage();
                    throw new HttpException(1);
                }
            }
        } else if (method == 0) {
            if (bodyParams == null) {
                bodyParams = new ArrayList<>();
            }
            // The caller's bodyParams list is extended in place with the query parameters, and
            // queryParams must not be null here.
            bodyParams.addAll(queryParams);
            String query = NetUtils.buildQuery(bodyParams);
            if (!TextUtils.isEmpty(query)) {
                sb.append(url.contains("?") ? "&" : "?");
                sb.append(query);
            }
            body = null;
        } else {
            throw new HttpException(5);
        }
        String requestUrl = sb.toString();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        HttpResponse httpResponse;
        try {
            try {
                connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                // Both connecting and reading are limited to 15 seconds.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                if (method == 0) {
                    connection.setRequestMethod("GET");
                } else if (1 == method) {
                    connection.setRequestMethod("POST");
                }
                // headers must be non-null; each entry is added as a request property.
                if (headers.size() > 0) {
                    for (String key : headers.keySet()) {
                        connection.addRequestProperty(key, headers.get(key));
                    }
                }
                // Only a POST with body parameters writes a request body, and doOutput is enabled
                // before the output stream is opened.
                if (body != null) {
                    connection.setDoOutput(true);
                    OutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.write(body);
                    outputStream.close();
                }
                httpResponse = new HttpResponse();
                // A status of -1 means no valid HTTP status line was read; it becomes an
                // IOException and is therefore reported as code 3.
                if ((httpResponse.statusCode = connection.getResponseCode()) == -1) {
                    throw new IOException("Could not retrieve response code from HttpUrlConnection.");
                }
                try {
                    inputStream = connection.getInputStream();
                } catch (IOException ignored) {
                    // error responses deliver their body on the error stream
                    inputStream = connection.getErrorStream();
                }
                if (inputStream != null) {
                    httpResponse.body = NetUtils.readBytes(inputStream);
                }
                httpResponse.headers = new HashMap<>();
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    // getHeaderField keeps only the last value of a repeated header, and the
                    // status line's null key is stored as well.
                    httpResponse.headers.put(entry.getKey(), connection.getHeaderField(entry.getKey()));
                }
            } catch (SSLException e) {
                // reports 8 when the device clock is six hours or more off the network time, else 6
                boolean clockInSync = true;
                try {
                    Calendar now = Calendar.getInstance();
                    long networkTime;
                    try {
                        networkTime = new NtpClient().requestTime();
                    } catch (Exception ntpError) {
                        networkTime = Calendar.getInstance().getTimeInMillis();
                    }
                    // 21600000 ms is six hours. If the NTP query fails, the local clock is
                    // compared with itself, so the code stays 6.
                    if (Math.abs(networkTime - now.getTimeInMillis()) >= 21600000L) {
                        clockInSync = false;
                    }
                } catch (Exception ignored) {
                }
                e.getMessage();
                throw new HttpException(clockInSync ? 6 : 8);
            } catch (UnsupportedEncodingException e) {
                e.getMessage();
                throw new HttpException(1);
            } catch (ProtocolException e) {
                e.getMessage();
                throw new HttpException(4);
            } catch (IllegalAccessError e) {
                e.getMessage();
                throw new HttpException(3);
            } catch (NullPointerException e) {
                e.getMessage();
                throw new HttpException(9);
            } catch (IOException e) {
                e.getMessage();
                throw new HttpException(3);
            } catch (IllegalStateException e) {
                e.getMessage();
                throw new HttpException(2);
            }
        } catch (Throwable th) {
            // On any failure, including the HttpExceptions thrown above, the stream and connection
            // are released before the error is rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception ignored) {
            }
        }
        // Reached only on success, so the connection is non-null here.
        connection.disconnect();
        StringBuilder log = new StringBuilder();
        log.append("\n\n");
        log.append(requestUrl);
        // The body is logged as a query suffix, with & or ? chosen by whether the URL already
        // holds one. For example, a?x=1 with body y=2 logs a?x=1&y=2.
        if (requestUrl.contains("?")) {
            if (body != null) {
                StringBuilder suffix = new StringBuilder();
                suffix.append("&");
                suffix.append(new String(body));
                bodySuffix = suffix.toString();
            } else {
                bodySuffix = "";
            }
        } else if (body != null) {
            StringBuilder suffix = new StringBuilder();
            suffix.append("?");
            suffix.append(new String(body));
            bodySuffix = suffix.toString();
        } else {
            bodySuffix = "";
        }
        log.append(bodySuffix);
        log.append("\n");
        log.append(httpResponse.statusCode);
        log.append(" : ");
        log.append(httpResponse.body != null ? new String(httpResponse.body) : "");
        log.append("\n\n");
        Logger.logDebug("QA", log.toString());
        return httpResponse;
    }

    /**
     * body stays null when neither the input stream nor the error stream was available, and
     * headers maps each name to a single value.
     */
    public static final class HttpResponse {
        public int statusCode;
        public byte[] body;
        public HashMap<String, String> headers;
    }

    /**
     * Carries only the numeric code, in the message as "Error Code: n".
     */
    public static final class HttpException extends Exception {
        public HttpException(int i) {
            super("Error Code: " + i);
        }
    }
}
