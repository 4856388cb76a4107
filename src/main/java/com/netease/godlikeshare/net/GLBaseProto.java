/*
 * Base for one synchronous JSON call. execute asks the subclass for a request, fills a fresh JSON
 * object through the packParams hook, sends it on a client shared by all instances, and stores a
 * result from either the response JSON or the communication error. unpackResults runs only when
 * JSON arrived; the result starts as UNKNOWN, and setResult can replace it directly.
 */
package com.netease.godlikeshare.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class GLBaseProto {

    private static final GLClient sGLClient = new GLClient();
    private GLProtoResult result = GLProtoResult.UNKNOWN;

    public final GLProtoResult getResult() {
        return result;
    }

    protected void packParams(JsonObject json) {
    }

    protected void unpackResults(JsonObject json) {
    }

    protected abstract GLClient.Req makeRequest();

    public final void execute() {
        GLClient.Req req = makeRequest();
        req.setParams(packParams());
        GLClient.Resp resp = sGLClient.proto(req);
        JsonObject json = resp.getProto();
        this.result = json != null ? new GLProtoResult(json) : new GLProtoResult(resp.getCommError());
        if (json != null) {
            unpackResults(json);
        }
    }

    public void setResult(GLProtoResult result) {
        this.result = result;
    }

    protected final JsonElement packParams() {
        JsonObject json = new JsonObject();
        packParams(json);
        return json;
    }

}
