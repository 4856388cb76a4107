/*
 * Drives the login screen: it picks which login page to show, keeps a history of pages for the
 * back button, and gates actions behind a privacy-agreement checkbox. Each page change goes
 * through switchPage, which shows the page through the LoginViewFactory by the mode's ordinal and
 * sets back, close and privacy-row visibility in applyPage, then pushes the mode onto the
 * PageStack. renderLayout must run first: it registers the layout as the LoginFlow page host,
 * builds the privacy views that applyPage touches, and picks the first page. Outside callers then
 * move between pages as credentials arrive, channels are chosen or verification starts, and
 * onBackPressed pops the history.
 */
package com.netease.mpay.view.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.netease.mpay.Logger;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.PrivacyAgreementDialog;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.login.LoginManager;
import com.netease.mpay.server.LoginConfig;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.view.layout.BaseLayout;
import com.netease.mpay.view.login2.BaseLoginPage;
import com.netease.mpay.view.login2.MobileVerifyPage;
import com.netease.mpay.view.login2.PageConfig;
import com.netease.mpay.view.login2.UserLoginPage;
import com.netease.mpay.view.login2.VerifyInfo;
import com.netease.mpay.view.ui.login.VerifyCodeListener;
import com.netease.mpay.view.widget.CheckBoxToggle;
import com.netease.mpay.view.widget.PageNavigator;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.LayoutCallbackHolder;
import com.netease.mpay.widget.QrCodeSupport;
import com.netease.mpay.widget.RichText;
import com.netease.mpay.widget.SafeClickListener;

import java.util.ArrayList;

public class LoginLayout extends BaseLayout<LoginParams, LoginCallback> implements LoginFlow.ChannelPageHost {
    // Widens the text view once laid out if its text would not fit
    private static void fitTextWidth(final TextView textView) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener fires on every layout pass; it waits for the first pass with a real
                // width, then unregisters itself so the check runs once.
                final int w = textView.getWidth();
                if (w <= 0) return;
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float txtWidth = textView.getPaint().measureText(textView.getText().toString());
                Logger.log("textViewOverFlowed origin: " + w + " " + txtWidth);
                // Only widens: e.g. a width of 200 px with text measuring 236.7 px sets the width
                // to 236, truncated by the int cast.
                if (w < txtWidth) {
                    ViewGroup.LayoutParams lp = textView.getLayoutParams();
                    lp.width = (int) txtWidth;
                    Logger.log("textViewOverFlowed new: " + lp.width);
                    textView.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Holds the page views addressed by LoginMode ordinal; applyPage, refreshUserPage and the
     * current-page queries all go through it.
     */
    private final LoginViewFactory pageListener = new LoginViewFactory(this);

    /**
     * Builds the agreement sentence with clickable spans: the prefix, then the privacy-rule link,
     * using the server text or the default when it is null or empty. dimEffect, used by the
     * agreement dialog, picks another link color, adds a period and, together with
     * isMobileRegister, a service-rule link.
     */
    private void setPrivacyText(TextView txv, boolean dimEffect, boolean isMobileRegister, final ServiceRuleListener listener) {
        int linkColor = ActivityUtils.getColor(activity, dimEffect ? R.color.netease_mpay__font_h5 : R.color.netease_mpay__font_h13, true);
        final ArrayList<RichText.SpanItem> links = new ArrayList<RichText.SpanItem>();
        StringBuilder sb = new StringBuilder();
        sb.append(PluginHolder.getString(activity, isMobileRegister ? R.string.netease_mpay__mobile_register_privacy_agreed :
                R.string.netease_mpay__privacy_agreed));
        // Span bounds come from the builder length before and after each append, so they index the
        // final string; e.g. a 10-char prefix and 6-char rule text give the span 10 to 16.
        int start = sb.length();
        String privacyRuleText = this.params.privacyRuleText;
        sb.append(TextUtils.isEmpty(privacyRuleText) ? PluginHolder.getString(activity, R.string.netease_mpay__privacy_rule_text) : privacyRuleText);
        links.add(new RichText.ClickableSpanRange(start, sb.length(), linkColor, new SafeClickListener() {
            @Override
            public void onSafeClick(View widget) {
                callback.openPrivacyRule();
            }
        }));
        if (dimEffect && isMobileRegister) {
            sb.append(PluginHolder.getString(activity, R.string.netease_mpay__and2));
            start = sb.length();
            sb.append(PluginHolder.getString(activity, R.string.netease_mpay__service_rule_text));
            links.add(new RichText.ClickableSpanRange(start, sb.length(), linkColor, new SafeClickListener() {
                @Override
                public void onSafeClick(View widget) {
                    // The service-rule link goes to the given listener, falling back to the
                    // callback only when none is passed.
                    if (listener == null) {
                        callback.openServiceRule();
                        return;
                    }
                    listener.onOpenServiceRule();
                }
            }));
        }
        if (dimEffect) {
            sb.append(PluginHolder.getString(activity, R.string.netease_mpay__period));
        }
        RichText.apply(txv, sb.toString(), links);
    }

    /**
     * Read once in renderLayout from the server id; decides whether an unagreed action gets the
     * agreement dialog or only a toast, and whether the tip watcher is installed.
     */
    private boolean privacyEnabled;

    private void notifyPrivacyChecked(boolean checked) {
        callback.setAgreed(checked);
    }

    private View privacyContainer;
    CheckBoxToggle privacyCheckBox;

    private PageNavigator privacyTip;

    /**
     * Both the whole row and the rule text toggle the box, so a tap anywhere on the row flips the
     * agreement and reports it to the callback.
     */
    private void initPrivacyViews() {
        privacyContainer = activity.findViewById(R.id.netease_mpay__privacy_checkbox_content);
        SafeClickListener safeListener = new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
                notifyPrivacyChecked(privacyCheckBox.isChecked());
            }
        };
        privacyContainer.setOnClickListener(safeListener);
        TextView all = (TextView) privacyContainer.findViewById(R.id.netease_mpay__privacy_rule);
        all.setOnClickListener(safeListener);
        // Keeps the link spans from showing a highlight when tapped.
        all.setHighlightColor(Color.TRANSPARENT);
        setPrivacyText(all, false, false, null);
        fitTextWidth(all);
        View private_ck = privacyContainer.findViewById(R.id.netease_mpay__rule_selected);
        View private_uck = privacyContainer.findViewById(R.id.netease_mpay__rule_unselected);
        // Built from the checked and unchecked views plus params.agreeRequired; its change
        // listener also reports to the callback.
        privacyCheckBox = new CheckBoxToggle(private_ck, private_uck, params.agreeRequired).setListener(new CheckBoxToggle.CheckBoxToggleListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                notifyPrivacyChecked(checked);
            }
        });
        // Anchored to the rule text; shown or dismissed by the layout watcher installed in
        // renderLayout.
        privacyTip = new PageNavigator(activity, all);
    }

    /**
     * History of modes for back navigation; resolveChannelPage treats a null current as no page
     * shown yet.
     */
    private final PageStack pageState = new PageStack();

    /**
     * A null mode changes nothing, and pageVisible only sets the back button. The listed modes
     * hide the privacy row, and LOGIN_DOUYIN_MIGRATE also hides the close button; any other mode
     * shows both, returning early so the row stays visible.
     */
    private void applyPage(LoginMode mode, boolean pageVisible) {
        if (mode == null) {
            return;
        }
        pageListener.switchTo(mode.getOrdinal());
        showBackButton(pageVisible);
        switch (mode) {
            case LOGIN_MOBILE2_VERIFY:
            case LOGIN_URS_CHANNEL:
            case LOGIN_WITH_USER:
            case LOGIN_MOBILE_ONE_PASS:
            case LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE:
            case LOGIN_QRCODE_LOGIN:
            case LOGIN_DOUYIN_CLOUD_MIGRATE:
                showCloseButton(true);
                break;
            case LOGIN_DOUYIN_MIGRATE:
                showCloseButton(false);
                break;
            default:
                showCloseButton(true);
                privacyContainer.setVisibility(View.VISIBLE);
                return;
        }
        privacyContainer.setVisibility(View.GONE);
    }

    public LoginLayout(Activity activity, LoginParams params, LoginCallback callback, LayoutCallbackHolder.LayoutCallback dialogHolder) {
        super(activity, params, callback, R.layout.netease_mpay__login, dialogHolder);
    }

    @Override
    protected void renderLayout() {
        // Starts with no back button, and the layout is registered as LoginFlow's page host for
        // its ChannelPageHost calls.
        showBackButton(false);
        LoginFlow.getInstance().pageHost = this;

        privacyEnabled = LoginConfig.ServerConfigKeys.isEnabled(params.serverId);
        // Must precede the first switchPage, since applyPage sets the privacy row's visibility.
        initPrivacyViews();
        // In mock mode the mock entry sits at the bottom of the history, so backing out onto it
        // sends a CancelResult; the real first page is shown with a back button.
        if (params.mockEnabled) {
            pageState.push(LoginMode.LOGIN_OUT_AUTH_LOGIN_PAGE_MOCK, true);
            switchPage(resolveLoginPage(), true, true);
        } else {
            // Otherwise the first page has no back button: the default login page when
            // isSingleDouyinAccount holds, which includes having no accounts; the QR code page
            // when supported and the only account has channel type 17; else the saved-user page.
            switchPage(params.isSingleDouyinAccount() ? resolveLoginPage() :
                            QrCodeSupport.isSupported() && params.hasSingleSpecialAccount() ? LoginMode.LOGIN_QRCODE_LOGIN : LoginMode.LOGIN_WITH_USER,
                    false, true);
        }
        // The watcher stays registered and re-checks on every layout pass, so the tip follows both
        // the row's visibility and the checkbox state.
        if (privacyEnabled) {
            privacyContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (privacyContainer != null && privacyCheckBox != null) {
                        if (privacyContainer.getVisibility() == View.VISIBLE && !privacyCheckBox.isChecked()) {
                            Logger.log("LoginLayout renderLayout mLoginPrivacyTip.show();");
                            privacyTip.show();
                        } else {
                            Logger.log("LoginLayout renderLayout mLoginPrivacyTip.dismiss();");
                            privacyTip.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * addToHistory feeds only the back-button visibility in applyPage; switchPrePage is the flag
     * handed to PageStack.push. The view changes before the mode is pushed.
     */
    void switchPage(LoginMode mode, boolean addToHistory, boolean switchPrePage) {
        applyPage(mode, addToHistory);
        pageState.push(mode, switchPrePage);
    }

    /**
     * Cloud login wins, then the QR page when supported and enabled in the channel data, else the
     * channel-based choice.
     */
    private LoginMode resolveLoginPage() {
        if (LoginManager.getInstance().isCloudLogin()) {
            return LoginMode.LOGIN_DOUYIN_CLOUD;
        }
        if (QrCodeSupport.isSupported() && params.channelInfo.qrCodeLogin) {
            return LoginMode.LOGIN_QRCODE_LOGIN;
        }
        return resolveChannelPage();
    }

    /**
     * A single channel decides the page only when channelList and getChannels both hold exactly
     * one entry, and only for types 7, 14, 1 and 30; anything else falls to the preference checks.
     * Example: one channel of type 7 with no credentials yields LOGIN_MOBILE_CHANNEL, which
     * onCredentialsChanged later swaps for LOGIN_MOBILE_ONE_PASS.
     */
    private LoginMode resolveChannelPage() {
        if (params.channelInfo.showMoreChannels) {
            return LoginMode.LOGIN_MORE_CHANNEL_FIRST_PAGE;
        }
        ArrayList<ChannelInfo> channels = params.channelInfo.getChannels();
        ChannelInfo oneKeyPass =
                1 == params.channelInfo.channelList.size() && channels != null && 1 == channels.size() ? channels.get(0) : null;
        if (oneKeyPass != null && 7 == oneKeyPass.type) {
            return params.loginConfig != null ? LoginMode.LOGIN_MOBILE_ONE_PASS : LoginMode.LOGIN_MOBILE_CHANNEL;
        } else {
            if (oneKeyPass != null && 14 == oneKeyPass.type) {
                return LoginMode.LOGIN_MOBILE2_CHANNEL;
            }
            if (oneKeyPass != null && 1 == oneKeyPass.type) {
                return LoginMode.LOGIN_MORE_CHANNEL_FIRST_PAGE;
            }
            if (oneKeyPass != null && 30 == oneKeyPass.type) {
                return LoginMode.LOGIN_DOUYIN_CLOUD;
            }
            if (params.channelInfo.isPreferred(activity, 7)) {
                // The one-pass first page is picked only for the very first page and only with
                // credentials; later switches get the plain preferred-mobile page.
                return pageState.current == null && params.loginConfig != null ? LoginMode.LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE :
                        LoginMode.LOGIN_PREFER_MOBILE_FIRST_PAGE;
            } else if (params.channelInfo.isPreferred(activity, 14)) {
                return LoginMode.LOGIN_PREFER_MOBILE2_FIRST_PAGE;
            } else {
                return LoginMode.LOGIN_MORE_CHANNEL_FIRST_PAGE;
            }
        }
    }

    /**
     * Stores the listener, then shows the migrate page without a back button; applyPage hides both
     * the close button and the privacy row for it.
     */
    public void setMigrateListener(PhoneSelectListener phoneSelectListener) {
        this.migrateListener = phoneSelectListener;
        switchPage(LoginMode.LOGIN_DOUYIN_MIGRATE, false, false);
    }

    /**
     * Uses the checkbox's current state as the agreement.
     */
    public void runIfAgreed(Runnable runnable) {
        runAfterPrivacyCheck(runnable, privacyCheckBox.isChecked(), false, null);
    }

    void runAfterAgreement(Runnable runnable, boolean agreed) {
        runAfterPrivacyCheck(runnable, agreed, false, null);
    }

    /**
     * An agreed action runs at once, whatever privacyEnabled is. Otherwise, with privacy enabled,
     * the agreement dialog is shown in its dim style: agreeing checks the box, reports it and runs
     * the action, while cancelling drops it.
     */
    public void runAfterPrivacyCheck(final Runnable runnable, boolean agreed, final boolean isMobileRegister, final ServiceRuleListener listener) {
        // With privacy disabled for this server, an action not yet agreed to never runs; only a
        // tip is shown.
        if (!privacyEnabled && !agreed) {
            callback.showToast(PluginHolder.getString(activity, R.string.netease_mpay__agree_rule_to_login));
            return;
        }
        if (agreed) {
            runnable.run();
            return;
        }
        PrivacyAgreementDialog dlg = new PrivacyAgreementDialog(activity, false, false, new PrivacyAgreementDialog.AgreementCallback() {
            @Override
            public void onAgree() {
                privacyCheckBox.setChecked(true);
                notifyPrivacyChecked(true);
                runnable.run();
            }

            @Override
            public void onBindRuleText(TextView ruleTxv) {
                setPrivacyText(ruleTxv, true, isMobileRegister, listener);
            }

            @Override
            public void onCancel() {

            }
        });
        dlg.show();
    }

    PhoneSelectListener migrateListener;

    /**
     * Set by startMobileVerify together with verifyCallback, before the verify page is switched
     * to.
     */
    String mobile;

    AccountSelectListener verifyCallback;

    public void startMobileVerify(String mobile, AccountSelectListener listener) {
        this.mobile = mobile;
        this.verifyCallback = listener;
        // The verify page is shown with a back button and pushed onto the history.
        switchPage(LoginMode.LOGIN_MOBILE2_VERIFY, true, true);
    }

    public void onCredentialsChanged(String key, String secret, String ts) {
        // Sets params.loginConfig, so later page choices in resolveChannelPage can pick one-pass
        // pages.
        params.setLoginParams(key, secret, ts);

        // Read before the pop; it decides the back button on the swapped page.
        boolean animated = !pageState.isQueueDrained();

        LoginMode mode = pageState.current;

        // Only the two pages that lacked credentials are swapped for their one-pass forms; any
        // other current page is left as it is, in its place in the history.
        if (LoginMode.LOGIN_PREFER_MOBILE_FIRST_PAGE == mode) {
            mode = LoginMode.LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE;
        } else if (LoginMode.LOGIN_MOBILE_CHANNEL == mode) {
            mode = LoginMode.LOGIN_MOBILE_ONE_PASS;
        } else {
            return;
        }

        // The swapped page takes the place of the one popped here.
        pageState.pop();
        switchPage(mode, animated, true);
    }

    public void refreshUserPage() {
        // Acts only when the user-login slot holds a UserLoginPage. If isSingleDouyinAccount now
        // holds, including an empty account list, the history is reset to the default page instead
        // of refreshing.
        BaseLoginPage pageView = pageListener.pageAt(LoginMode.LOGIN_WITH_USER.getOrdinal());
        if (pageView instanceof UserLoginPage) {
            if (params.isSingleDouyinAccount()) {
                resetToDefaultPage();
            } else {
                UserLoginPage page = (UserLoginPage) pageView;
                page.setParams(buildUserLoginParams());
                page.refresh();
            }
        }
    }

    public void setCloudMigrateListener(PhoneSelectListener cloudListener) {
        this.migrateListener = cloudListener;
        switchPage(LoginMode.LOGIN_DOUYIN_CLOUD_MIGRATE, false, false);
    }

    public void popPage() {
        // Delegates to the factory; pageState is not popped here.
        pageListener.popPage();
    }

    public void showSecondChannelPage() {
        switchPage(LoginMode.LOGIN_MORE_CHANNEL_SECOND_PAGE, true, true);
    }

    public void resetToDefaultPage() {
        // Clears the history first, then shows the default page without a back button;
        // showDefaultPage keeps the history and shows the back button.
        pageState.clear();
        switchPage(resolveLoginPage(), false, true);
    }

    public void showDefaultPage() {
        switchPage(resolveLoginPage(), true, true);
    }

    public void switchToMobilePage() {
        boolean animated = !pageState.isQueueDrained();

        // Pops the current mode and pushes its non-one-pass form: QR code or preferred one-pass
        // becomes the preferred-mobile first page, and one-pass becomes the mobile channel page.
        // Other modes switch nothing.
        LoginMode mode = pageState.pop();

        if (LoginMode.LOGIN_QRCODE_LOGIN == mode ||
                LoginMode.LOGIN_PREFER_MOBILE_ONE_PASS_FIRST_PAGE == mode) {
            mode = LoginMode.LOGIN_PREFER_MOBILE_FIRST_PAGE;
        } else if (LoginMode.LOGIN_MOBILE_ONE_PASS == mode) {
            mode = LoginMode.LOGIN_MOBILE_CHANNEL;
        } else {
            return;
        }

        switchPage(mode, animated, true);
    }

    public void showChannelPage() {
        switchPage(resolveChannelPage(), true, true);
    }

    public boolean isQrCodeLogin() {
        return pageState.current == LoginMode.LOGIN_QRCODE_LOGIN;
    }

    public boolean isUserLoginShown() {
        return pageState.current == LoginMode.LOGIN_WITH_USER;
    }

    public void onBackPressed() {
        // A current page that handles back itself consumes the press. Otherwise the top mode is
        // popped; landing on the mock entry cancels the login through a CancelResult, else the new
        // top page is re-shown with a back button only while history remains.
        if (isDialogShowing()) {
            return;
        }
        pageState.pop();
        if (pageState.current == LoginMode.LOGIN_OUT_AUTH_LOGIN_PAGE_MOCK) {
            callback.startActivityIntent(new CancelResult());
        } else {
            applyPage(pageState.current,
                    !pageState.isQueueDrained());
        }
    }

    /** The account-and-password channel (1) has its page here. */
    @Override
    public boolean openChannelPage(int type) {
        if (type != 1) {
            return false;
        }
        switchPage(LoginMode.LOGIN_URS_CHANNEL, true, true);
        return true;
    }

    public void showVerifyCode(String mobile, final VerifyCodeListener listener) {
        // Adapts the code listener to the verify page: a selected VerifyCode goes to onSubmit and
        // account-id selections are ignored. onSendCode(null) is called right after the page is
        // switched.
        startMobileVerify(mobile, new AccountSelectListener() {
            @Override
            public void onAccountSelected(VerifyInfo.VerifyCode verifyCode) {
                listener.onSubmit(verifyCode.code);
            }

            @Override
            public void onAccountIdSelected(String accountId) {
            }
        });
        listener.onSendCode(null);
    }

    /** The one-pass page takes a new tap after a failed login. */
    public void resetOneClick() {
        // Re-selects the current mode's page in the factory without touching the history.
        if (pageListener.currentPage() instanceof PageConfig) {
            pageListener.switchTo(pageState.current.getOrdinal());
        }
    }

    public void finishVerify() {
        // Only a MobileVerifyPage that is currently shown is told to finish.
        if (pageListener.currentPage() instanceof MobileVerifyPage) {
            ((MobileVerifyPage) pageListener.currentPage()).finishVerify();
        }
    }

    public boolean hasActivePage() {
        // The same test that decides the back button in onBackPressed and the credential swaps.
        return !pageState.isQueueDrained();
    }

    UserLoginPage.UserLoginParams buildUserLoginParams() {
        // The third value is the negation of shouldShowLogin: true under cloud login or when
        // channels are present.
        return new UserLoginPage.UserLoginParams(
                params.accountConfig,
                params.accountList,
                !params.shouldShowLogin());
    }

    public boolean isPrivacyChecked() {
        return privacyCheckBox.isChecked();
    }

    public boolean isDialogShowing() {
        // Answers by calling the current page's handleBackPressed, so true means the page took the
        // back press; false when no page is current.
        BaseLoginPage pageView = pageListener.currentPage();
        return pageView != null ? pageView.handleBackPressed() : false;
    }

    public boolean isPageVisible() {
        BaseLoginPage pageView = pageListener.currentPage();
        return pageView != null ? pageView.isPageShowing() : false;
    }
}
