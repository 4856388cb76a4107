/*
 * Shows the one-key login screen. onCreate loads the account data manager, the SDK config and the
 * stored accounts, and notes whether the intent carried a mobile hint. It then starts a one-pass
 * check whose result always builds the view through showOnePassView. The view lists the channel's
 * login options plus the intent's mobile and account. One-pass info is added only for a known
 * account whose phone fits the hint. The package-visible fields are shared with LoginViewListener
 * and its callbacks. Close and back also report result code 1 through ErrorNotifier.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.OnePassChecker;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginIntent;
import com.netease.mpay.login.LoginSession;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.stats.LoginStats;
import com.netease.mpay.view.login.OneKeyView;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.LoginMonitor;

public class OnePassLoginActivity extends BaseLoginActivity {
    /**
     * This is set only in showOnePassView. Callbacks that touch it, such as SmsVerifyCallback,
     * rely on the view having been shown first.
     */
    OneKeyView oneKeyView;
    AccountDataManager accountManager;
    SdkConfig loginConfig;
    AccountDataManager.Accounts accountStore;
    private OneKeyView.Builder viewBuilder;
    private boolean hasPhoneHint;

    public OnePassLoginActivity(FragmentActivity activity) {
        super(activity);
    }

    private void showOnePassView(String phone, String accountId) {
        // 支持的登录渠道
        viewBuilder = new OneKeyView.Builder(ChannelListResp.load(activity, ((LoginIntent) intentData).getGameId()).getChannelDetail(7).getAllChannels()).setMobile(((LoginIntent) intentData).mobile).setAccount(((LoginIntent) intentData).account);
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accountId)) {
            AccountInfo accountData = accountStore.findAccount(accountId);
            // If the intent gave a mobile, one-pass info is shown only when the returned phone
            // matches it under isSameMaskedPhone. Without a hint, any known account qualifies.
            if (accountData != null && (!hasPhoneHint || isSameMaskedPhone(phone, ((LoginIntent) intentData).mobile))) {
                viewBuilder.setOnePassInfo(phone, accountData.username, accountData.id, loginConfig.onePassOption);
            }
        }
        oneKeyView = new OneKeyView(activity, viewBuilder, new LoginViewListener(this), createViewConfig(loginConfig));
        oneKeyView.show();
        LoginStats.getInstance().onChannelClicked(14, false);
        LoginMonitor.start();
    }

    /**
     * 传入有效的带掩码的电话号码
     */
    private static boolean isSameMaskedPhone(String maskedPhone, String phone) {
        // Both strings need 7 or more characters, because the check compares the first 3 and the
        // last 4. For example, "138****5678" and "13812345678" share "138" and "5678", so the
        // result is true.
        if (TextUtils.isEmpty(maskedPhone) || TextUtils.isEmpty(phone) || maskedPhone.length() < 7 || phone.length() < 7) {
            return false;
        }
        return TextUtils.equals(maskedPhone.substring(0, 3), phone.substring(0, 3)) && TextUtils.equals(maskedPhone.substring(maskedPhone.length() - 4), phone.substring(phone.length() - 4));
    }

    /** A request of this screen failed: its text over the screen, which stays for another try. */
    void openErrorLogin(RequestCallback.LoginError error, String message, Object extra) {
        getDialogHelper().showMessage(message);
    }

    @Override
    public void onCloseClicked() {
        super.onCloseClicked();
        ErrorNotifier.report(1, 0);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createIntentData(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = new AccountDataManager(activity, ((LoginIntent) intentData).getGameId());
        loginConfig = accountManager.config().getSdkConfig();
        accountStore = accountManager.accounts();
        // hasPhoneHint is used twice: it changes how the check starts, and later it requires the
        // phone to match.
        hasPhoneHint = !TextUtils.isEmpty(((LoginIntent) intentData).mobile);
        // The callback ignores directFlow and passes even empty phone or id on to showOnePassView,
        // so the screen is shown whatever the check returns.
        OnePassChecker onePassChecker = new OnePassChecker(activity, ((LoginIntent) intentData).getGameId(), LoginSession.getInstance().getLoginScene(), new OnePassChecker.Callback() {
            @Override
            public void onResult(boolean directFlow, String phone, String accountId) {
                showOnePassView(phone, accountId);
            }
        });
        // The first argument is false only when a hint exists and loginConfig.checkMobileHint is
        // set.
        onePassChecker.start(!hasPhoneHint || !loginConfig.checkMobileHint, true);
    }


    protected LoginIntent createIntentData(Intent intent) {
        return new LoginIntent(intent);
    }

    @Override
    public void onReturnClicked() {
        super.onReturnClicked();
        ErrorNotifier.report(1, 0);
    }
}
