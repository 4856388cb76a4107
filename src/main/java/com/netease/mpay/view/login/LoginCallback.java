/*
 * Callbacks the login layout makes into its host: messages and dialogs, the agreement state, rule
 * pages, launching intents and login results. In the shown layout, setAgreed follows every change
 * of the privacy checkbox, showToast carries the must-agree tip, and startActivityIntent receives
 * a CancelResult when back leads onto the mock entry page.
 */
package com.netease.mpay.view.login;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.QrCodeLoginIntent;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.view.layout.BaseLoginView;
import com.netease.mpay.view.login2.UrsLoginPage;

public interface LoginCallback extends BaseLoginView {
    void setChannelIcon(ImageView icon, int channelType);

    void showToast(String msg);

    void showConfirmDialog(String title, String message,
                           DialogInterface.OnClickListener positiveListener,
                           String extraButtonTitle,
                           DialogInterface.OnClickListener extraButtonListener,
                           boolean hasAgree);

    void showDialog(String title, String message, UrsLoginPage.LoginCallback loginCallback);

    void bindChannelView(View contentView, TextView nameTextView, ChannelInfo channelInfo);

    /**
     * 绑定渠道
     */
    void bindChannel(View view, ChannelInfo channelInfo);

    /**
     * 拉起activity
     */
    void startActivityIntent(final ActivityIntent intent);

    void showOptionDialog(QrCodeLoginIntent.Mode loginActivityCallback);

    /**
     * Called with the new state each time the privacy checkbox is toggled, or checked through the
     * agreement dialog.
     */
    void setAgreed(boolean agreed);

    boolean isAgreed();

    void bindChannelLabel(View view, TextView nameTextView, ChannelInfo channelInfo);

    void onAccountRemoved(AccountInfo account);

    void onErrorCode(int code);

    void onAccountSelected(AccountInfo accountInfo);

    void showStatusText(String message);

    boolean isLoading();

    void showMessage(String message);

    void onLoginError(String message);

    void showHint(String message);

    void onLoginSuccess();

    /**
     * Reached from the privacy-rule link; openServiceRule is the fallback for the service-rule
     * link when no ServiceRuleListener is given.
     */
    void openPrivacyRule();

    void openServiceRule();

    void refreshPage();

    void finishPage();
}
