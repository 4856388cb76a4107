package com.netease.mpay.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.entity.LoginResult;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.DeviceInfo;
import com.netease.mpay.storage.model.SdkConfig;

/**
 * A login task: it builds its login request (buildRequest), sends it off the main thread, and on
 * the main thread reads the user (handleResponse) or the refusal (handleLoginError); finishLogin
 * keeps the account and tells the listener.
 */
public abstract class LoginFlow {
    protected final Activity activity;
    protected final String productId;
    protected final String gameId;
    protected final LoginParams params;
    protected final boolean remember;
    protected final LoginListener listener;
    /**
     * This field and deviceInfo are null until execute reads them from storage.
     */
    protected SdkConfig sdkConfig;
    private final AccountDataManager dataManager;
    private DeviceInfo deviceInfo;

    /**
     * Returns the shared coordinator, not a flow.
     */
    public static LoginCoordinator getInstance() {
        return LoginCoordinator.INSTANCE;
    }

    /** The answer of a login that the coordinator ran or a screen it opened. */
    public interface ResultCallback {
        void onResult(int requestCode, int resultCode, android.content.Intent data, com.netease.mpay.intent.ActivityIntent intent);
    }

    public interface ErrorCallback {
        void onHandled();
    }

    /** A login screen that shows some channels' login on its own pages. */
    public interface ChannelPageHost {
        boolean openChannelPage(int type);
    }

    /** A channel's login to start: the channel, and the saved account it is for. */
    public static class ChannelLoginParams {
        /**
         * type, fromList and hasToken are fixed at construction; the account and the message are
         * set through the chained setters.
         */
        public final int type;
        public final boolean fromList;
        public final boolean hasToken;
        public AccountInfo account;
        public String message;

        public ChannelLoginParams(int type, boolean fromList, boolean hasToken) {
            this.type = type;
            this.fromList = fromList;
            this.hasToken = hasToken;
        }

        public ChannelLoginParams setAccount(AccountInfo account) {
            this.account = account;
            return this;
        }

        public ChannelLoginParams setMessage(String message) {
            this.message = message;
            return this;
        }
    }

    /** The device the login runs on, as the request sends it. */
    public static class LoginParams {
        public String deviceId;
        public String uniqueId;
    }

    /** What a login runs with, and the result it ends with. */
    public static class LoginContext {
        public final LoginFlow flow;
        public final LoginParams params;
        public LoginResult result;

        LoginContext(LoginFlow flow, LoginParams params) {
            this.flow = flow;
            this.params = params;
        }
    }

    public interface LoginListener {
        void onLoginSuccess(String loginChannel, UserInfoResponse userInfo);

        void onError(RequestCallback.LoginError error, String message);
    }

    public static class RequestResult<T> extends AsyncRequest.RequestResult<T> {
    }

    protected LoginFlow(Activity activity, String productId, String gameId, LoginParams params, boolean remember, LoginListener listener) {
        this.activity = activity;
        this.productId = productId;
        this.gameId = gameId;
        // A null params becomes an empty one, so execute can fill it. A passed object is written
        // to by execute.
        this.params = params == null ? new LoginParams() : params;
        this.remember = remember;
        this.listener = listener;
        // Accounts, config and device info are read and saved under productId, not gameId.
        this.dataManager = new AccountDataManager(activity, productId);
    }

    public AccountDataManager getAccountDataManager() {
        return dataManager;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void execute() {
        // Read on the calling thread before the worker starts, and read again on each execute.
        sdkConfig = dataManager.getConfigStore().read();
        deviceInfo = dataManager.getDeviceInfoStore().read();
        // Only empty ids are filled, so ids the caller set are sent unchanged.
        if (TextUtils.isEmpty(params.deviceId)) {
            params.deviceId = deviceInfo.deviceId;
        }
        if (TextUtils.isEmpty(params.uniqueId)) {
            params.uniqueId = deviceInfo.getSecureId(activity);
        }
        final LoginContext ctx = new LoginContext(this, params);
        final Handler main = new Handler(Looper.getMainLooper());
        // Each execute starts a new worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // buildRequest runs on the worker, so a refusal it throws, such as Douyin's
                    // missing ids, takes the same path as a server refusal.
                    final UserInfoResponse response = new ServerClient<UserInfoResponse>(activity, productId, sdkConfig)
                            .execute(buildRequest(ctx));
                    // Results are posted to the main thread, so handleResponse, handleLoginError
                    // and the listener all run there.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handleResponse(ctx, response);
                        }
                    });
                } catch (final ServerException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            RequestResult<UserInfoResponse> result = new RequestResult<>();
                            result.code = e.getCode();
                            result.message = e.getErrorMessage();
                            result.extra = e.getExtra();
                            handleLoginError(result, listener);
                        }
                    });
                }
            }
        }, "mpay-login").start();
    }

    /**
     * May throw to refuse the login before anything is sent.
     */
    protected abstract LoginRequest buildRequest(LoginContext ctx) throws ServerException;

    protected abstract void handleResponse(LoginContext ctx, UserInfoResponse response);

    /** True when the login's user is an account this device keeps. */
    protected abstract boolean isAccountRequired();

    /** The login channel the saved account came through (0: not known to the screen). */
    protected int channelType() {
        return 0;
    }

    /**
     * Subclasses override this to handle a refusal's extra. The default maps the code and passes
     * the message on.
     */
    protected void handleLoginError(RequestResult<UserInfoResponse> result, LoginListener listener) {
        listener.onError(RequestCallback.LoginError.of(result.code), result.message);
    }

    /**
     * Ends the login: the result is built and, when it succeeded, the account is kept (when the
     * flow keeps accounts) and the listener gets the user; otherwise the listener gets the
     * failure.
     */
    protected void finishLogin(LoginContext ctx, UserInfoResponse response, LoginResultBuilder builder, boolean success) {
        // The result is built first, so ctx.result is set even when the login failed.
        ctx.result = builder.build();
        if (!success) {
            // A failure always reaches the listener as ERR_DEFAULT with the generic failure text,
            // whatever caused it.
            listener.onError(RequestCallback.LoginError.ERR_DEFAULT, PluginHolder.getString(activity, R.string.netease_mpay__login_failed));
            return;
        }
        if (isAccountRequired()) {
            // Saved before the listener runs, so the account is already stored when onLoginSuccess
            // arrives.
            dataManager.saveAccount(AccountInfo.of(response, remember, channelType()));
        }
        listener.onLoginSuccess(response.loginChannel, response);
    }
}
