/*
 * Runs one blocking HTTP exchange that must yield a JSON object. proto chains four steps (build
 * the request, execute it, check the status and body, parse) and each step throws GLCommError on
 * failure. proto turns either outcome into a Resp holding the JSON or the error and does not throw
 * GLCommError itself. All calls share one lazily built OkHttpClient.
 */
package com.netease.godlikeshare.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.godlikeshare.utils.JsonUtil;

import java.io.Reader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Dispatcher;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class GLClient {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Req newRequest(String url, int method) {
        return new Req(url, method);
    }

    /**
     * The JSON is parsed in full before the finally block closes the response, so the returned
     * object does not depend on the open stream.
     */
    public Resp proto(Req req) {
        Response response = null;
        try {
            Request request = request(req);
            response = response(request);
            Reader reader = http(response);
            JsonObject json = json(reader);
            return new Resp(json);
        } catch (GLCommError e) {
            return new Resp(e);
        } finally {
            if (response != null && response.body() != null) {
                response.close();
            }
        }
    }

    /**
     * Any method value other than METHOD_GET is sent as POST; a POST without params gets an empty
     * string body typed as UTF-8 JSON.
     */
    private Request request(Req req) {
        Request.Builder builder = new Request.Builder().url(req.url)
                .headers(req.headers.build());
        if (req.isGet()) {
            builder.get();
        } else {
            RequestBody body = RequestBody.create(JSON, req.params != null ? JsonUtil.toJsonString(req.params) : "");
            builder.post(body);
        }
        return builder.build();
    }

    /**
     * Catching Throwable turns every call failure, errors included, into a GLCommError: an unknown
     * host and any unlisted failure count as network, and socket timeouts count as timeout.
     */
    private Response response(Request request) throws GLCommError {
        try {
            return InnerClient.client().newCall(request).execute();
        } catch (Throwable e) {
            if (e instanceof UnknownHostException) {
                throw GLCommError.network(e);
            }
            if (e instanceof SocketTimeoutException) {
                throw GLCommError.timeout(e);
            }
            throw GLCommError.network(e);
        }
    }

    /**
     * Only status 200 passes, so 204 or 304 also fail, with the code kept as the message of the
     * error's throwable. The reader is returned still open, and proto closes the response later.
     */
    private Reader http(Response response) throws GLCommError {
        int code = response.code();
        if (code != 200) {
            throw GLCommError.http_not_ok(code);
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw GLCommError.unspecific();
        }
        try {
            return body.charStream();
        } catch (Throwable e) {
            throw GLCommError.unspecific(e);
        }
    }

    /**
     * A well-formed array or primitive at the root still fails, as a json error with no throwable,
     * which is how it differs from a parse failure.
     */
    private JsonObject json(Reader reader) throws GLCommError {
        JsonElement json;
        try {
            json = new JsonParser().parse(reader);
        } catch (Throwable e) {
            throw GLCommError.json_malformed(e);
        }
        if (!json.isJsonObject()) {
            throw GLCommError.json_root_not_object();
        }
        return json.getAsJsonObject();
    }

    private static class InnerClient {

        private static OkHttpClient client;

        /**
         * Double-checked creation under the GLClient class lock, so concurrent first calls build a
         * single client.
         */
        private static OkHttpClient client() {
            if (client == null) {
                synchronized (GLClient.class) {
                    if (client == null) {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        Dispatcher dispatcher = new Dispatcher();
                        dispatcher.setMaxRequests(12);
                        dispatcher.setMaxRequestsPerHost(4);
                        builder.dispatcher(dispatcher);
                        client = builder.build();

                    }
                }
            }
            return client;
        }
    }

    /**
     * Built only through newRequest; headers and params can still change until proto turns it into
     * an OkHttp request.
     */
    public static final class Req {

        public static final int METHOD_GET = 0;
        public static final int METHOD_POST = 1;

        private final Headers.Builder headers = new Headers.Builder();
        private final String url;
        private final int method;
        private JsonElement params;

        private Req(String url, int method) {
            this.url = url;
            this.method = method;
        }

        /**
         * addHeader keeps earlier values of the same name, while setHeader below replaces all of
         * them.
         */
        public void addHeader(String name, String value) {
            headers.add(name, value);
        }

        public void setHeader(String name, String value) {
            headers.set(name, value);
        }

        public String getHeader(String name) {
            return headers.get(name);
        }

        public void setParams(JsonElement params) {
            this.params = params;
        }

        public boolean isGet() {
            return method == METHOD_GET;
        }
    }

    /**
     * Each instance carries either the parsed JSON or the error, and the other field is null.
     */
    public static final class Resp {

        private final JsonObject proto;
        private final GLCommError commError;

        private Resp(GLCommError commError) {
            this.commError = commError;
            this.proto = null;
        }

        private Resp(JsonObject proto) {
            this.commError = null;
            this.proto = proto;
        }

        public GLCommError getCommError() {
            return commError;
        }

        public JsonObject getProto() {
            return proto;
        }
    }

}
