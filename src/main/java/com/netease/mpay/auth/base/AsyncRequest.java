package com.netease.mpay.auth.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.DeviceInfo;
import com.netease.mpay.storage.model.SdkConfig;

/**
 * A request to the server that runs off the main thread and answers its callback on the main
 * thread. prepare() reads what the request needs from the device's store (execute() does it when
 * the request was not prepared). A request runs once: one that started itself ignores a later
 * execute().
 */
public abstract class AsyncRequest {
    protected final Activity activity;
    protected final String productId;
    protected final String gameId;
    protected SdkConfig sdkConfig;
    private final RequestCallback callback;
    private RequestContext context;
    private DeviceInfo deviceInfo;
    private AccountDataManager dataManager;
    /**
     * Set once by start(). A later start() or execute() returns without sending.
     */
    private boolean started;

    protected AsyncRequest(Activity activity, String productId, String gameId, RequestCallback callback) {
        this.activity = activity;
        this.productId = productId;
        this.gameId = gameId;
        this.callback = callback;
    }

    /**
     * Reads from the store of productId, not gameId. A set context is what marks the request as
     * prepared.
     */
    public void prepare() {
        dataManager = new AccountDataManager(activity, productId);
        sdkConfig = dataManager.getConfigStore().read();
        deviceInfo = dataManager.getDeviceInfoStore().read();
        context = new RequestContext(this, deviceInfo);
    }

    public AsyncRequest execute() {
        return start();
    }

    /** Sends the request; its answer comes to the callback on the main thread. */
    public AsyncRequest start() {
        if (started) {
            return this;
        }
        started = true;
        // A request prepared earlier keeps what it read then; it is not read again here.
        if (context == null) {
            prepare();
        }
        // Bound to the main looper, so the answer reaches the main thread whatever thread called
        // start().
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result;
                // Only a ServerException becomes a failed result. Any other exception ends the
                // worker thread, and nothing is posted to the callback.
                try {
                    result = RequestResult.ok(performRequest(context));
                } catch (ServerException e) {
                    result = RequestResult.fail(e);
                }
                final RequestResult done = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handleResult(done, callback);
                    }
                });
            }
        }, "mpay-request").start();
        return this;
    }

    protected abstract Object performRequest(RequestContext ctx) throws ServerException;

    /** On the main thread: the result to the callback, a failure with its error and message. */
    @SuppressWarnings("unchecked")
    protected void handleResult(RequestResult result, RequestCallback callback) {
        // Without a callback, the result is dropped.
        if (callback == null) {
            return;
        }
        if (result.success) {
            // The data goes to the callback unchecked: performRequest must return the callback's
            // type, or the cast fails here on the main thread.
            callback.onSuccess(result.data);
        } else {
            // The code is mapped by LoginError.of; the result's extra is not passed on.
            callback.onFailure(RequestCallback.LoginError.of(result.code), result.message);
        }
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public AccountDataManager getAccountDataManager() {
        return dataManager;
    }

    /**
     * What a request runs with: the request itself, the device's session with the server (the
     * device the user logs in on), and the account it is about.
     */
    public static class RequestContext {
        public final AsyncRequest flow;
        private final DeviceInfo session;
        private AccountInfo account;

        RequestContext(AsyncRequest flow, DeviceInfo session) {
            this.flow = flow;
            this.session = session;
        }

        public DeviceInfo getSession() {
            return session;
        }

        /**
         * The same DeviceInfo as getSession().
         */
        public DeviceInfo getUser() {
            return session;
        }

        public AccountInfo getAccount() {
            // Null until setAccount is called.
            return account;
        }

        public void setAccount(AccountInfo account) {
            this.account = account;
        }
    }

    /** How a request ended: its data, or the server's code, message and extra. */
    public static class RequestResult<T> {
        public boolean success;
        public T data;
        public int code;
        public String message;
        public Object extra;

        public static <T> RequestResult<T> ok(T data) {
            RequestResult<T> result = new RequestResult<>();
            result.success = true;
            result.data = data;
            return result;
        }

        /**
         * success stays false and data null.
         */
        public static <T> RequestResult<T> fail(ServerException e) {
            RequestResult<T> result = new RequestResult<>();
            result.code = e.getCode();
            result.message = e.getErrorMessage();
            result.extra = e.getExtra();
            return result;
        }
    }
}
