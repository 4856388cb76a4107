/*
 * Logs in through an external MAuth authorization. onCreate shows a progress layout and sends an
 * auth request, and a successful response's auth code is exchanged for a login by MAuthLoginFlow.
 * A LoginState field tracks the round trip: onPause moves PREPARE to OPENING, becoming visible
 * again moves OPENING to WAIT_RESULT and starts a delayed check, and the first non-null response
 * or that check sets DONE. Because DONE blocks both paths, only one of them returns a result. The
 * response, the timeout and the back key each report to StatReporter and ErrorNotifier.
 */
package com.netease.mpay.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.mostone.open.sdk.MAuthApi;
import com.mostone.open.sdk.listener.MAuthListener;
import com.mostone.open.sdk.model.BeanMAuth;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.MAuthLoginFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.FailResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.MAuthIntent;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.dialog.ConfirmDialog;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.StatReporter;

public class MAuthLoginActivity extends BaseLoginActivity {
    /**
     * Shared by the lifecycle callbacks, the SDK response and the delayed check; see LoginState
     * for the allowed moves.
     */
    private LoginState state;
    /**
     * Holds the last value from onVisibilityChanged. The delayed check fails the login only while
     * this is true, and keeps waiting while it is false.
     */
    private boolean visible;

    public MAuthLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createData(intent);
    }

    protected MAuthIntent createData(Intent activityIntent) {
        return new MAuthIntent(activityIntent);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the first pause after the request moves the state; later pauses leave it alone.
        if (LoginState.PREPARE == state) {
            state = LoginState.OPENING;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isActivity) {
        super.onVisibilityChanged(isActivity);
        this.visible = isActivity;

        // Becoming visible in any other state starts no check, so a response that already set DONE
        // is never overridden.
        if (isActivity && LoginState.OPENING == state) {
            state = LoginState.WAIT_RESULT;
            checkResultTimeout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);

        state = LoginState.PREPARE;
        BeanMAuth.Req req = new BeanMAuth.Req();

        MAuthApi.get(activity).sendAuth(req, new MAuthListener() {
            @Override
            public void onResult(BeanMAuth.Resp resp) {
                Logger.log("onResult", resp);
                // A late response after the timeout has set DONE is dropped, so a result is
                // returned at most once.
                if (null == resp || LoginState.DONE == state) {
                    return;
                }
                state = LoginState.DONE;

                // -2: cancelled, 0: success, anything else: failure
                switch (resp.resCode) {
                    case -2:
                        StatReporter.report(activity, StatReporter.Keys.MAUTH, "cancel");
                        ErrorNotifier.report(1, 0);
                        break;
                    case 0:
                        StatReporter.report(activity, StatReporter.Keys.MAUTH, "success");
                        ErrorNotifier.report(0, 0);
                        break;
                    default:
                        StatReporter.report(activity, StatReporter.Keys.MAUTH, "fail");
                        ErrorNotifier.report(1, 0);
                }

                // Cancel (-2) falls here too, so the caller gets a FailResult for both cancel and
                // failure; only 0 goes on to the server login.
                if (resp.resCode != 0) {
                    ((MAuthIntent) intentData).returnResult(activity, new FailResult());
                } else {
                    startLogin(resp.authCode);
                }
            }
        });

        StatReporter.reportStart(activity, StatReporter.Keys.MAUTH);
        ErrorNotifier.start();
    }

    @Override
    public boolean onBackPressed() {
        // The back key is reported as a failure, whatever the current state, before the base class
        // handles it.
        StatReporter.report(activity, StatReporter.Keys.MAUTH, "fail");
        ErrorNotifier.report(1, 0);
        return super.onBackPressed();
    }

    /**
     * Exchanges the auth code for a token. On error, a dialog offers retry, which calls this
     * method again with the same code, or return, which ends with a FailResult; success returns a
     * LoginResult.
     */
    private void startLogin(String authCode) {
        MAuthLoginFlow qqFlow = new MAuthLoginFlow(activity, ((MAuthIntent) intentData).getGameId(), ((MAuthIntent) intentData).getClientConfig(), ((MAuthIntent) intentData).getLoginOptions(), authCode,
                new LoginFlow.LoginListener() {
                    @Override
                    public void onError(RequestCallback.LoginError error, String message) {
                        ConfirmDialog dialog = new ConfirmDialog(activity);
                        dialog.show(
                                message,
                                activity.getString(R.string.netease_mpay__retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startLogin(authCode);
                                    }
                                },
                                activity.getString(R.string.netease_mpay__return),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((MAuthIntent) intentData).returnResult(activity, new FailResult());
                                    }
                                }, false);
                    }

                    @Override
                    public void onLoginSuccess(String token, UserInfoResponse userInfo) {
                        ((MAuthIntent) intentData).returnResult(activity, new LoginResult(token, userInfo));
                    }
                });
        qqFlow.execute();
    }

    // Polls every 1.5s while waiting; gives up once the page is visible again without a result.
    private void checkResultTimeout() {
        // Example: the page becomes visible at 0 ms. If no response has arrived by 1500 ms and the
        // page is still visible, the check sets DONE and fails. If the page went to the
        // background, it checks again at 3000 ms, and so on.
        if (visible && LoginState.WAIT_RESULT == state) {
            state = LoginState.WAIT_RESULT;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A finishing activity, or any state other than WAIT_RESULT, ends the chain
                    // without posting again.
                    if (LoginState.WAIT_RESULT == state && !ActivityUtils.isFinishing(activity)) {
                        if (visible) {
                            state = LoginState.DONE;
                            Logger.log("quit");
                            ((MAuthIntent) intentData).returnResult(activity, new FailResult());
                            StatReporter.report(activity, StatReporter.Keys.MAUTH, "fail");
                            ErrorNotifier.report(1, 0);
                        } else {
                            checkResultTimeout();
                        }
                    }
                }
            }, 1500);
        }
    }

    private enum LoginState {
        /**
         * PREPARE -> OPENING on pause -> WAIT_RESULT on becoming visible again; DONE is terminal
         * and set by the first non-null response or by the timeout.
         */
        PREPARE, OPENING, WAIT_RESULT, DONE
    }
}
