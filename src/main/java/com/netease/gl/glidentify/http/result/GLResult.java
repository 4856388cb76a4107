/*
 * Pairs the server's proto result with an optional parsed payload; success is decided by the proto
 * result alone.
 */
package com.netease.gl.glidentify.http.result;

public class GLResult<T> {

    private final GLProtoResult result;
    private final T specific;

    public GLResult(GLProtoResult result) {
        this(result, null);
    }

    public GLResult(GLProtoResult result, T specific) {
        this.result = result;
        this.specific = specific;
    }

    public final GLProtoResult getResult() {
        return result;
    }

    public final T getSpecific() {
        return specific;
    }

    /**
     * With no proto result, for example when there was no body, the answer is false whatever the
     * payload holds.
     */
    public boolean isSuccess() {
        if (getResult() == null) {
            return false;
        }
        return getResult().isSuccess();
    }
}
