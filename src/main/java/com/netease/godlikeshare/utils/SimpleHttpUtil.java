/*
 * Sends one blocking HTTP GET or form POST through HttpURLConnection and packs the outcome into an
 * HttpResp. Request objects carry the URL and method, and PostHttpReq also collects key/value
 * pairs that become the URL-encoded request body. request opens the connection with 8-second
 * timeouts, writes any body, reads the response text only on status 200, and otherwise returns the
 * status code and message. Exceptions become UNKNOWN_CODE with the exception message, and the
 * reader and connection are released in finally.
 */
package com.netease.godlikeshare.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SimpleHttpUtil {
    public static class HttpResp {
        public final int code;
        public final String message;
        /**
         * Set only for a 200 response; it stays null for failures and invalid requests.
         */
        String result;
        /**
         * 9999 is not an HTTP status; it marks an invalid request or an exception.
         */
        public static int UNKNOWN_CODE = 9999;

        HttpResp(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "HttpResp{" +
                    "result='" + result + '\'' +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    '}';
        }

        /**
         * Only 200 counts; other 2xx codes such as 204 are not ok.
         */
        public boolean isOk() {
            return code == HttpURLConnection.HTTP_OK;
        }

        public static HttpResp ok() {
            return new HttpResp(HttpURLConnection.HTTP_OK, "请求成功");
        }

        public static HttpResp invalid() {
            return new HttpResp(UNKNOWN_CODE, "非法的网络请求");
        }

        public static HttpResp fail(int code, String message) {
            return new HttpResp(code, message);
        }

        public static HttpResp error(String message) {
            return new HttpResp(UNKNOWN_CODE, message);
        }
    }

    public static abstract class HttpReq {
        final String url;
        final String method;

        public HttpReq(String url, String method) {
            this.url = url;
            this.method = method;
        }
    }

    public static class GetHttpReq extends HttpReq {

        public GetHttpReq(String url) {
            super(url, "GET");
        }
    }

    public static class PostHttpReq extends HttpReq {
        private final HashMap<String, String> params = new HashMap<>();

        public PostHttpReq(String url) {
            super(url, "POST");
        }

        /**
         * Entries go into params, which getInputParams turns into the request body; no HTTP
         * request header is set from them. Empty keys and null values are dropped, and a repeated
         * key replaces the earlier value.
         */
        public void addHeader(String key, String value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                params.put(key, value);
            }
        }

        /**
         * Joins the entries as UTF-8 URL-encoded key=value pairs with "&", in HashMap order.
         * For example, {a=1, b=2} may give "a=1&b=2" or "b=2&a=1".
         */
        public String getInputParams() {
            if (params.isEmpty()) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            boolean hasElement = false;
            Set<Map.Entry<String, String>> set = params.entrySet();
            for (Map.Entry<String, String> entry : set) {
                // The two branches differ only in the leading "&"; hasElement keeps it off the
                // first pair.
                if (hasElement) {
                    sb.append("&");
                    sb.append(encode(entry.getKey()));
                    sb.append("=");
                    sb.append(encode(entry.getValue()));
                } else {
                    hasElement = true;
                    sb.append(encode(entry.getKey()));
                    sb.append("=");
                    sb.append(encode(entry.getValue()));
                }
            }
            return sb.toString();
        }

        private static String encode(String s) {
            try {
                // UTF-8 is a charset every Java platform must support, so the wrapped exception is
                // not expected to occur.
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static HttpResp getRequest(String url) {
        HttpReq httpReq = new GetHttpReq(url);
        return request(httpReq);
    }

    public static HttpResp request(HttpReq httpReq) {
        // Null requests or empty URLs get UNKNOWN_CODE without touching the network.
        if (httpReq == null || TextUtils.isEmpty(httpReq.url)) {
            return HttpResp.invalid();
        }

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(httpReq.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(httpReq.method);
            // Both timeouts are 8000 ms; running out of time throws and ends in HttpResp.error.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);

            // set params
            if (httpReq instanceof PostHttpReq) {
                PostHttpReq postHttpReq = (PostHttpReq) httpReq;
                String ps = postHttpReq.getInputParams();
                if (!TextUtils.isEmpty(ps)) {
                    // Output must be enabled before getOutputStream is called, or the connection
                    // refuses to give a stream.
                    connection.setDoOutput(true);
                    OutputStream os = connection.getOutputStream();
                    byte[] input = ps.getBytes(StandardCharsets.UTF_8);
                    os.write(input, 0, input.length);
                }
            }

            connection.connect();
            // Blocks until the server replies, sending the request first if it has not been sent
            // yet.
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a body "a\nb" becomes "ab".
                    result.append(line);
                }

                HttpResp resp = HttpResp.ok();
                resp.result = result.toString();
                return resp;
            } else {
                // Non-200 codes carry the server's status text as message, and result stays null.
                return HttpResp.fail(responseCode, connection.getResponseMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // getMessage can be null, so message may be null for some exceptions.
            return HttpResp.error(e.getMessage());
        } finally {
            // Runs after either return; the reader is closed before the connection is
            // disconnected.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
