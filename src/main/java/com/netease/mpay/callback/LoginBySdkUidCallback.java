/*
 * Reports an SDK-uid login outcome: a User on success, or a code and message on failure.
 */
package com.netease.mpay.callback;

import com.netease.mpay.User;

public interface LoginBySdkUidCallback {

    /**
     * Negative codes for onFail, one for each kind of failure.
     */
    int ERR_TOO_FREQUENT = -1;
    int ERR_PARAMS = -2;
    int ERR_USER_NOT_FOUND = -3;
    int ERR_TOKEN_LOGIN = -4;

    void onSuccess(User user);

    void onFail(int code, String errorMsg);
}
