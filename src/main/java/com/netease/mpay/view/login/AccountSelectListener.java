/*
 * Callback through which a verification page reports the chosen code or account ID.
 */
package com.netease.mpay.view.login;

import com.netease.mpay.view.login2.VerifyInfo;

public interface AccountSelectListener {
    void onAccountSelected(VerifyInfo.VerifyCode verifyCode);

    void onAccountIdSelected(String accountId);
}
