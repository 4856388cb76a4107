// Stand-in for the maker's pay-confirm SDK (outside, not served): the answer of its calls.
package com.netease.payconfirm;

public interface ConfirmApiCallback {
    void onFailed(int code, String message);

    void onSuccess(PayQrCodeInfo qrCodeInfo);
}
