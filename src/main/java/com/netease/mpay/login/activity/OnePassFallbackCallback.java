/*
 * Handles the one-pass check that starts when the user taps one-pass. When both phone and account
 * id come back and that account is stored locally, the view is updated with the phone and account.
 * Every other outcome shows a toast that suggests another login method.
 */
package com.netease.mpay.login.activity;

import android.text.TextUtils;

import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.OnePassChecker;
import com.netease.mpay.data.entity.AccountInfo;

class OnePassFallbackCallback implements OnePassChecker.Callback {
    final LoginViewListener listener;

    OnePassFallbackCallback(LoginViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean directFlow, String phone, String accountId) {
        // An empty phone, an empty id or an unknown account all fall through to the toast.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(accountId)) {
            AccountInfo entry = listener.host.accountStore.findAccount(accountId);
            if (entry != null) {
                listener.host.oneKeyView.updateOnePassInfo(phone, entry.username, entry.id, listener.host.loginConfig.onePassOption);
                return;
            }
        }
        listener.host.toast(PluginHolder.getString(listener.host.activity, R.string.netease_mpay__one_pass_login_fail_switch_other_login));
    }
}
