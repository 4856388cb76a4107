/*
 * Drives one scan-code flow inside a host FragmentActivity. onCreate reads the token and scan
 * target from ScanIntentData, loads the account and config stores for the game, shows a progress
 * layout and calls requestTarget. requestTarget chooses by target type between a pay-order
 * request, a QR login request and a ConfirmApi lookup, then either launches a follow-up login or
 * pay activity or hands the result to the options callback. Results return through
 * onActivityResult, matched by request codes 1 (login), 2 (QR pay) and 3 (order pay).
 * finishWithCode is the common exit; a successful login or pay goes to the options callback
 * instead when one is registered.
 */
package com.netease.mpay.codescanner;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.User;
import com.netease.mpay.auth.QrCodeRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.auth.pay.PayOrderRequest;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.PayCancelResult;
import com.netease.mpay.intent.PayResult;
import com.netease.mpay.intent.ScanCodeLoginIntent;
import com.netease.mpay.intent.ScanCodePayIntent;
import com.netease.mpay.intent.ScanIntentData;
import com.netease.mpay.server.response.QrCodeInfo;
import com.netease.mpay.server.response.UserInfoResp;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.storage.model.DeviceInfo;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.widget.ConfirmDialog;
import com.netease.payconfirm.ConfirmApi;
import com.netease.payconfirm.ConfirmApiCallback;
import com.netease.payconfirm.PayQrCodeInfo;

public class ScanCodeFlowActivity extends AbstractIntentActivity {

    /**
     * Delegates to createIntentData, which a subclass can override because it is protected.
     */
    @Override
    protected IntentData parseIntent(Intent intent) {
        return createIntentData(intent);
    }

    @Override
    public boolean onBackPressed() {
        // Back press and cancel both report finish code 3 before the base class handles the event.
        finishWithCode(3);
        return super.onBackPressed();
    }

    @Override
    public boolean onCancel() {
        finishWithCode(3);
        return super.onCancel();
    }

    /**
     * Snapshot of the "login" account taken in onCreate; closeAndCheckLogout compares it with the
     * account stored at exit to detect a switch.
     */
    private AccountInfo loginInfo;
    private Resources resources;
    private AccountDataManager dataManager;
    /**
     * Config read once in onCreate; only its loginToken is used, in launchScanCodeLogin.
     */
    private SdkConfig userInfoStore;
    /**
     * Token from the intent, attached to QrCodeRequest and written into the QrCodeInfo of a QR
     * login.
     */
    private String token;

    public ScanCodeFlowActivity(FragmentActivity activity) {
        super(activity);
        // The login theme is applied to the host at construction, before onCreate sets any layout.
        ChannelSupport.applyLoginTheme(activity);
    }

    /**
     * Closes the flow first and then notifies. Because finishCallback is optional, a null one ends
     * the flow without any report.
     */
    private void finishWithCode(int code) {
        closeAndCheckLogout();
        if (null != ((ScanIntentData) intentData).finishCallback) {
            ((ScanIntentData) intentData).finishCallback.onFinish(code);
        }
    }

    /**
     * With no options or no login callback, the flow ends with code 1. Otherwise it closes and
     * passes the result, wrapped as a User, to onLoginSuccess, and finishCallback is not called.
     */
    private void onLoginResult(LoginResult loginResult) {
        if (null == ((ScanIntentData) intentData).options || !((ScanIntentData) intentData).options.hasLoginCallback()) {
            finishWithCode(1);
        } else {
            closeAndCheckLogout();
            ((ScanIntentData) intentData).options.getInnerOptionsCallback().onLoginSuccess(new User(loginResult));
        }
    }

    private void launchScanCodeLogin(QrCodeInfo qrcodeInfo) {
        // The dialog is shown only when putObject returns true for the stored login token and the
        // QR token, and needLogin then reports true; because of the short-circuit, needLogin runs
        // only after putObject returns true.
        if (ChannelSupport.putObject(userInfoStore.loginToken, qrcodeInfo.token) && needLogin()) {
            new ConfirmDialog(activity).show(resources.getString(R.string.netease_mpay__login_please_login_before_qrcode_scan), resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Tapping OK on the must-log-in dialog ends the flow with code 4.
                    finishWithCode(4);
                }
            });
        } else {
            // Request code 1 brings the LoginResult back through onActivityResult to
            // onLoginResult.
            ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ScanCodeLoginActivity,
                    new ScanCodeLoginIntent(
                            new IntentData.CommonData(((ScanIntentData) intentData).getGameId(), "webLogin", ((ScanIntentData) intentData).getExtras()),
                            ((ScanIntentData) intentData).loginData, qrcodeInfo),
                    new ActivityLauncher.LaunchOptions(false), 1);
        }
    }

    /**
     * Follows the same pattern as onLoginResult: code 2 if there is no pay callback, otherwise
     * close and call onFetchOrder. Both callers pass the order uid as productId and the device
     * token as extra.
     */
    private void payOrder(String productId, String orderId, String extra) {
        if (null == ((ScanIntentData) intentData).options || !((ScanIntentData) intentData).options.hasPayCallback()) {
            finishWithCode(2);
        } else {
            closeAndCheckLogout();
            ((ScanIntentData) intentData).options.getInnerOptionsCallback().onFetchOrder(productId, orderId, extra);
        }
    }

    private void showError(String message) {
        new ConfirmDialog(activity).show(message, resources.getString(R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flow ends with 999 only after the user taps OK.
                finishWithCode(999);
            }
        });
    }

    private void showProgressLayout() {
        // Replaces the host's content view, so the progress layout stays visible while the request
        // is in flight.
        activity.setContentView(R.layout.netease_mpay__login_progress_dialog);
    }

    private void requestTarget() {
        if (pendingTarget instanceof ScanIntentData.OrderTarget) {
            new PayOrderRequest(activity,
                    ((ScanIntentData) intentData).getGameId(),
                    ((ScanIntentData.OrderTarget) pendingTarget).uid,
                    ((ScanIntentData.OrderTarget) pendingTarget).orderId,
                    new RequestCallback<UserInfoResp>() {
                        @Override
                        public void onFailure(RequestCallback.LoginError errorCode, String message) {
                            showError(message);
                        }

                        @Override
                        public void onSuccess(UserInfoResp userInfo) {
                            // A fresh AccountDataManager reads the accounts when the response
                            // arrives, instead of using the field.
                            AccountDataManager dataManager = new AccountDataManager(activity, ((ScanIntentData) intentData).getGameId());
                            AccountInfo accountInfo = dataManager.getAccounts().findAccount(((ScanIntentData.OrderTarget) pendingTarget).uid);
                            String token, cachedToken;
                            // The device token is read only when the account has its own token;
                            // otherwise both stay null. Without either, the pay activity is launched.
                            if (null != accountInfo && !TextUtils.isEmpty(accountInfo.token)) {
                                token = accountInfo.token;
                                DeviceInfo deviceInfo = dataManager.getDeviceInfoStore().read();
                                cachedToken = deviceInfo.token;
                            } else {
                                token = null;
                                cachedToken = null;
                            }

                            // The pay activity is launched under request code 3 if either token is
                            // empty. For example, an account token with an empty device token
                            // still launches it, while both tokens present go straight to
                            // payOrder.
                            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(cachedToken)) {
                                ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ScanCodePayActivity,
                                        new ScanCodePayIntent(
                                                new IntentData.CommonData(((ScanIntentData) intentData).getGameId(), "webPay", ((ScanIntentData) intentData).getExtras()),
                                                new ScanCodePayIntent.PayOrderData(((ScanIntentData.OrderTarget) pendingTarget).uid, userInfo)),
                                        null, 3
                                );
                            } else {
                                // The device token goes in as the extra argument.
                                payOrder(((ScanIntentData.OrderTarget) pendingTarget).uid, ((ScanIntentData.OrderTarget) pendingTarget).orderId, cachedToken);
                            }
                        }
                    }).execute();
        } else if (pendingTarget instanceof ScanIntentData.QrCodeLoginTarget) {
            new QrCodeRequest(activity, ((ScanIntentData) intentData).getGameId(),
                    ((ScanIntentData.QrCodeLoginTarget) pendingTarget).qrCode, new RequestCallback<QrCodeInfo>() {
                @Override
                public void onFailure(RequestCallback.LoginError errorCode, String message) {
                    showError(message);
                }

                @Override
                public void onSuccess(QrCodeInfo qrCodeInfo) {
                    // Any other type matches the empty default, and nothing further happens in
                    // this callback.
                    switch (qrCodeInfo.type) {
                        case QRCODE_LOGIN: {
                            if (!((ScanIntentData) intentData).options.isAllowLogin()) {
                                // Code 5 when the options do not allow login.
                                finishWithCode(5);
                            } else {
                                // The intent token replaces the token carried in the response
                                // before launchScanCodeLogin reads it.
                                qrCodeInfo.token = token;
                                launchScanCodeLogin(qrCodeInfo);
                            }
                            break;
                        }
                        case QRCODE_PAY: {
                            if (!((ScanIntentData) intentData).options.isAllowPay()) {
                                // Code 6 when the options do not allow pay.
                                finishWithCode(6);
                            } else {
                                // Request code 2, so a PayCancelResult coming back maps to finish
                                // code 8.
                                ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ScanCodePayActivity,
                                        new ScanCodePayIntent(
                                                new IntentData.CommonData(((ScanIntentData) intentData).getGameId(), "webPay", ((ScanIntentData) intentData).getExtras()),
                                                new ScanCodePayIntent.PayQrData(qrCodeInfo)),
                                        null, 2);
                            }
                            break;
                        }
                        default:
                    }
                }
            }).setToken(token).execute();
        } else if (pendingTarget instanceof ScanIntentData.QrCodeTarget) {
            // Queries ConfirmApi directly, converts its PayQrCodeInfo with QrCodeInfo.from, and
            // launches the same pay activity under request code 2.
            ConfirmApi.getInstance().getQrCodeInfo(((ScanIntentData.QrCodeTarget) pendingTarget).qrCode, new ConfirmApiCallback() {
                @Override
                public void onFailed(int code, String message) {
                    Logger.log("getQrCodeInfo onFailed: " + code + " " + message);
                    showError(message);
                }

                @Override
                public void onSuccess(PayQrCodeInfo qrCodeInfo) {
                    Logger.log("getQrCodeInfo onSuccess: " + qrCodeInfo);
                    QrCodeInfo info = QrCodeInfo.from(qrCodeInfo);
                    ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.ScanCodePayActivity,
                            new ScanCodePayIntent(
                                    new IntentData.CommonData(((ScanIntentData) intentData).getGameId(), "webPay", ((ScanIntentData) intentData).getExtras()),
                                    new ScanCodePayIntent.PayQrData(info)),
                            null, 2);
                }
            });
        } else {
            // Unsupported target: report a cancellation
            (new CancelResult()).deliver(activity);
        }
    }

    /**
     * Returns false only when the device info has both a token and a key, and the "login" account
     * exists, is active and is logged in. A null or false in any of these means login is needed.
     */
    private boolean needLogin() {
        AccountInfo accountInfo = dataManager.getAccounts().getAccount("login");
        DeviceInfo deviceInfo = dataManager.getDeviceInfoStore().read();

        if (null != deviceInfo && null != deviceInfo.token &&
                null != deviceInfo.key && null != accountInfo &&
                accountInfo.active && accountInfo.loggedIn) {
            return false;
        } else {
            return true;
        }
    }

    private void closeAndCheckLogout() {
        // The host is finished before the account check, so onLogout fires after the flow has
        // closed.
        activity.finish();

        // dataManager is null when onCreate ended early; the host is still finished but no logout
        // is reported.
        if (null == dataManager) {
            return;
        }

        AccountInfo accountInfo = dataManager.getAccounts().getAccount("login");

        boolean hasLoggedIn = null != loginInfo && loginInfo.loggedIn;
        // A switch means the user was logged in at start and the login account is now gone or has
        // a different token. For example, a start token "a" and an exit token "b" trigger
        // onLogout(username, false). A null exit token counts as no change.
        boolean changeAcc = hasLoggedIn && (null == accountInfo
                || (null != accountInfo.token && !accountInfo.token.equals(loginInfo.token)));

        if (changeAcc) {
            ((ScanIntentData) intentData).authCallback.onLogout(loginInfo.username, false);
        }
    }

    /**
     * Set in onCreate and read by requestTarget, the request callbacks and onActivityResult.
     */
    private ScanIntentData.ScanTarget pendingTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        token = ((ScanIntentData) intentData).getToken();
        pendingTarget = ((ScanIntentData) intentData).getTarget();
        // A missing target or game id ends with 999 before dataManager is set.
        if (null == pendingTarget || null == ((ScanIntentData) intentData).getGameId()) {
            finishWithCode(999);
            return;
        }

        resources = activity.getResources();
        dataManager = new AccountDataManager(activity, ((ScanIntentData) intentData).getGameId());
        userInfoStore = dataManager.getConfigStore().read();

        // The snapshot is taken before any request runs, so it reflects the account as it was when
        // the flow started.
        loginInfo = dataManager.getAccounts().getAccount("login");
        showProgressLayout();
        requestTarget();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, ActivityIntent intent) {
        // An ErrorResult with an empty message falls through to the request-code checks, matches
        // none of them and ends with 998.
        super.onActivityResult(requestCode, resultCode, data, intent);

        if (intent instanceof ErrorResult) {
            ErrorResult errorResult = (ErrorResult) intent;
            if (!TextUtils.isEmpty(errorResult.message)) {
                showError(errorResult.message);
                return;
            }
        } else if (intent instanceof CancelResult) {
            finishWithCode(3);
            return;
        }

        // Order pay (code 3) returning a PayResult re-reads the device token and calls payOrder,
        // but only when finishCallback is set and the target is an order; otherwise the result
        // falls through to 998.
        if (3 == requestCode && intent instanceof PayResult && null != ((ScanIntentData) intentData).finishCallback && pendingTarget instanceof ScanIntentData.OrderTarget) {
            AccountDataManager dataManager = new AccountDataManager(activity, ((ScanIntentData) intentData).getGameId());
            String cachedToken = dataManager.getDeviceInfoStore().read().token;
            payOrder(((ScanIntentData.OrderTarget) pendingTarget).uid, ((ScanIntentData.OrderTarget) pendingTarget).orderId, cachedToken);
        } else if (1 == requestCode && intent instanceof LoginResult) {
            onLoginResult((LoginResult) intent);
        } else {
            // A QR pay (code 2) cancellation maps to 8; any other combination, such as a PayResult
            // under request 2, ends with 998.
            if (2 == requestCode && intent instanceof PayCancelResult) {
                finishWithCode(8);
            } else {
                finishWithCode(998);
            }
        }
    }

    /**
     * Factory hook used by parseIntent to build the typed intent data.
     */
    protected ScanIntentData createIntentData(Intent data) {
        return new ScanIntentData(data);
    }
}
