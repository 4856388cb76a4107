package com.netease.mobile.link;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One call of the bind-mobile server (or of a carrier SDK, in subclasses that override doRequest):
 * start() runs execute() on a worker thread and hands its result to the callback on the main
 * thread. The URL is the host that MobileLink set plus the request's path.
 */
public abstract class BaseRequest<T> {
    /**
     * A cached pool gives each start an idle or a new thread, so calls do not wait behind one
     * another.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread called start.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final ApiRequest api;
    public final ResultCallback<T> callback;

    public BaseRequest(ApiRequest api, ResultCallback<T> callback) {
        this.api = api;
        this.callback = callback;
    }

    /** Runs the call on the calling thread and returns its result. */
    public ResponseWrapper<T> execute() {
        // Runs on the calling thread; start() is the way to run it off the main thread.
        return processResponse(doRequest());
    }

    public ResponseWrapper<T> doRequest() {
        return fetch();
    }

    @SuppressWarnings("unchecked")
    public ResponseWrapper<T> fetch() {
        try {
            // The path is the api's game id appended to the bind host, while the base params take
            // the game id from the session.
            HttpHelper.HttpResponse raw = HttpHelper.request(api.type, MobileLinkConfig.bindUrl + api.gameId,
                    api.buildHeaders(), api.buildBaseParams(MobileLinkSession.getInstance().gameId), api.getParams());
            // Unchecked cast: parseResponse has to return a wrapper of T, or a ClassCastException
            // surfaces later, where T is used.
            return (ResponseWrapper<T>) api.parseResponse(raw);
        } catch (HttpHelper.HttpException e) {
            Logger.logThrowable(e);
            // Only HttpHelper.HttpException becomes a result here, as code 3; BindStatusCallback
            // maps code 3 to error 103.
            return new ResponseWrapper<T>().setError(3, LinkUtils.getServerErrorText());
        }
    }

    /**
     * A hook for subclasses; it runs on the same thread as doRequest.
     */
    public ResponseWrapper<T> processResponse(ResponseWrapper<T> response) {
        return response;
    }

    /** Runs execute() on a worker thread; the callback gets the result on the main thread. */
    public final void start() {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper<T> response = execute();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed, and the result is then dropped.
                        if (callback != null) {
                            callback.onResult(response);
                        }
                    }
                });
            }
        });
    }

    /**
     * The same as start().
     */
    public final void send() {
        start();
    }
}
