/*
 * Runs a QR login from start to finish. onCreate asks the server for a code image, and its success
 * stores the poll id and delay and starts poll. poll schedules query after the delay, and query
 * either loops back to poll or, on code 2, hands off to exchange, which logs in and delivers a
 * LoginResult. A failed request delivers an ErrorResult and schedules no further query. The closed
 * flag and the handler cleanup in onDestroy stop the loop once the screen goes away.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.GlobalConfig;
import com.netease.mpay.R;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.ProfileLoadRequest;
import com.netease.mpay.auth.base.AsyncRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.LoginResult.LoginResultBuilder;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.QrCodeLoginIntent;
import com.netease.mpay.server.ServerClient;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.api.login.LoginRequest;
import com.netease.mpay.server.login.QrcodeExchangeTokenRequest;
import com.netease.mpay.server.qrcode.QrCodeQueryRequest;
import com.netease.mpay.server.response.ImageCodeResp;
import com.netease.mpay.server.response.ProtectResp;
import com.netease.mpay.server.response.UserInfoResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The QR-code login screen: shows a login code the server made (ProfileLoadRequest), polls it
 * (QrCodeQueryRequest) at the server's interval, and when a phone confirmed it logs in with the
 * one-use code of the answer (QrcodeExchangeTokenRequest). The login is the screen's LoginResult;
 * back is a cancel, a refused code an error.
 */
public class QrCodeLoginActivity extends AbstractIntentActivity {
    /**
     * Bound to the main looper, so each scheduled query starts on the UI thread; removing its
     * callbacks in onDestroy cancels a pending one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The code's id that is sent with every query, taken from the answer's info.accountId.
     */
    private String uuid;
    /**
     * The delay between queries in milliseconds, since postDelayed takes milliseconds; it is taken
     * from info.type.
     */
    private int interval;
    /**
     * The last code the server reported, as text. It is null on the first query; after that, each
     * query sends the previous answer's code.
     */
    private String status;
    /**
     * Set only in onDestroy, and checked both before a scheduled query runs and before another one
     * is scheduled.
     */
    private boolean closed;

    public QrCodeLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return new QrCodeLoginIntent(intent);
    }

    private String gameId() {
        return ((QrCodeLoginIntent) intentData).launchData.getGameId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity.setContentView(R.layout.netease_mpay__qrcode_login);
        new ProfileLoadRequest(activity, gameId(), gameId(), null, 480, 96, new RequestCallback<ImageCodeResp>() {
            @Override
            public void onSuccess(ImageCodeResp code) {
                ((ImageView) activity.findViewById(R.id.netease_mpay__qrcode_image)).setImageBitmap(code.image);
                ((TextView) activity.findViewById(R.id.netease_mpay__qrcode_tips)).setText(code.info.token);
                // uuid and interval must be set before poll: the delay reads interval, and the
                // first query reads uuid.
                uuid = code.info.accountId;
                interval = code.info.type;
                poll();
            }

            @Override
            public void onFailure(LoginError error, String message) {
                new ErrorResult(message, false).deliver(activity);
            }
        });
    }

    private void poll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops a query from starting once onDestroy has run.
                if (!closed) {
                    query();
                }
            }
        }, interval);
    }

    private void query() {
        new AsyncRequest(activity, gameId(), gameId(), new RequestCallback<ProtectResp>() {
            @Override
            public void onSuccess(ProtectResp state) {
                // Recorded before the branch so that the next query reports this code back.
                status = String.valueOf(state.code);
                // Only code 2 with a non-null error moves on to the login, passing error.title as
                // the code. Any other answer, including code 2 with a null error, waits another
                // interval.
                if (state.code == 2 && state.error != null) {
                    exchange(state.error.title);
                } else if (!closed) {
                    poll();
                }
            }

            @Override
            public void onFailure(LoginError error, String message) {
                new ErrorResult(message, false).deliver(activity);
            }
        }) {
            @Override
            @SuppressWarnings("unchecked")
            protected Object performRequest(RequestContext ctx) throws ServerException {
                // Each poll is one call: the game id, uuid and previous status go out, and a
                // ProtectResp comes back to the callback above.
                return new ServerClient<ProtectResp>(activity, productId, sdkConfig).execute(new QrCodeQueryRequest(gameId, uuid, status));
            }
        }.execute();
    }

    /** The login with the code's one-use login code, which goes encrypted with the game's key. */
    private void exchange(final String code) {
        new LoginFlow(activity, gameId(), gameId(), null, true, new LoginFlow.LoginListener() {
            @Override
            public void onLoginSuccess(String loginChannel, UserInfoResponse user) {
                new LoginResult(user.token, user).deliver(activity);
            }

            @Override
            public void onError(RequestCallback.LoginError error, String message) {
                new ErrorResult(message, false).deliver(activity);
            }
        }) {
            @Override
            protected LoginRequest buildRequest(LoginContext ctx) {
                // Built with the device id from the flow's context and the key from gameKey.
                return new QrcodeExchangeTokenRequest(gameId, ctx.params.deviceId, gameKey(), code);
            }

            @Override
            protected void handleResponse(LoginContext ctx, UserInfoResponse response) {
                finishLogin(ctx, response, new LoginResultBuilder(response), true);
            }

            @Override
            protected boolean isAccountRequired() {
                return true;
            }
        }.execute();
    }

    /** The AES key both ends hold: SHA-256 of the game's secret key. */
    private static byte[] gameKey() {
        try {
            // A SHA-256 digest is always 32 bytes, which is an AES-256 key length, and the same
            // secret gives the same key on every call.
            return MessageDigest.getInstance("SHA-256").digest(String.valueOf(GlobalConfig.secretKey).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected; it is rethrown
            // unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected boolean onBackPressed() {
        // Back answers the opener with a cancel and returns true, so the press counts as handled.
        new CancelResult().deliver(activity);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Setting closed and then clearing the handler stops a pending scheduled query. It also
        // stops a reply still in flight from scheduling a new one.
        closed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
