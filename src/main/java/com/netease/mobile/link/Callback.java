/*
 * Declares status codes and a completion callback that receives a status and a verify type.
 */
package com.netease.mobile.link;

public interface Callback {
    int SUCCESS = 0;
    int CANCEL = 1;
    int ERROR_LOGIN_INVALID = 2;
    int ERROR_NETWORK = 3;
    int ERROR_UNKNOWN = 999;

    void onFinish(int status, int verifyType);
}
