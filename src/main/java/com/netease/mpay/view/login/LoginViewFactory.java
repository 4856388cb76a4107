/*
 * Builds the login page for each page index that the PageSwitcher base asks for, and connects each
 * page's view callbacks to the host LoginLayout and its LoginCallback. createPage maps the index
 * to a LoginMode and returns a new page object on every call, with each page wired to its own
 * anonymous view. Many user actions are gated by the host's privacy checkbox. When the box is
 * checked, the action runs at once. When it is not, the action is wrapped in a Runnable and handed
 * to loginHost.runIfAgreed or loginHost.runAfterAgreement. pageName gives a name for some modes,
 * and refreshVerifyPage resends the code on a verification page that is currently shown.
 */
package com.netease.mpay.view.login;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.bridge.BridgeCallback;
import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.login.LoginManager;
import com.netease.mpay.intent.QrCodeLoginIntent;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.view.login2.BaseLoginPage;
import com.netease.mpay.view.login2.CloudLoginPage;
import com.netease.mpay.view.login2.CloudMigratePage;
import com.netease.mpay.view.login2.DouyinMigrateLogin;
import com.netease.mpay.view.login2.LoginPageData;
import com.netease.mpay.view.login2.MobileLogin;
import com.netease.mpay.view.login2.MobileLoginWithSwitch;
import com.netease.mpay.view.login2.MobileVerify;
import com.netease.mpay.view.login2.MobileVerifyPage;
import com.netease.mpay.view.login2.MoreChannelLogin;
import com.netease.mpay.view.login2.OtherChannelLogin;
import com.netease.mpay.view.login2.PageConfig;
import com.netease.mpay.view.login2.PageSwitcher;
import com.netease.mpay.view.login2.PreferMobileLogin;
import com.netease.mpay.view.login2.QrCodeLoginPage;
import com.netease.mpay.view.login2.SingleDouyinLoginPage;
import com.netease.mpay.view.login2.UrsLoginPage;
import com.netease.mpay.view.login2.UserLoginPage;
import com.netease.mpay.view.login2.VerifyInfo;

/**
 * 登录页面工厂类
 */
class LoginViewFactory extends PageSwitcher {

    /**
     * Host layout that supplies the activity, the privacy checkbox, the migrate and verify
     * listeners, and the page-switching methods; every callback below reads it when it fires, not
     * when the page is built.
     */
    private final LoginLayout loginHost;
    /**
     * Read once from loginHost.params in the constructor, so a later reassignment of that field on
     * the host is not seen here.
     */
    private final LoginParams loginData;
    /**
     * Read once from loginHost.callback in the constructor; nearly every view callback in
     * createPage forwards to this object.
     */
    private final LoginCallback loginCallback;

    /**
     * loginHost must be non-null, because its fields are dereferenced immediately.
     */
    public LoginViewFactory(LoginLayout loginHost) {
        this.loginHost = loginHost;
        this.loginData = loginHost.params;
        this.loginCallback = loginHost.callback;
    }

    /**
     * Every call builds a new page and nothing is cached here. Modes without their own case fall
     * through to the default first-level channel list.
     */
    @Override
    public BaseLoginPage createPage(int index) {
        LoginMode mode = LoginMode.fromIndex(index);
        switch (mode) {
            case LOGIN_DOUYIN_CLOUD:
                // Cloud page data holds the account list, the channel that findChannel(30)
                // returns, and a flag that is true when the params report a non-empty channel
                // list.
                return new CloudLoginPage<>(loginHost.activity, new CloudLoginPage.CloudLoginData(loginData.accountList, loginData.findChannel(30), !loginData.isChannelEmpty()), new CloudLoginPage.CloudLoginView() {
                    @Override
                    public void onLogin() {
                        // Wrapping the bridge login in a Runnable lets the same action run either
                        // at once or later through the host's agreement flow.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The bridge login gets null as its second argument. Its errors go
                                // to showError, and its result comes back asynchronously through
                                // the callback.
                                MPayBridge.getInstance().login(loginHost.activity, null, new BridgeCallback() {
                                    @Override
                                    public void onError(int code, String message) {
                                        loginCallback.showError(message);
                                    }

                                    @Override
                                    public void onSuccess(String accountId, String token, String productCode) {
                                        // Only the token is passed on from a successful bridge
                                        // login; accountId and productCode are not used here.
                                        loginCallback.onLoginError(token);
                                    }
                                });
                            }
                        };
                        // Privacy gate: if the checkbox is already checked, the action runs
                        // synchronously; otherwise the host's runIfAgreed decides whether and when
                        // it runs.
                        if (loginHost.privacyCheckBox.isChecked()) {
                            runnable.run();
                        } else {
                            loginHost.runIfAgreed(runnable);
                        }
                    }

                    @Override
                    public void onLoginWithOther() {
                        // The method returns early when loginCallback.isAgreed() is true; the
                        // channel page is shown only when that call returns false.
                        if (loginCallback.isAgreed()) {
                            return;
                        }
                        loginHost.showChannelPage();
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }
                });
            case LOGIN_DOUYIN_MIGRATE:
                // The rule data is the migrate info's loginChannels list converted to an array.
                // LoginManager.getInstance().getMigrateInfo() and its loginChannels must be
                // non-null when this mode is built, or a NullPointerException is thrown.
                return new DouyinMigrateLogin<>(loginHost.activity, new DouyinMigrateLogin.RuleData(LoginManager.getInstance().getMigrateInfo().loginChannels.toArray(new ServerException.ChannelMigrateInfo.LoginChannel[]{})), new DouyinMigrateLogin.DouyinMigrateView() {
                    @Override
                    public void onLogin() {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (null != loginHost.migrateListener) {
                                    // The fixed channel string "douyin" is reported. If the host
                                    // has no migrateListener, the action does nothing.
                                    loginHost.migrateListener.onPhoneSelected("douyin");
                                }
                            }
                        };
                        if (loginHost.privacyCheckBox.isChecked()) {
                            runnable.run();
                        } else {
                            loginHost.runIfAgreed(runnable);
                        }
                    }

                    @Override
                    public void onPrivacyClick(String message) {
                        loginCallback.showHint(message);
                    }

                    @Override
                    public void onOtherLogin() {
                        // Same early-return rule as onLoginWithOther: going back happens only when
                        // isAgreed() returns false.
                        if (loginCallback.isAgreed()) {
                            return;
                        }
                        loginHost.onBackPressed();
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }
                });
            case LOGIN_DOUYIN_CLOUD_MIGRATE:
                // Built from the same migrate channel list as the Douyin migrate page, so the same
                // non-null precondition applies.
                return new CloudMigratePage<>(loginHost.activity, new CloudMigratePage.MigrateData(LoginManager.getInstance().getMigrateInfo().loginChannels.toArray(new ServerException.ChannelMigrateInfo.LoginChannel[]{})), new CloudMigratePage.CloudMigrateView() {
                    @Override
                    public void onOtherLogin() {
                        if (loginCallback.isAgreed()) {
                            return;
                        }
                        loginHost.onBackPressed();
                    }

                    @Override
                    public void onAccountChosen(ServerException.ChannelMigrateInfo.LoginChannel loginChannel) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (null != loginHost.migrateListener) {
                                    // Reports the chosen entry's loginChannel value. The Runnable
                                    // captures the loginChannel parameter, so a deferred run still
                                    // sees this choice.
                                    loginHost.migrateListener.onPhoneSelected(loginChannel.loginChannel);
                                }
                            }
                        };
                        if (loginHost.privacyCheckBox.isChecked()) {
                            runnable.run();
                        } else {
                            // Unlike the other migrate page, the deferred path goes through
                            // runAfterAgreement with true, not runIfAgreed.
                            loginHost.runAfterAgreement(runnable, true);
                        }
                    }

                    @Override
                    public void openPrivacy(String agreementName) {
                        loginCallback.showHint(agreementName);
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }
                });
            case LOGIN_QRCODE_LOGIN:
                // The QR page gets null for its second argument. Its refresh and option requests
                // go straight to the login callback.
                return new QrCodeLoginPage(loginHost.activity, null, new QrCodeLoginPage.QrCodeLoginView() {
                    @Override
                    public void onFallback() {
                        // loginData.channelInfo is dereferenced without a null check, unlike the
                        // channel-list cases below. With hasMore true, it switches to the first
                        // more-channel page (built by the default case); otherwise it opens the
                        // mobile page.
                        if (loginData.channelInfo.hasMore) {
                            loginHost.switchPage(LoginMode.LOGIN_MORE_CHANNEL_FIRST_PAGE, true, true);
                        } else {
                            loginHost.switchToMobilePage();
                        }
                    }

                    @Override
                    public void refreshQrCode() {
                        loginCallback.refreshQrCode();
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                    @Override
                    public boolean isQrCodeVisible() {
                        // Counts as visible only when the host's qrCodeView exists and is VISIBLE;
                        // INVISIBLE and GONE both return false.
                        return (null != loginHost.qrCodeView && loginHost.qrCodeView.getVisibility() == View.VISIBLE);
                    }

                    @Override
                    public void showOptionDialog(QrCodeLoginIntent.Mode callback) {
                        loginCallback.showOptionDialog(callback);
                    }
                });
            case LOGIN_PREFER_MOBILE_FIRST_PAGE:
                // Page data holds the recent accounts, a grouped-mode flag derived from loginType,
                // and the channel info.
                return new PreferMobileLogin(loginHost.activity, new PreferMobileLogin.PreferMobileData(loginData.recentAccounts, ChannelListResp.PayModeChecker.isGroupedMode(loginData.loginType), loginData.channelInfo), new PreferMobileLogin.PreferMobileView() {

                    @Override
                    public void onLoginSuccess() {
                        loginCallback.onLoginSuccess();
                    }

                    @Override
                    public void onChannelClick(int type) {
                        // A channel type of 10001 skips the privacy gate and is forwarded at once;
                        // any other type waits for agreement when the box is unchecked.
                        if (10001 == type || loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.onErrorCode(type);
                        } else {
                            loginHost.runIfAgreed(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.onErrorCode(type);
                                }
                            });
                        }
                    }

                    @Override
                    public void bindChannelView(View logoView, TextView labelView, ChannelInfo channelInfo) {
                        loginCallback.bindChannelView(logoView, labelView, channelInfo);
                    }

                    @Override
                    public void bindChannelIcon(View view, ChannelInfo channelInfo) {
                        loginCallback.bindChannel(view, channelInfo);
                    }

                    @Override
                    public void showToast(String message) {
                        // Even a toast is deferred through runAfterAgreement(…, true) while the
                        // checkbox is unchecked, so it appears only after the agreement step lets
                        // it run.
                        if (loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.showToast(message);
                        } else {
                            loginHost.runAfterAgreement(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.showToast(message);
                                }
                            }, true);
                        }
                    }

                    @Override
                    public boolean isLoading() {
                        return loginCallback.isLoading();
                    }

                    @Override
                    public void onSubmitMobile(String mobile) {
                        // The submitted mobile number is captured by the Runnable, so a deferred
                        // run still forwards the value typed at submit time.
                        if (loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.showStatusText(mobile);
                        } else {
                            loginHost.runAfterAgreement(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.showStatusText(mobile);
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                });
            case LOGIN_PREFER_MOBILE2_FIRST_PAGE:
                // Reuses the PreferMobileView contract for the other-accounts list. Here
                // onLoginSuccess does nothing and isLoading always returns false, so this page
                // never sees a loading state from the callback.
                return new OtherChannelLogin(loginHost.activity, new PreferMobileLogin.PreferMobileData(loginData.otherAccounts, ChannelListResp.PayModeChecker.isGroupedMode(loginData.loginType), loginData.channelInfo), new PreferMobileLogin.PreferMobileView() {

                    @Override
                    public void onLoginSuccess() {

                    }

                    @Override
                    public void onChannelClick(int type) {
                        // Same 10001 bypass and privacy gate as the first preferred-mobile page.
                        if (10001 == type || loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.onErrorCode(type);
                        } else {
                            loginHost.runIfAgreed(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.onErrorCode(type);
                                }
                            });
                        }
                    }

                    @Override
                    public void bindChannelView(View logoView, TextView labelView, ChannelInfo channelInfo) {
                        loginCallback.bindChannelView(logoView, labelView, channelInfo);
                    }

                    @Override
                    public void bindChannelIcon(View view, ChannelInfo channelInfo) {
                        loginCallback.bindChannel(view, channelInfo);
                    }

                    @Override
                    public void showToast(String message) {
                        // Toast and mobile submission use the same deferred-agreement handling as
                        // the first preferred-mobile page.
                        if (loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.showToast(message);
                        } else {
                            loginHost.runAfterAgreement(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.showToast(message);
                                }
                            }, true);
                        }
                    }

                    @Override
                    public boolean isLoading() {
                        return false;
                    }

                    @Override
                    public void onSubmitMobile(String mobile) {
                        if (loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.showStatusText(mobile);
                        } else {
                            loginHost.runAfterAgreement(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.showStatusText(mobile);
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                });
            case LOGIN_URS_CHANNEL:
                // URS page data is the literal true plus the remembered loginName. Login requests
                // pass the page's own callback through to loginCallback.showDialog, so the result
                // returns to the page.
                return new UrsLoginPage(loginHost.activity, new UrsLoginPage.UrsLoginData(true, loginData.loginName), new UrsLoginPage.UrsLoginView() {
                    @Override
                    public void onRegister() {
                        loginCallback.refreshPage();
                    }

                    @Override
                    public void onForgetPassword() {
                        loginCallback.finishPage();
                    }

                    @Override
                    public void login(String userName, String password, UrsLoginPage.LoginCallback callback) {
                        loginCallback.showDialog(userName, password, callback);
                    }

                    @Override
                    public void showError(String error) {
                        loginCallback.showError(error);
                    }
                });
            case LOGIN_MOBILE_CHANNEL:
                // Mobile entry backed by recentAccounts. Input visibility is taken from
                // loginCallback.isLoading(), and clearing the editor calls onLoginSuccess.
                return new MobileLoginWithSwitch<>(loginHost.activity, new LoginPageData<>(loginData.recentAccounts), new MobileLoginWithSwitch.MobileLoginSwitchView() {
                    @Override
                    public boolean isMobileInputVisible() {
                        return loginCallback.isLoading();
                    }

                    @Override
                    public void onEditorCleared() {
                        loginCallback.onLoginSuccess();
                    }

                    @Override
                    public void onSubmitMobile(String mobile) {
                        // Submission on this page goes to showMessage, whereas the
                        // preferred-mobile and mobile2 pages send it to showStatusText.
                        if (loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.showMessage(mobile);
                        } else {
                            loginHost.runAfterAgreement(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.showMessage(mobile);
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                });
            case LOGIN_MOBILE2_CHANNEL:
                // Same mobile entry flow but backed by otherAccounts. Submission is gated and goes
                // to showStatusText.
                return new MobileLogin<>(loginHost.activity, new LoginPageData<>(loginData.otherAccounts), new MobileLogin.MobileLoginView() {
                    @Override
                    public void onSubmitMobile(String mobile) {
                        if (loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.showStatusText(mobile);
                        } else {
                            loginHost.runAfterAgreement(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.showStatusText(mobile);
                                }
                            }, true);
                        }
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                });
            // Both one-pass modes get the same PageConfig page, built from loginData.loginConfig.
            case LOGIN_MOBILE_ONE_PASS:
            case LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE:
                return new PageConfig(loginHost.activity, loginData.loginConfig, new PageConfig.PageConfigView() {
                    @Override
                    public void onSwitchToMobile() {
                        loginHost.switchToMobilePage();
                    }

                    @Override
                    public void setLogo(ImageView logoView) {
                        // The logo always uses channel type 7, whatever channel is in use.
                        loginCallback.setChannelIcon(logoView, 7);
                    }

                    @Override
                    public void showMessage(String message) {
                        loginCallback.showMessage(message);
                    }

                    @Override
                    public void setAgreed(boolean agreed) {
                        // The page's agreement state is pushed into the login callback, so
                        // agreement changes made on this page reach the callback.
                        loginCallback.setAgreed(agreed);
                    }

                    @Override
                    public void openPrivacyRule() {
                        loginCallback.openPrivacyRule();
                    }

                    @Override
                    public void openServiceRule() {
                        loginCallback.openServiceRule();
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                    @Override
                    public void showHint(String message) {
                        loginCallback.showHint(message);
                    }

                });
            case LOGIN_MORE_CHANNEL_SECOND_PAGE:
                // Second-level channel list. A null channelInfo passes a null list to the page
                // instead of failing here.
                return new MoreChannelLogin(loginHost.activity, new MoreChannelLogin.ChannelData(MoreChannelLogin.ChannelMode.LOGIN, loginData.channelInfo != null ? loginData.channelInfo.getSecondaryChannels() : null), new MoreChannelLogin.MoreChannelView() {
                    @Override
                    public void onChannelSelected(int type) {
                        // Same 10001 bypass and privacy gate as the preferred-mobile pages.
                        if (10001 == type || loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.onErrorCode(type);
                        } else {
                            loginHost.runIfAgreed(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.onErrorCode(type);
                                }
                            });
                        }
                    }

                    @Override
                    public void onChannelBound(View view, TextView textView, ChannelInfo channelInfo) {
                        loginCallback.bindChannelLabel(view, textView, channelInfo);
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }
                });
            case LOGIN_MOBILE2_VERIFY:
                // Verify params are 30, the host's current mobile number, false and true. The
                // number is read from loginHost when this page is built.
                return new MobileVerifyPage(loginHost.activity, new MobileVerify.VerifyParams(30, loginHost.mobile, false, true), new MobileVerify.VerifyView() {
                    @Override
                    public void onVerified(VerifyInfo.VerifyCode ret) {
                        // Results are forwarded only while the host has a verifyCallback;
                        // otherwise they are dropped silently.
                        if (null != loginHost.verifyCallback) {
                            loginHost.verifyCallback.onAccountSelected(ret);
                        }
                    }

                    @Override
                    public void onAccountIdSelected(String accountId) {
                        if (null != loginHost.verifyCallback) {
                            loginHost.verifyCallback.onAccountIdSelected(accountId);
                        }
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                    @Override
                    public void onCountdownTick(int i) {
                    }

                });
            case LOGIN_WITH_USER:
                // One view instance is shared by both user-page variants built below.
                UserLoginPage.UserLoginView userLoginView = new UserLoginPage.UserLoginView() {
                    @Override
                    public void onBackToDefault() {
                        // The same early-return rule as the cloud page: the default page is shown
                        // only when isAgreed() returns false.
                        if (loginCallback.isAgreed()) {
                            return;
                        }
                        loginHost.showDefaultPage();
                    }

                    @Override
                    public void setChannelIcon(final ImageView logoView, int type) {
                        loginCallback.setChannelIcon(logoView, type);
                    }

                    @Override
                    public void onAccountSelected(AccountInfo loginInfo) {
                        loginCallback.onAccountSelected(loginInfo);
                    }

                    @Override
                    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener positiveClick, String negativeMessage, DialogInterface.OnClickListener negativeClick, boolean cancelable) {

                        loginCallback.showConfirmDialog(title, message, positiveClick, negativeMessage, negativeClick, cancelable);
                    }

                    @Override
                    public void onAccountRemoved(AccountInfo account) {
                        loginCallback.onAccountRemoved(account);
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }

                };
                // pageFlags decide between the single-Douyin page and the general user page. Both
                // get freshly built params from loginHost.buildUserLoginParams().
                if (ChannelListResp.SingleModeChecker.isDefaultMode(loginData.pageFlags)) {
                    return new SingleDouyinLoginPage(loginHost.activity, loginHost.buildUserLoginParams(), userLoginView);
                } else {
                    return new UserLoginPage(loginHost.activity, loginHost.buildUserLoginParams(), userLoginView);
                }
            default:
                // Handles every mode without its own case, including
                // LOGIN_MORE_CHANNEL_FIRST_PAGE, which the QR fallback opens. It uses the full
                // getChannels() list rather than the secondary list, and a null channelInfo gives
                // a null list.
                return new MoreChannelLogin(loginHost.activity, new MoreChannelLogin.ChannelData(MoreChannelLogin.ChannelMode.LOGIN, loginData.channelInfo != null ? loginData.channelInfo.getChannels() : null), new MoreChannelLogin.MoreChannelView() {
                    @Override
                    public void onChannelSelected(int type) {
                        // Same 10001 bypass and privacy gate as the second-level channel page.
                        if (10001 == type || loginHost.privacyCheckBox.isChecked()) {
                            loginCallback.onErrorCode(type);
                        } else {
                            loginHost.runIfAgreed(new Runnable() {
                                @Override
                                public void run() {
                                    loginCallback.onErrorCode(type);
                                }
                            });
                        }
                    }

                    @Override
                    public void onChannelBound(View view, TextView textView, ChannelInfo channelInfo) {
                        loginCallback.bindChannelLabel(view, textView, channelInfo);
                    }

                    @Override
                    public void showError(String message) {
                        loginCallback.showError(message);
                    }
                });
        }
    }

    /**
     * Acts only when the current page is a MobileVerifyPage. For any other page, or when there is
     * no current page, instanceof is false and nothing happens.
     */
    public void refreshVerifyPage() {
        final BaseLoginPage view = currentPage();
        if (view instanceof MobileVerifyPage) {
            ((MobileVerifyPage) view).resendCode();
        }
    }

    /**
     * Gives a name only to modes listed here, and modes that share a page type share a name: for
     * example, both more-channel modes give "more_login". Every other mode, such as
     * LOGIN_QRCODE_LOGIN, gives null.
     */
    @Override
    protected String pageName(int index) {
        switch (LoginMode.fromIndex(index)) {
            case LOGIN_WITH_USER:
                return "token_login";
            case LOGIN_PREFER_MOBILE_FIRST_PAGE:
            case LOGIN_PREFER_MOBILE2_FIRST_PAGE:
                return "user_index";
            case LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE:
            case LOGIN_MOBILE_ONE_PASS:
                return "mobile_selfcheck";
            case LOGIN_MORE_CHANNEL_SECOND_PAGE:
            case LOGIN_MORE_CHANNEL_FIRST_PAGE:
                return "more_login";
            default:
                return null;
        }
    }
}
