package com.netease.mobile.link;

/** Runs one server request as it is (no own handling of the result). */
public final class RequestExecutor<T> extends BaseRequest<T> {
    /**
     * Nothing checks that T matches what the request returns; callers must pick it.
     */
    public RequestExecutor(ApiRequest request, ResultCallback<T> callback) {
        super(request, callback);
    }
}
