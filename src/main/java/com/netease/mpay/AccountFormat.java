package com.netease.mpay;

import android.content.Context;
import android.text.TextUtils;

/**
 * The form of an account name that the account-and-password login takes: an e-mail address or a
 * mobile number.
 */
public class AccountFormat {
    public static boolean isValid(String account) {
        // Either one @ followed later by a dot, with no spaces, or eleven digits starting with 1,
        // as in 13800000000.
        return !TextUtils.isEmpty(account) && (account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || account.matches("1\\d{10}"));
    }

    public static String getErrorTip(Context context, String gameId, int templateId, int channel) {
        // gameId and channel are not used; the template's argument is the account label string.
        return PluginHolder.getString(context, templateId, PluginHolder.getString(context, R.string.netease_mpay__login_urs_account));
    }
}
