package com.netease.mpay.data.model;

import android.text.TextUtils;

import com.netease.mpay.data.entity.AccountInfo;

/**
 * Rules on saved accounts.
 */
public class AccountUtils {
    /** An account that has a mobile number and no token left logs in again by mobile. */
    public static boolean needsMobileLogin(AccountInfo account) {
        // A null account, or one with no mobile, never qualifies; an empty token counts as none.
        return account != null && !TextUtils.isEmpty(account.mobile) && TextUtils.isEmpty(account.token);
    }
}
