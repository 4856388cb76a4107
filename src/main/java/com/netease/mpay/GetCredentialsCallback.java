package com.netease.mpay;

import java.util.Map;

/**
 * The answer of an outside app's sign-in that hands back a credential (its parameters, such as
 * "code").
 */
public interface GetCredentialsCallback {
    /**
     * Keys are as the outside app names them, such as "code".
     */
    void onSuccess(Map<String, String> params);

    void onFail(GetCredentialsErrCode errCode);
}
