/*
 * Runs a captcha-based login screen. onCreate builds a CaptchaView from the CaptchaIntent's extra
 * data and config, plus view settings from the game's stored SdkConfig, and every user action
 * comes back through captchaListener. Sending a code runs a CaptchaFlow; submitting one runs a
 * CaptchaLoginFlow, whose success hands the token and user info to completeLogin. When sending
 * fails with account info attached, a verify dialog lets the user log in to that account through a
 * CaptchaLoginFlow with no captcha. Close and return both delegate to the base class and then
 * report.
 */
package com.netease.mpay.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.CaptchaFlow;
import com.netease.mpay.auth.CaptchaLoginFlow;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.CaptchaIntent;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.view.login2.SmsCodeView;
import com.netease.mpay.view.screen.CaptchaView;
import com.netease.mpay.widget.ErrorNotifier;

public class CaptchaLoginActivity extends BaseLoginActivity {

    private CaptchaView captchaView;

    public CaptchaLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createData(intent);
    }

    protected CaptchaIntent createData(Intent activityIntent) {
        return new CaptchaIntent(activityIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored SdkConfig is looked up by the intent's game id and turned into view settings
        // by createViewConfig.
        AccountDataManager accountData = new AccountDataManager(activity, ((CaptchaIntent) intentData).getGameId());
        SdkConfig sdkConfig = accountData.config().getSdkConfig();

        // captchaListener is a field initializer, so it is already set when the view is built
        // here.
        captchaView = new CaptchaView(activity, new CaptchaView.Params(((CaptchaIntent) intentData).extraData, ((CaptchaIntent) intentData).config), captchaListener, createViewConfig(sdkConfig));
        captchaView.show();
    }

    private final CaptchaView.Listener captchaListener = new CaptchaView.Listener() {
        @Override
        public void onBack() {
            CaptchaLoginActivity.this.onReturnClicked();
        }

        @Override
        public void onClose() {
            CaptchaLoginActivity.this.onCloseClicked();
        }

        @Override
        public void onSubmitCaptcha(int type, String captcha) {
            // TextUtils.isEmpty covers both null and an empty string, so either gets a prompt and
            // no request is sent.
            if (TextUtils.isEmpty(captcha)) {
                toast(PluginHolder.getString(activity, R.string.netease_mpay__login_input_captcha));
                return;
            }

            CaptchaLoginFlow captchaFlow = new CaptchaLoginFlow(activity, ((CaptchaIntent) intentData).getGameId(), ((CaptchaIntent) intentData).getClientConfig(), ((CaptchaIntent) intentData).getLoginOptions(), ((CaptchaIntent) intentData).extraData, captcha, new LoginFlow.LoginListener() {
                @Override
                public void onError(RequestCallback.LoginError error, String message) {
                    toast(message);
                    // Resets the view for the same type that was submitted; the flow is not
                    // retried by itself.
                    captchaView.resetCaptcha(type);
                }

                @Override
                public void onLoginSuccess(String token, UserInfoResponse userInfo) {
                    ErrorNotifier.report(0, 0);
                    completeLogin(token, userInfo);
                }
            });
            captchaFlow.execute();
        }

        @Override
        public void onSendCaptcha(final int type, final SmsCodeView.SmsCallback smsCallback) {
            CaptchaFlow captchaFlow = new CaptchaFlow(activity, ((CaptchaIntent) intentData).getGameId(), ((CaptchaIntent) intentData).getClientConfig(), ((CaptchaIntent) intentData).extraData, type, new CaptchaFlow.Callback() {
                @Override
                public void onSent() {
                    // Type 2 picks the vvc success string and any other type the SMS one; for
                    // example, type 1 toasts the SMS success message.
                    toast(
                            PluginHolder.getString(activity, 2 == type ? R.string.netease_mpay__vvc_send_success : R.string.netease_mpay__sms_send_success)
                    );
                    // smsCallback may be null, so it is checked on both the sent and the failed
                    // path.
                    if (null != smsCallback) {
                        smsCallback.onSent();
                    }
                }

                @Override
                public void onSendFailed(String message, ServerException.AccountInfo accountInfo) {
                    if (accountInfo != null) {
                        // On a failed login the dialog stays open so the user can confirm again;
                        // it is dismissed only on success.
                        VerifyDialog.show(activity, accountInfo, new VerifyDialog.Callback() {
                            @Override
                            public void onConfirm(final Dialog dialog) {
                                // The captcha argument is null here. The account comes from
                                // withAccount, using the display name carried in the send error.
                                CaptchaLoginFlow captchaFlow = new CaptchaLoginFlow(activity, ((CaptchaIntent) intentData).getGameId(), ((CaptchaIntent) intentData).getClientConfig(), ((CaptchaIntent) intentData).getLoginOptions(), ((CaptchaIntent) intentData).extraData, null, new LoginFlow.LoginListener() {
                                    @Override
                                    public void onError(RequestCallback.LoginError error, String message) {
                                        toast(message);
                                    }

                                    @Override
                                    public void onLoginSuccess(String token, UserInfoResponse userInfo) {
                                        dialog.dismiss();
                                        ErrorNotifier.report(0, 0);
                                        completeLogin(token, userInfo);
                                    }
                                });
                                captchaFlow.withAccount(accountInfo.displayName).execute();
                            }
                        });
                    } else {
                        toast(message);
                    }
                    // The view hears of the failure at once, whether or not the verify dialog was
                    // shown.
                    if (null != smsCallback) {
                        smsCallback.onFailed();
                    }
                }

                // An abort ends the screen with a CancelResult to the caller before the message is
                // toasted.
                @Override
                public void onAbort(String message) {
                    ((CaptchaIntent) intentData).returnResult(activity, new CancelResult());
                    toast(message);
                }
            });
            captchaFlow.execute();
        }

        @Override
        public void onMessage(String message) {
            toast(message);
        }

        @Override
        public void onSwitchType(int type) {
            // Only the view's type changes; nothing is sent until the user asks for a code.
            captchaView.switchType(type);
        }
    };

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        // Closing and returning both report with (1, 0) after the base class has handled the
        // click.
        ErrorNotifier.report(1, 0);
    }

    @Override
    public void onReturnClicked() {
        super.onReturnClicked();
        ErrorNotifier.report(1, 0);
    }
}
