/*
 * Outcome of one protocol call, made either from a communication error or from the server's JSON,
 * whose code and errmsg fields become the code and message. Success means code 200 and nothing
 * else. Error results get a local code and keep the error, which the isXxx checks and toString
 * use.
 */
package com.netease.godlikeshare.net;

import com.google.gson.JsonObject;

public final class GLProtoResult {

    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NETWORK = 400;
    public static final int CODE_TIMEOUT = 444;

    public static final GLProtoResult SUCCESS = new GLProtoResult(CODE_SUCCESS, "");
    public static final GLProtoResult UNKNOWN = new GLProtoResult(CODE_UNKNOWN, "");

    private final GLCommError commError;
    private final int code;
    private final String message;

    /**
     * Timeout maps to 444 and network to 400; http, json and unspecific all fall to -1 with an
     * empty message, so only isHttpNotOK tells an HTTP failure apart.
     */
    public GLProtoResult(GLCommError commError) {
        this.commError = commError;
        if (commError.getReason() == GLCommError.Reason.timeout) {
            code = CODE_TIMEOUT;
        } else if (commError.getReason() == GLCommError.Reason.network) {
            code = CODE_NETWORK;
        } else {
            code = CODE_UNKNOWN;
        }
        message = "";
    }

    public GLProtoResult(int code, String message) {
        this.commError = null;
        this.code = code;
        this.message = message;
    }

    /**
     * A missing code gives -1; a code that is not a number makes getAsInt throw, and
     * GLBaseProto.execute does not catch that exception.
     */
    public GLProtoResult(JsonObject json) {
        this.commError = null;
        if (json.has("code")) {
            this.code = json.get("code").getAsInt();
        } else {
            code = CODE_UNKNOWN;
        }
        // A JSON null "errmsg" is not a Java null here; it gives an empty message, as a missing one does.
        if (json.get("errmsg") != null && !json.get("errmsg").isJsonNull()) {
            this.message = json.get("errmsg").getAsString();
        } else {
            this.message = "";
        }
    }

    public GLCommError getCommError() {
        return commError;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Judged on the code alone, so an HTTP 200 whose JSON carries another code, say 500, is a
     * failure.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    @Override
    public String toString() {
        if (commError != null) {
            return commError.toString();
        }
        return code + "/" + message;
    }

    public boolean isNerWorkFail(){
        return (getCommError() != null && getCommError().getReason() != null
                && getCommError().getReason() == GLCommError.Reason.network);

    }

    public boolean isNetWorkTimeOut(){
        return (getCommError() != null && getCommError().getReason() != null
                && getCommError().getReason() == GLCommError.Reason.timeout);

    }

    public boolean isHttpNotOK(){
        return (getCommError() != null && getCommError().getReason() != null
                && getCommError().getReason() == GLCommError.Reason.http);

    }

}
