/*
 * Runs a login screen hosted by a FragmentActivity. onCreate checks the launch intent, loads the
 * stored accounts and SDK config, and narrows the channel list to the login mode. It then builds a
 * LoginLayout through loadLoginView. The layout reports user actions through loginViewCallback,
 * which starts background login tasks or launches other activities through ActivityLauncher. Their
 * outcomes come back through loginResultCallback or handleResult. Every exit ends in finishLogin,
 * which sets the result on the intent data, clears the in-progress flags and reports cancel or
 * failure statistics. The fields are shared state that each view reload refreshes.
 */
package com.netease.mpay.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AccountFormat;
import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ChannelPresets;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.auth.AccountLoginTask;
import com.netease.mpay.auth.AgreementDialog;
import com.netease.mpay.auth.ExternalLoginTask;
import com.netease.mpay.auth.LoginTask;
import com.netease.mpay.auth.MobileCheck2Task;
import com.netease.mpay.auth.MobileCheckTask;
import com.netease.mpay.auth.OneClickLoginTask;
import com.netease.mpay.auth.OnePassHelper;
import com.netease.mpay.auth.PasswordLoginTask;
import com.netease.mpay.auth.RemoveAccountTask;
import com.netease.mpay.auth.RulePage;
import com.netease.mpay.auth.SendVerifyCodeTask;
import com.netease.mpay.auth.ThirdPartyLoginTask;
import com.netease.mpay.auth.VerifyCodeLoginTask;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.data.channel.ChannelTypes;
import com.netease.mpay.data.db.AreaCodeDao;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.model.AccountList;
import com.netease.mpay.data.model.AccountUtils;
import com.netease.mpay.data.model.AgreementState;
import com.netease.mpay.data.model.AreaCodes;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.intent.AccountPickResult;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.CloseResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.Mobile2LoginIntent;
import com.netease.mpay.intent.MobileLoginIntent;
import com.netease.mpay.intent.MobileRelatedLoginIntent;
import com.netease.mpay.intent.QrCodeLoginIntent;
import com.netease.mpay.login.LoginManager;
import com.netease.mpay.login.LoginSession;
import com.netease.mpay.server.CloudModels;
import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.server.response.MobileCheck2Resp;
import com.netease.mpay.server.response.MobileCheckResp;
import com.netease.mpay.server.response.OneClickBindResp;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.state.AutoLoginState;
import com.netease.mpay.stats.LoginStats;
import com.netease.mpay.view.login2.UrsLoginPage;
import com.netease.mpay.view.form.VerifyCodeForm;
import com.netease.mpay.view.login.LoginCallback;
import com.netease.mpay.view.login.LoginLayout;
import com.netease.mpay.view.login.LoginParams;
import com.netease.mpay.view.login.PhoneSelectListener;
import com.netease.mpay.view.ui.login.VerifyCodeListener;
import com.netease.mpay.view.widget.PhoneInput;
import com.netease.mpay.widget.DeviceGuardSwitch;
import com.netease.mpay.widget.LoginMonitor;
import com.netease.mpay.widget.MessageDialog;
import com.netease.mpay.widget.ReceiverRegistry;
import com.netease.mpay.widget.ScreenUtils;
import com.netease.mpay.widget.Statistics;
import com.netease.mpay.widget.dialog.ConfirmDialog;

import java.util.ArrayList;

/**
 * 包括各种登录方式的login view
 */
public class ApiAuthLoginActivity extends BaseLoginActivity {

    /**
     * Holds the SdkConfig read in onCreate. The default instance keeps field reads such as
     * serverMode from hitting null if they run before that assignment.
     */
    private SdkConfig accountList = new SdkConfig();
    /**
     * Assigned only after onCreate passes its callback and game-id check. Most methods below
     * dereference it, so they must not run if onCreate returned early.
     */
    AccountDataManager accountStore;
    /**
     * Snapshot of the login account for the user scope, retaken on each loadLoginView.
     * isAccountChanged compares it with the store to decide whether finishLogin sends onLogout.
     */
    private AccountInfo currentAccount;
    /**
     * Layout computed once in onCreate from loginConfig. Each view reload reuses it, and
     * findSingleAutoLoginAccount inspects its groups.
     */
    private ChannelInfo.ChannelData loginMethodList;
    AccountList accountRecords = new AccountList();
    LoginLayout loginView;
    /**
     * Rebuilt on every loadLoginView. tryAutoLogin reads its auto-login flag, and a null panel
     * counts as disabled unless the call is forced.
     */
    private LoginParams loginPanel;
    /**
     * Starts empty and is replaced in onCreate. In user-ticket and scan-code modes it becomes the
     * result of copy(), and the channel filter is applied to that copy.
     */
    ChannelListResp loginConfig = new ChannelListResp();

    /**
     * Orientation recorded at the last load. onConfigChanged rebuilds the view only when the new
     * orientation differs from this value.
     */
    private boolean isLandscape = false;

    /**
     * Set from the one-pass prefetch or from the intent's onePass data. It is passed to
     * OneClickLoginTask when one-click login starts.
     */
    boolean isRealnameRequired = false;
    /**
     * Changed by setAgreed and by the third-party agreement dialog. It is passed to
     * ThirdPartyLoginTask on each start.
     */
    boolean isAgreedToRules = false;

    /**
     * True only after tryAutoLogin finds a channel, and reset by finishLogin. handleLoginFailure
     * reads it to decide whether a failed result should close the screen.
     */
    private boolean isLoginInProgress = false;

    /**
     * An ErrorResult from a channel login only shows its message. Any other result goes to
     * onActivityResult with the same request code, result code and data.
     */
    private final LoginFlow.ResultCallback loginResultCallback = new LoginFlow.ResultCallback() {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data, ActivityIntent intent) {
            if (intent instanceof ErrorResult) {
                toast(((ErrorResult) intent).message);
            } else {
                onActivityResult(requestCode, resultCode, data, intent);
            }
        }
    };

    /**
     * Given to each LoginLayout built in loadLoginView, it turns view events into tasks, launches
     * and dialogs. Go by the bodies, not the method names. showMessage runs a mobile check,
     * showStatusText runs the second mobile check, onLoginError runs one-click login, and isAgreed
     * attempts auto-login.
     */
    private final LoginCallback loginViewCallback = new LoginCallback() {

        // onLoginStart calls this with a type and a null credential. The migration paths call it
        // with an empty type and a credential made of the chosen phone and the external token.
        // Every outcome of the task arrives at the listener below.
        private void startThirdPartyLogin(String type, ThirdPartyLoginTask.Credential credential) {
            new ThirdPartyLoginTask(activity, ((LoginIntentData) intentData).getGameId(),
                    ((LoginIntentData) intentData).getUserScope(), ((LoginIntentData) intentData).getDeviceData(), type,
                    credential, isAgreedToRules, new ThirdPartyLoginTask.Listener() {

                // Confirming dismisses the dialog and then runs next. Cancel and dismiss do
                // nothing, so closing the dialog any other way drops the migration.
                private void showMigrateDialog(Activity context, String appName, Runnable next) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.show(PluginHolder.getString(context, R.string.netease_mpay__douyin_cloud_migrate_enter_tip, appName),
                            PluginHolder.getString(context, R.string.netease_mpay__ok), null, new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            next.run();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }

                // Shows nothing when shouldMigrate is false. After confirmation, the number of
                // accounts picks the listener: two install the cloud-migrate listener, one
                // installs the plain migrate listener, and any other count installs none.
                private void showMigrateTip(CloudModels.MigrateInfo info, PhoneSelectListener listener) {
                    if (!info.shouldMigrate()) {
                        return;
                    }
                    showMigrateDialog(activity, info.appName, new Runnable() {
                        @Override
                        public void run() {
                            if (info.accounts.size() == 2) {
                                loginView.setCloudMigrateListener(listener);
                            } else if (info.accounts.size() == 1) {
                                loginView.setMigrateListener(listener);
                            }
                        }
                    });
                }

                // Confirming opens the given URL. Cancelling or dismissing leaves the login
                // attempt where it stopped.
                private void showRealnameDialog(String message, String url) {
                    new ConfirmDialog(activity).show(message,
                            PluginHolder.getString(activity, R.string.netease_mpay__oversea_realname_gm), null,
                            new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            openUrl(url);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }

                @Override
                public void onError(RequestCallback.LoginError code, String message) {
                    toast(message);
                }

                @Override
                public void onMigrate(CloudModels.MigrateInfo info) {
                    showMigrateTip(info, new PhoneSelectListener() {
                        @Override
                        public void onPhoneSelected(String phone) {
                            startThirdPartyLogin("", new ThirdPartyLoginTask.Credential(phone,
                                    LoginManager.getInstance().getExternalToken()));
                        }
                    });
                }

                // The message is not used. Agreeing sets isAgreedToRules and reruns onLoginStart
                // with this call's type, so the retry carries the agreement flag but a null
                // credential.
                @Override
                public void onAgreementRequired(String message) {
                    new AgreementDialog(activity, new AgreementDialog.Listener() {
                        @Override
                        public void onAgree() {
                            isAgreedToRules = true;
                            onLoginStart(type);
                        }

                        @Override
                        public void onDisagree() {
                        }

                        @Override
                        public void onOpenRule() {
                            openRule(RulePage.Type.MOBILE_SERVICE_RULE);
                            Statistics.getInstance().trackClick(activity, "service_rule");
                        }
                    }).show();
                }

                @Override
                public void onSuccess(String token, UserInfoResponse user) {
                    finishLogin(new LoginResult(token, user));
                }

                @Override
                public void onVerifyRequired(String verifyKey, String mobile) {
                    // verifyKey binds both sending and submitting the code to this challenge. The
                    // mobile value is only passed to the view for display.
                    loginView.showVerifyCode(mobile, new VerifyCodeListener() {

                        // dialog is non-null only on the captcha path, where code is null.
                        // Retryable errors keep the captcha dialog open for another try, while
                        // other errors close it. Every error also ends the view's verify state.
                        private void submitCode(String code, Dialog dialog) {
                            new VerifyCodeLoginTask(activity, ((LoginIntentData) intentData).getGameId(),
                                    ((LoginIntentData) intentData).getUserScope(),
                                    ((LoginIntentData) intentData).getDeviceData(), verifyKey, code,
                                    new VerifyCodeLoginTask.Listener() {
                                @Override
                                public void onError(RequestCallback.LoginError error, String message) {
                                    if (dialog != null && !error.isRetryable()) {
                                        dialog.dismiss();
                                    }
                                    toast(message);
                                    loginView.finishVerify();
                                }

                                @Override
                                public void onMigrate(CloudModels.MigrateInfo info) {
                                    // The verify state ends and the view steps back before the
                                    // migration dialog appears, so the dialog is not stacked over
                                    // the code page.
                                    loginView.finishVerify();
                                    loginView.onBackPressed();
                                    showMigrateTip(info, new PhoneSelectListener() {
                                        @Override
                                        public void onPhoneSelected(String phone) {
                                            startThirdPartyLogin("", new ThirdPartyLoginTask.Credential(phone,
                                                    LoginManager.getInstance().getExternalToken()));
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(String token, UserInfoResponse user) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    finishLogin(new LoginResult(token, user));
                                }
                            }).execute();
                        }

                        @Override
                        public void onSendCode(VerifyCodeForm.Callback formCallback) {
                            new SendVerifyCodeTask(activity, ((LoginIntentData) intentData).getGameId(),
                                    ((LoginIntentData) intentData).getUserScope(), verifyKey,
                                    new SendVerifyCodeTask.Listener() {
                                @Override
                                public void onSent() {
                                    if (formCallback != null) {
                                        formCallback.onCodeSent();
                                    }
                                }

                                @Override
                                public void onFailed(String message) {
                                    if (formCallback != null) {
                                        formCallback.onSendFailed();
                                    }
                                }

                                @Override
                                public void onCaptchaRequired(String message, CloudModels.CaptchaInfo info) {
                                    CaptchaDialog.show(activity, info, new CaptchaDialog.Listener() {
                                        @Override
                                        public void onPassed(Dialog dialog) {
                                            // Passing the captcha leads straight to login
                                            // submission. The dialog is closed later by
                                            // submitCode's success or non-retryable error
                                            // handling.
                                            submitCode(null, dialog);
                                        }
                                    });
                                }
                            }).execute();
                        }

                        @Override
                        public void onSubmit(String code) {
                            // A code typed by the user has no dialog attached, so neither success
                            // nor error handling closes one.
                            submitCode(code, null);
                        }
                    });
                }

                @Override
                public void onRealnameRequired(String message, String url) {
                    showRealnameDialog(message, url);
                }
            }).execute();
        }

        @Override
        public void onErrorCode(int channelCode) {
            // The integer is passed to showErrorCode. There, 10001 opens the second channel page
            // and any other value starts a channel login with that id.
            showErrorCode(channelCode);
        }

        @Override
        public void bindChannelView(View iconView, TextView labelView, ChannelInfo channelInfo) {
            channelInfo.bindView(activity, ((LoginIntentData) intentData).getGameId(), iconView, labelView);
        }

        @Override
        public void bindChannelLabel(View accountEntryView, TextView labelView, ChannelInfo channelInfo) {
            channelInfo.bindLabel(activity, ((LoginIntentData) intentData).getGameId(), accountEntryView, labelView);
        }

        // The account is looked up again by id so the stored token, not the view's copy, decides
        // the path. An id no longer stored gives null, and handleExpiredAccount then shows the
        // expired toast.
        @Override
        public void onAccountSelected(AccountInfo account) {
            LoginStats.getInstance().onChannelClicked(account.type, true);
            handleExpiredAccount(accountStore.accounts().findAccount(account.id), null);
        }

        // The entry is removed from the local list before the server removal task runs. When the
        // list becomes empty, isAgreed attempts auto-login. If auto-login starts, the view steps
        // back; otherwise the channel page is shown.
        @Override
        public void onAccountRemoved(AccountInfo account) {
            if (null == account) {
                return;
            }
            accountRecords.accounts.remove(account);
            new RemoveAccountTask(activity, ((LoginIntentData) intentData).getGameId(),
                    ((LoginIntentData) intentData).getUserScope(), account, false).execute();
            if (accountRecords.accounts.size() < 1) {
                if (isAgreed()) {
                    loginView.onBackPressed();
                } else {
                    loginView.showChannelPage();
                }
            }
        }

        @Override
        public void bindChannel(View iconView, ChannelInfo item) {
            // Looks the channel up by id in loginConfig instead of using the passed item, so icons
            // come from the loaded configuration.
            loginConfig.getChannel(item.id).loadIcon(activity, ((LoginIntentData) intentData).getGameId(), iconView);
        }

        @Override
        public void startActivityIntent(ActivityIntent intent) {
            finishLogin(intent);
        }

        @Override
        public void showOptionDialog(QrCodeLoginIntent.Mode type) {
            // Launches the QR code activity with request code 6, carrying the launch data and the
            // requested mode.
            ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.QrCodeLoginActivity,
                    new QrCodeLoginIntent(((LoginIntentData) intentData).getLaunchData(), type), null, 6);
        }

        @Override
        public void showMessage(String account) {
            // Invalid phone input stops here with a toast, before the monitor starts or any
            // request is sent.
            LoginStats.getInstance().onChannelClicked(7, false);
            if (PhoneInput.isInvalid(account)) {
                toast(PluginHolder.getString(activity, R.string.netease_mpay__login_input_mobile));
                return;
            }
            LoginMonitor.start();
            new MobileCheckTask(activity, ((LoginIntentData) intentData).getGameId(),
                    ((LoginIntentData) intentData).getUserScope(), account, false,
                    new RequestCallback<MobileCheckResp>() {

                // Agreeing continues to mobile login. Disagreeing does nothing, and opening the
                // rule shows the mobile service rule and records the click.
                private void showAgreement(MobileCheckResp result) {
                    new AgreementDialog(activity, new AgreementDialog.Listener() {
                        @Override
                        public void onAgree() {
                            launchMobileLogin(result);
                        }

                        @Override
                        public void onDisagree() {
                        }

                        @Override
                        public void onOpenRule() {
                            openRule(RulePage.Type.MOBILE_SERVICE_RULE);
                            Statistics.getInstance().trackClick(activity, "service_rule");
                        }
                    }).show();
                }

                private void launchMobileLogin(MobileCheckResp result) {
                    ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.MobileLoginActivity,
                            new MobileLoginIntent(((LoginIntentData) intentData).getLaunchData(), account, null,
                                    MobileLoginIntent.Scene.LOGIN, result), null, 6);
                }

                @Override
                public void onFailure(RequestCallback.LoginError code, String message) {
                    toast(message);
                }

                // If the view is gone, the monitor gets a failure report and nothing launches.
                // Registered numbers launch mobile login directly when the privacy box is checked,
                // or through runIfAgreed when it isn't. Unregistered numbers show the agreement
                // dialog when it is checked, or runAfterPrivacyCheck when it isn't.
                @Override
                public void onSuccess(MobileCheckResp result) {
                    if (loginView == null) {
                        LoginMonitor.report(1, 0);
                        return;
                    }
                    if (result.registered) {
                        if (loginView.isPrivacyChecked()) {
                            launchMobileLogin(result);
                        } else {
                            loginView.runIfAgreed(() -> launchMobileLogin(result));
                        }
                    } else if (loginView.isPrivacyChecked()) {
                        showAgreement(result);
                    } else {
                        loginView.runAfterPrivacyCheck(() -> launchMobileLogin(result), false, true, null);
                    }
                }
            }).execute();
        }

        @Override
        public void showConfirmDialog(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
            // Delegates to the base dialog helper with the same texts, listeners and cancelable
            // flag.
            getDialogHelper().showDialog(message, positiveText, positiveListener, negativeText, negativeListener,
                    cancelable);
        }

        @Override
        public void showDialog(String account, String password, UrsLoginPage.LoginCallback formCallback) {
            // The checks run in order: empty account, account format, empty password. Each returns
            // before LoginMonitor.start, so rejected input is never monitored.
            if (TextUtils.isEmpty(account)) {
                toast(PluginHolder.getString(activity, R.string.netease_mpay__login_err_no_input_account));
                return;
            }
            if (!AccountFormat.isValid(account)) {
                toast(AccountFormat.getErrorTip(activity, ((LoginIntentData) intentData).getGameId(),
                        R.string.netease_mpay__login_err_format_template, 1));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toast(PluginHolder.getString(activity, R.string.netease_mpay__login_input_login_password));
                return;
            }
            LoginMonitor.start();
            new PasswordLoginTask(activity, ((LoginIntentData) intentData).getGameId(),
                    ((LoginIntentData) intentData).getUserScope(), ((LoginIntentData) intentData).getDeviceData(),
                    account, password, new LoginTask.Listener() {
                // A failure reports to the monitor, shows the message and calls
                // formCallback.onFinished so the form can take input again. formCallback is not
                // null-checked here.
                @Override
                public void onError(RequestCallback.LoginError code, String message) {
                    LoginMonitor.report(1, 0);
                    toast(message);
                    formCallback.onFinished();
                }

                @Override
                public void onSuccess(String token, UserInfoResponse user) {
                    LoginMonitor.report(0, 0);
                    finishLogin(new LoginResult(token, user));
                }
            }).execute();
        }

        @Override
        public void setAgreed(boolean agreed) {
            isAgreedToRules = agreed;
            AgreementState state = accountStore.config().getAgreementState();
            state.status = agreed ? 1 : 2;
            accountStore.config().saveAgreementState(state);
            Statistics.getInstance().trackClick(activity, agreed ? "agree" : "disagree");
        }

        @Override
        public boolean isAgreed() {
            // Returns tryAutoLogin(true). The result is true only when a single auto-login channel
            // was found and its login has already started, so calling this has side effects.
            return tryAutoLogin(true);
        }

        @Override
        public void refreshPage() {
            // Opens the registration activity with request code 8 and the original launch data.
            ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.RegistrationActivity,
                    ((LoginIntentData) intentData).getLaunchData(), null, 8);
        }

        @Override
        public void setChannelIcon(ImageView iconView, int channelCode) {
            loginConfig.getChannel(channelCode).loadIcon(activity, ((LoginIntentData) intentData).getGameId(), iconView);
        }

        @Override
        public void onSupportClick() {
            openSupport(1);
        }

        @Override
        public void showStatusText(String mobile) {
            // Same flow as showMessage but uses MobileCheck2Task. Rules open from result.ruleUrl,
            // the no-view path sends no monitor report, and the unchecked unregistered path passes
            // openRuleUrl as the fourth argument.
            LoginStats.getInstance().onChannelClicked(14, false);
            if (PhoneInput.isInvalid(mobile)) {
                toast(PluginHolder.getString(activity, R.string.netease_mpay__login_input_mobile));
                return;
            }
            LoginMonitor.start();
            new MobileCheck2Task(activity, ((LoginIntentData) intentData).getGameId(),
                    ((LoginIntentData) intentData).getUserScope(), mobile, false,
                    new RequestCallback<MobileCheck2Resp>() {

                private void showAgreement(MobileCheck2Resp result) {
                    new AgreementDialog(activity, new AgreementDialog.Listener() {
                        @Override
                        public void onAgree() {
                            launchMobile2Login(result);
                        }

                        @Override
                        public void onDisagree() {
                        }

                        @Override
                        public void onOpenRule() {
                            openRuleUrl(result);
                        }
                    }).show();
                }

                private void openRuleUrl(MobileCheck2Resp result) {
                    openUrl(result.ruleUrl);
                    Statistics.getInstance().trackClick(activity, "service_rule");
                }

                private void launchMobile2Login(MobileCheck2Resp result) {
                    ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.Mobile2LoginActivity,
                            new Mobile2LoginIntent(((LoginIntentData) intentData).getLaunchData(), mobile, null,
                                    MobileLoginIntent.Scene.LOGIN, result), null, 6);
                }

                @Override
                public void onFailure(RequestCallback.LoginError code, String message) {
                    toast(message);
                }

                @Override
                public void onSuccess(MobileCheck2Resp result) {
                    if (loginView == null) {
                        return;
                    }
                    if (result.registered) {
                        if (loginView.isPrivacyChecked()) {
                            launchMobile2Login(result);
                        } else {
                            loginView.runIfAgreed(() -> launchMobile2Login(result));
                        }
                    } else if (loginView.isPrivacyChecked()) {
                        showAgreement(result);
                    } else {
                        loginView.runAfterPrivacyCheck(() -> launchMobile2Login(result), false, true,
                                () -> openRuleUrl(result));
                    }
                }
            }).execute();
        }

        @Override
        public void onLoginError(String operatorToken) {
            LoginMonitor.start();
            // Starts one-click login with the operator token, the realname flag from the prefetch
            // and the constant 5. isRealnameRequired must already be set by onLoginSuccess or
            // loadLoginView.
            new OneClickLoginTask(activity, ((LoginIntentData) intentData).getGameId(),
                    ((LoginIntentData) intentData).getUserScope(), ((LoginIntentData) intentData).getDeviceData(),
                    isRealnameRequired, operatorToken, 5, new OneClickLoginTask.Listener() {
                @Override
                public void onError(RequestCallback.LoginError code, String message) {
                    LoginMonitor.report(1, 0);
                    toast(message);
                    // Resets the view's one-click state so the user can retry or switch.
                    loginView.resetOneClick();
                }

                @Override
                public void onBindRequired(OneClickBindResp result) {
                    // Builds a mobile check response from the masked number with both flags true,
                    // then opens the related-login activity with request code 1. That activity
                    // receives the function code, channel code and network type.
                    MobileCheckResp authChallenge = new MobileCheckResp(result.maskNumber, true, true);
                    ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.MobileRelatedLoginActivity,
                            new MobileRelatedLoginIntent(new MobileLoginIntent(((LoginIntentData) intentData).getLaunchData(),
                                    result.mobile, null, MobileLoginIntent.Scene.LOGIN, authChallenge),
                                    result.functionCode, result.sdkChannelCode, result.threeNetType), null, 1);
                }

                @Override
                public void onSuccess(String token, UserInfoResponse user) {
                    LoginMonitor.report(0, 0);
                    finishLogin(new LoginResult(token, user));
                }
            }).execute();
        }

        @Override
        public boolean isLoading() {
            // Returns whether one-pass login is supported for this game, not a loading state.
            return OnePassHelper.isSupported(activity, ((LoginIntentData) intentData).getGameId());
        }

        @Override
        public void goBack() {
            loginView.onBackPressed();
        }

        @Override
        public void onLoginStart(String type) {
            startThirdPartyLogin(type, null);
        }

        @Override
        public void finishPage() {
            // A close request is ignored while the layout shows a dialog. Otherwise the screen
            // ends with a CloseResult.
            if (loginView.isDialogShowing()) {
                return;
            }
            finishLogin(new CloseResult());
        }

        @Override
        public void showHint(String url) {
            openUrl(url);
            Statistics.getInstance().trackClick(activity, "other_rule");
        }

        @Override
        public void onLoginSuccess() {
            // Prefetches one-pass data with constant 5. Credentials are filled only when mobile
            // and area code are non-empty and the area code resolves locally; otherwise a toast
            // suggests another login method.
            LoginStats.getInstance().onChannelClicked(7, false);
            new OnePassHelper(activity, ((LoginIntentData) intentData).getGameId(), 5, new OnePassHelper.Listener() {
                @Override
                public void onResult(boolean realnameRequired, String mobile, String areaCode) {
                    isRealnameRequired = realnameRequired;
                    AreaCodes.Area area = new AreaCodeDao(activity).load().find(areaCode);
                    if (area != null && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(areaCode)) {
                        loginView.onCredentialsChanged(mobile, area.code, area.name);
                    } else {
                        toast(PluginHolder.getString(activity,
                                R.string.netease_mpay__one_pass_login_fail_switch_other_login));
                    }
                }
            }).prefetch(false, false);
        }

        @Override
        public void openPrivacyRule() {
            openRule(RulePage.Type.GLOBAL_PRIVACY_RULE);
            Statistics.getInstance().trackClick(activity, "privacy_rule");
        }

        @Override
        public void openServiceRule() {
            openRule(RulePage.Type.MOBILE_SERVICE_RULE);
            Statistics.getInstance().trackClick(activity, "service_rule");
        }

        @Override
        public void showToast(String text) {
            toast(text);
        }

        @Override
        public void showError(String message) {
            toast(message);
        }

        @Override
        public void refreshQrCode() {
            // Same as showOptionDialog in LOGIN mode, so the QR activity is launched again.
            showOptionDialog(QrCodeLoginIntent.Mode.LOGIN);
        }
    };


    public ApiAuthLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        // Protected hook: createIntentData builds the LoginIntentData that every method below
        // casts intentData to.
        return createIntentData(intent);
    }

    private boolean isScanCodeLogin() {
        return ((LoginIntentData) intentData).loginType == LoginIntentData.Mode.SCAN_CODE_OTHER_LOGIN;
    }

    /**
     * In these three modes loadLoginView marks the panel as mock and skips account binding,
     * one-pass prefill and the auto-login attempt.
     */
    private boolean isOtherLoginMode() {
        return ((LoginIntentData) intentData).loginType == LoginIntentData.Mode.SCAN_CODE_OTHER_LOGIN
                || ((LoginIntentData) intentData).loginType == LoginIntentData.Mode.GET_USER_TICKET_OTHER_LOGIN
                || ((LoginIntentData) intentData).loginType == LoginIntentData.Mode.DOULINK_AUTH_OTHER_LOGIN;
    }

    private boolean isAutoLoginDisabled() {
        return false;
    }

    /**
     * Returns false unless the snapshot is logged in, remembered and has both id and token.
     * Returns true if the store's current account is now missing or incomplete, or differs in id
     * or token. Example: snapshot id A, token t1, store now A, t2 gives true, and finishLogin
     * calls onLogout(A, false).
     */
    private boolean isAccountChanged() {
        if (currentAccount == null || !currentAccount.loggedIn || !currentAccount.remembered || currentAccount.id == null || currentAccount.token == null) {
            return false;
        }
        if (accountStore == null) {
            return false;
        }
        AccountInfo account = accountStore.accounts().getLoginAccount(((LoginIntentData) intentData).getUserScope());
        if (account == null || !account.loggedIn || !account.remembered || account.id == null || account.token == null) {
            return true;
        }
        if (!currentAccount.id.equals(account.id) || !currentAccount.token.equals(account.token)) {
            return true;
        }
        return false;
    }

    private void loginWithAccount(AccountInfo record) {
        // On relogin, the whole flow restarts from the raw intent data with request code 12.
        AccountLoginTask.ReloginListener author = new AccountLoginTask.ReloginListener() {
            @Override
            public void onRelogin() {
                LoginFlow.getInstance().restartLogin(activity, ((LoginIntentData) intentData).getRawData(), true, null,
                        new ActivityLauncher.LaunchOptions(true), 12);
            }
        };

        LoginTask.Listener listener = new LoginTask.Listener() {
            @Override
            public void onSuccess(String token, UserInfoResponse user) {
                // Success goes through the shared success handler with request code 4, and its
                // outcome comes back into onActivityResult.
                LoginFlow.getInstance().handleLoginSuccess(activity, ((LoginIntentData) intentData).getLaunchData(),
                        token, user, null, 4, new LoginFlow.ResultCallback() {
                    @Override
                    public void onResult(int requestCode, int resultCode, Intent data, ActivityIntent intent) {
                        onActivityResult(requestCode, resultCode, data, intent);
                    }
                });
            }

            @Override
            public void onError(RequestCallback.LoginError code, String message) {
                LoginFlow.getInstance().handleLoginError(activity, ((LoginIntentData) intentData).getLaunchData(),
                        code, record, null, 4, new LoginFlow.ErrorCallback() {
                    @Override
                    public void onHandled() {
                        // The record is read again from the store and its token copied over. If it
                        // still exists and the error is not one of the two deletion codes, an
                        // empty token on an enabled channel leads to handleExpiredAccount; any
                        // other case only shows the message.
                        AccountInfo newestRecord = accountStore.accounts().findAccount(record.id);
                        if (newestRecord != null && code != RequestCallback.LoginError.ERR_ACCOUNT_IN_DELETION
                                && code != RequestCallback.LoginError.ERR_ACCOUNT_HAS_BEEN_DELETED) {
                            record.token = newestRecord.token;
                            if (loginConfig.isChannelEnabled(activity, record.type) && TextUtils.isEmpty(record.token)) {
                                handleExpiredAccount(record, message);
                            } else {
                                toast(message);
                            }
                        } else {
                            // A deleted record or a deletion error ends in the view being
                            // refreshed. A guest record (type 2) that was deleted gets a message
                            // dialog; other cases get a toast.
                            if (record.type == 2 && code == RequestCallback.LoginError.ERR_ACCOUNT_HAS_BEEN_DELETED) {
                                new MessageDialog(activity).show(
                                        PluginHolder.getString(activity, R.string.netease_mpay__login_guest_account_has_been_deleted_tips),
                                        PluginHolder.getString(activity, R.string.netease_mpay__ok));
                            } else {
                                toast(message);
                            }
                            refreshLoginView();
                        }
                    }
                });
            }
        };

        new AccountLoginTask(activity, ((LoginIntentData) intentData).getGameId(),
                ((LoginIntentData) intentData).getUserScope(), record, true, listener, author).execute();
    }

    /**
     * Cases are checked in order: null gives the expired toast, and a token goes to token login. A
     * temporary type-2 record gives the expired toast. A channel allowing mobile relogin, when
     * config or the record asks for it, switches to the mobile page. An enabled channel starts
     * channel login, and anything else gives the expired toast.
     */
    private void handleExpiredAccount(final AccountInfo record, String message) {
        if (record == null) {
            toast(PluginHolder.getString(activity, R.string.netease_mpay__err_login_expired_and_login_again));
            return;
        }

        // A non-empty token goes to token login. A failure there comes back through the error
        // handler below.
        if (!TextUtils.isEmpty(record.token)) {
            loginWithAccount(record);
            return;
        }

        // Reaching here means the token is empty.
        if (record.type == 2 && record.isTemporary()) {
            toast(PluginHolder.getString(activity, R.string.netease_mpay__err_login_expired_and_login_again));
            return;
        }

        if (loginConfig.getChannel(record.type).mobileRelogin
                && (accountList.mobileReloginOnExpire || AccountUtils.needsMobileLogin(record))) {
            toast(PluginHolder.getString(activity, R.string.netease_mpay__err_login_expired_and_login_by_mobile));
            loginView.switchToMobilePage();
            return;
        }

        if (loginConfig.isChannelEnabled(activity, record.type)) {
            // The token test always gives false here because a non-empty token returned earlier.
            // The record and message go with the channel login.
            LoginFlow.ChannelLoginParams params = new LoginFlow.ChannelLoginParams(record.type, false,
                    !TextUtils.isEmpty(record.token)).setAccount(record).setMessage(message);
            LoginFlow.getInstance().startChannelLogin(activity, ((LoginIntentData) intentData).getLaunchData(), params,
                    6, loginResultCallback);
        } else {
            toast(PluginHolder.getString(activity, R.string.netease_mpay__err_login_expired_and_login_again));
        }
    }

    @Override
    protected void handleResult(ActivityIntent intent) {
        // Sorts incoming results by type. Login results go through the security check, and close
        // results end the screen.
        if (intent instanceof LoginResult) {
            handleLoginResult((LoginResult) intent);
        } else if (intent instanceof CloseResult) {
            finishLogin(intent);
        } else if (intent instanceof ErrorResult) {
            ErrorResult errorResult = (ErrorResult) intent;
            // A reload request rebuilds the view and skips handleLoginFailure. Otherwise a
            // consumed failure returns silently. Both remaining paths reset the stage to 0 and
            // show the message.
            if (errorResult.reload) {
                reloadLoginView();
            } else if (handleLoginFailure(intent)) {
                return;
            }
            setLoginStage(0);
            toast(errorResult.message);
        } else if (intent instanceof AccountPickResult) {
            // After an account pick, the next phone selection logs in through the external API
            // with an empty type and the external token.
            loginView.setMigrateListener(new PhoneSelectListener() {
                @Override
                public void onPhoneSelected(String phone) {
                    loginByApi("", LoginManager.getInstance().getExternalToken());
                }
            });
        } else {
            // Other results, such as a cancel, may be consumed by handleLoginFailure. If not, a
            // missing or hidden view is rebuilt before the stage is reset.
            if (handleLoginFailure(intent)) {
                return;
            }
            if (null == loginView || !loginView.isPageVisible()) {
                reloadLoginView();
            }
            setLoginStage(0);
        }
    }

    private void handleLoginResult(LoginResult result) {
        // Security handling applies only when the device guard switch is on and the result's
        // channel type is not exempt. Otherwise the result goes straight to finishLogin.
        if (DeviceGuardSwitch.isOn() && !AccountInfo.isSecurityExempt(result.channelType)) {
            // the device guard is reached through a null reference here
            if (((ChannelPresets.DeviceGuard) null).isActive()) {
                AccountInfo current = accountStore.accounts().getCurrentAccount(((LoginIntentData) intentData).getUserScope());
                if (null != current) {
                    result.securityLevel = ((ChannelPresets.DeviceGuard) null).getLevel();
                    current.securityLevel = ((ChannelPresets.DeviceGuard) null).getLevel();
                    accountStore.accounts().saveAccount(current, ((LoginIntentData) intentData).getUserScope(), true);
                }
            } else if (loginConfig.requireSecurityCheck && !((LoginIntentData) intentData).skipSecurityCheck
                    && -1 == result.securityLevel) {
                // If the server requires a security check, the intent does not skip it and the
                // level is -1, the login is cleared and the page restarts instead of delivering
                // the result.
                accountStore.accounts().clearLogin(result.userId, ((LoginIntentData) intentData).getUserScope());
                restartPage();
                return;
            }
        }
        finishLogin(result);
    }


    private void loginByApi(String type, String token) {
        // Runs external login with the type and token set on the task. A failure shows a message
        // dialog rather than a toast, and the screen stays open.
        new ExternalLoginTask(activity, ((LoginIntentData) intentData).getGameId(),
                ((LoginIntentData) intentData).getUserScope(), ((LoginIntentData) intentData).getDeviceData(),
                new LoginTask.Listener() {
            @Override
            public void onSuccess(String loginToken, UserInfoResponse user) {
                Logger.log("APIAuthLoginActivity : login success");
                finishLogin(new LoginResult(loginToken, user));
            }

            @Override
            public void onError(RequestCallback.LoginError code, String message) {
                getDialogHelper().showMessage(message);
            }
        }).setType(type).setToken(token).execute();
    }

    /**
     * False when no auto-login is in progress, so the caller carries on. While in progress, a
     * visible view consumes the failure. With no visible view, the screen ends with this intent as
     * its result.
     */
    private boolean handleLoginFailure(ActivityIntent intent) {
        if (!isLoginInProgress) {
            return false;
        }

        if (loginView != null && loginView.isPageVisible()) {
            return true;
        }

        finishLogin(intent);
        return true;
    }

    private void finishLogin(ActivityIntent intent) {

        // The logout notice goes out before the result is set, and only when a callback exists and
        // the account changed since the last snapshot.
        if (((LoginIntentData) intentData).callback != null) {
            if (isAccountChanged()) {
                ((LoginIntentData) intentData).callback.onLogout(currentAccount.id, false);
            }
        }
        ((LoginIntentData) intentData).setResult(activity, intent);
        // Both in-progress flags are cleared for every result, including successes.
        setLoginInProgress(false);
        AutoLoginState.getInstance().setPending(false);

        int status;

        // Cancel and close report "cancel" with status 1, and errors report "fail" with status 10.
        // Any other result returns before LoginMonitor.finish, so successes are counted only by
        // the report calls in the task listeners.
        if (intent instanceof CancelResult || intent instanceof CloseResult) {
            Statistics.reportLogin(activity, ((LoginIntentData) intentData).getGameId(), (Integer) null, "cancel");
            status = 1;
        } else if (intent instanceof ErrorResult) {
            Statistics.reportLogin(activity, ((LoginIntentData) intentData).getGameId(), (Integer) null, "fail");
            status = 10;
        } else {
            return;
        }
        LoginMonitor.finish(status);
    }

    /**
     * A skip flag on LoginManager forces false. Otherwise only the first group is examined.
     * Example: an empty first group with a filled second group still counts as empty.
     */
    private static boolean isLoginMethodListEmpty(ChannelInfo.ChannelData channels) {
        if (LoginManager.getInstance().isListCheckSkipped()) {
            return false;
        }
        return channels.groups == null || channels.groups.isEmpty() || channels.groups.get(0) == null
                || channels.groups.get(0).channels.isEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a callback or game id, a CancelResult is delivered and nothing else is set up.
        // accountStore stays null.
        if (((LoginIntentData) intentData).callback == null || ((LoginIntentData) intentData).getGameId() == null) {
            new CancelResult().deliver(activity);
            return;
        }
        accountStore = new AccountDataManager(activity, ((LoginIntentData) intentData).getGameId());
        accountList = accountStore.config().getSdkConfig();
        // In switch-account mode the current login is cleared first. With logoutOnSwitch, the
        // callback hears onLogout(id, true) and the screen cancels. Otherwise it hears
        // onLogout(id, false) and the screen continues.
        if (isSwitchAccountMode()) {
            AccountInfo current = accountStore.accounts().getCurrentAccount(((LoginIntentData) intentData).getUserScope());
            if (null != current && !TextUtils.isEmpty(current.id)) {
                accountStore.accounts().clearLogin(current.id, ((LoginIntentData) intentData).getUserScope());
                if (((LoginIntentData) intentData).callback != null) {
                    if (accountList.logoutOnSwitch) {
                        ((LoginIntentData) intentData).callback.onLogout(current.id, true);
                        new CancelResult().deliver(activity);
                        return;
                    } else {
                        ((LoginIntentData) intentData).callback.onLogout(current.id, false);
                    }
                }

            }
        }

        // Channel filtering follows the mode: user-ticket mode keeps its preset channels and
        // forces layout style 1, and scan-code mode keeps its own preset channels.
        loginConfig = ChannelListResp.load(activity, ((LoginIntentData) intentData).getGameId());
        if (isGetUserTicketLoginMode()) {
            loginConfig = loginConfig.copy();
            loginConfig.layoutStyle = 1;
            loginConfig.keepChannels(ChannelPresets.USER_TICKET_CHANNELS);
        } else if (isScanCodeLogin()) {
            loginConfig = loginConfig.copy();
            loginConfig.keepChannels(ChannelPresets.SCAN_CODE_CHANNELS);
        }

        // The server mode is set before getLayout so the computed layout uses it.
        loginConfig.serverMode = ServerConfig.Mode.from(accountList.serverMode);
        loginMethodList = loginConfig.getLayout(activity);
        // An empty layout ends the screen with an ErrorResult, whose text says the login method
        // list is empty. No view is shown and the receiver is not registered.
        if (isLoginMethodListEmpty(loginMethodList)) {
            finishLogin(new ErrorResult("登录方式列表为空"));
            return;
        }
        reloadLoginView();

        if (!TextUtils.isEmpty(((LoginIntentData) intentData).tipMessage)) {
            toast(((LoginIntentData) intentData).tipMessage);
        }

        // Registered under a key that onDestroy uses to unregister. Deletion or restore events
        // refresh the existing view rather than rebuilding it.
        ReceiverRegistry.register(activity, "KEY_LOGIN_ACTIVITY", "ACTION_ACCOUNT_DELETE_STATUS_CHANGED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null == intent) {
                    return;
                }
                Logger.log("RECEIVER_TAG KEY_LOGIN_ACTIVITY" + intent);
                ReceiverRegistry.DeleteEvent accountChangeEvent = ReceiverRegistry.parse(intent);
                if (accountChangeEvent.deleted || accountChangeEvent.restored) {
                    refreshLoginView();
                }
            }
        });
    }

    private void reloadLoginView() {
        // Always builds and shows a new LoginLayout.
        loadLoginView(false);
    }

    private void refreshLoginView() {
        // Updates the existing layout in place when there is one, otherwise builds a new one.
        loadLoginView(true);
    }

    /**
     * Does nothing once the screen is closed. Accounts are reloaded from storage each time, so
     * records, the current-account snapshot and orientation reflect the store at this moment.
     */
    private void loadLoginView(boolean backward) {
        if (isClosed()) {
            return;
        }
        accountStore.accounts().load(activity);
        accountRecords = accountStore.accounts().getAccountList(accountList.accountFilter);
        currentAccount = accountStore.accounts().getLoginAccount(((LoginIntentData) intentData).getUserScope());
        isLandscape = ScreenUtils.isLandscape(activity);

        // The panel gets two empty lists, the extra channels, group 1's name, whether the stored
        // agreement status is 1, the notice, and the server and page styles.
        loginPanel = new LoginParams(loginMethodList,
                new ArrayList<>(),
                new ArrayList<>(),
                loginConfig.getExtraChannels(),
                loginConfig.getGroup(1).getName(activity),
                accountStore.config().getAgreementState().status == 1,
                loginConfig.notice,
                accountList.serverMode,
                loginConfig.layoutStyle,
                accountList.pageStyle);

            // Other-login modes mark the panel as mock, and the block below is skipped for them.
            loginPanel.setMock(isOtherLoginMode());

            if (!isOtherLoginMode()) {
                loginPanel.bindAccountData(accountStore.accounts().getCurrentAccount(((LoginIntentData) intentData).getUserScope()), accountRecords);

                LoginIntentData data = (LoginIntentData) intentData;
                // Intent one-pass data prefills the panel only when mobile and area code are
                // non-empty and the area code resolves. Only then is the realname flag taken from
                // it.
                if (data.onePass != null && !TextUtils.isEmpty(data.onePass.mobile) && !TextUtils.isEmpty(data.onePass.areaCode)) {
                    AreaCodes.Area area = new AreaCodeDao(activity).load().find(data.onePass.areaCode);
                    if (area != null) {
                        isRealnameRequired = data.onePass.realnameRequired;
                        loginPanel.setLoginParams(data.onePass.mobile, area.code, area.name);
                    }
                }

                // Respects the panel's auto-login flag. When a login starts, the method returns
                // before any layout is created or updated.
                if (tryAutoLogin(false)) {
                    return;
                }
            }

        if (backward && loginView != null) {
            loginView.update(loginPanel);
            loginView.refreshUserPage();
        } else {
            loginView = new LoginLayout(activity, loginPanel, loginViewCallback, getDialogHelper());
            loginView.show();
        }

        // Direct relogin uses the last account id when it resolves, otherwise the first listed
        // account. With no accounts, handleExpiredAccount gets null and shows the expired toast.
        if (((LoginIntentData) intentData).loginType == LoginIntentData.Mode.DIRECT_RE_LOGIN) {
            setLoginStage(4);
            AccountInfo account = null;
            if (!TextUtils.isEmpty(accountRecords.lastAccountId)) {
                account = accountStore.accounts().findAccount(accountRecords.lastAccountId);
            }
            if (null == account && accountRecords.accounts.size() > 0) {
                account = accountRecords.accounts.get(0);
            }
            handleExpiredAccount(account, null);
        }
        // A pending auto-login state triggers showErrorCode(24) once, then is cleared so later
        // reloads don't repeat it.
        if (AutoLoginState.getInstance().isPending()) {
            showErrorCode(24);
            AutoLoginState.getInstance().setPending(false);
        }
    }

    /**
     * force skips the panel's auto-login flag. When a channel is found, the login is marked in
     * progress and started with the channel id through showErrorCode.
     */
    final boolean tryAutoLogin(boolean force) {
        if (!force && !(null != loginPanel && loginPanel.isAutoLoginEnabled())) {
            return false;
        }
        ChannelInfo channel = findSingleAutoLoginAccount();
        if (null != channel) {
            setLoginInProgress(true);
            showErrorCode(channel.id);
            return true;
        }

        return false;
    }

    /**
     * Returns a channel only in page mode 2, with an uncollapsed layout of exactly one group
     * holding exactly one auto-login channel. Example: one group holding only channel X gives X if
     * X is auto-login; two channels in that group give null.
     */
    private ChannelInfo findSingleAutoLoginAccount() {
        if (accountList.loginPageMode != 2) {
            return null;
        }
        if (!loginMethodList.collapsed && loginMethodList.groups.size() == 1) {
            ArrayList<ChannelInfo> otherChannels = loginMethodList.groups.get(0).channels;
            if (otherChannels.size() == 1) {
                ChannelInfo channel = otherChannels.get(0);
                if (channel != null && ChannelTypes.isAutoLoginChannel(channel.id)) {
                    return channel;
                }
            }
        }

        return null;
    }

    private void setLoginInProgress(boolean isLoginInProgress) {
        // The flag is mirrored into LoginStats so statistics see the same state.
        this.isLoginInProgress = isLoginInProgress;
        LoginStats.getInstance().setInProgress(isLoginInProgress);
    }

    private void showErrorCode(int errorCode) {
        // 10001 opens the second channel page. Any other value is used as a channel id, and that
        // channel login runs with request code 6 and reports through loginResultCallback.
        if (10001 == errorCode) {
            loginView.showSecondChannelPage();
        } else {
            LoginFlow.ChannelLoginParams params = new LoginFlow.ChannelLoginParams(errorCode, true, false);
            LoginFlow.getInstance().startChannelLogin(activity, ((LoginIntentData) intentData).getLaunchData(), params,
                    6, loginResultCallback);
        }
    }

    private boolean isSwitchAccountMode() {
        return ((LoginIntentData) intentData).loginType == LoginIntentData.Mode.SWITCH_ACCOUNT;
    }

    private boolean isGetUserTicketLoginMode() {
        return ((LoginIntentData) intentData).loginType == LoginIntentData.Mode.GET_USER_TICKET_OTHER_LOGIN;
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        if (loginView == null) {
            return;
        }
        // Orientation is read from the activity's current resources, not from newConfig. Changes
        // that keep the orientation leave the view as it is.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape != landscape) {
            reloadLoginView();
        }
    }


    @Override
    public void onDestroy() {
        // The observer is notified with the request id only when a callback exists.
        if (((LoginIntentData) intentData).callback != null) {
            if (LoginFlow.getInstance().observer != null) {
                LoginFlow.getInstance().observer.onLoginClosed(((LoginIntentData) intentData).requestId);
            }
        }

        LoginSession.getInstance().clear();

        // Unregisters the receiver registered in onCreate under the same key, before the base
        // teardown.
        ReceiverRegistry.unregister(activity, "KEY_LOGIN_ACTIVITY");
        super.onDestroy();
    }

    protected LoginIntentData createIntentData(Intent intent) {
        return new LoginIntentData(intent);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on both paths, so back presses never reach the host directly. An active
        // page steps back inside the layout; otherwise the screen ends with a CancelResult.
        if (loginView != null && loginView.hasActivePage()) {
            loginView.onBackPressed();
        } else {
            finishLogin(new CancelResult());
        }
        return true;
    }
}
