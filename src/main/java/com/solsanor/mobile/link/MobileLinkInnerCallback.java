/*
 * Error codes and callbacks through which the link flow reports a mobile number, failure, logout,
 * close or web view request.
 */
package com.solsanor.mobile.link;

public interface MobileLinkInnerCallback {
    int CANCEL = 100;
    int ERROR_PARAM = 101;
    int ERROR_INIT = 102;
    int ERROR_NETWORK = 103;
    int ERROR_SERVER = 105;
    int ERROR_UNKNOWN = 106;

    void onSuccess(String linkMobile);

    void onFailure(int errorCode);

    void onLogout();

    void onClose();

    void onOpenWebView(String serviceProviderType);
}
