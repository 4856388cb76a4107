package com.netease.epay.sdk;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ToastUtil;

/**
 * A request's answer on the main thread: success with the result parsed as T, else the failure,
 * which the caller may take itself (parseFailureBySelf); unhandled, the server's text is a toast.
 */
public abstract class NetCallback<T> {
    /** Names this request in the analytics events. */
    protected final String clientRequestId = java.util.UUID.randomUUID().toString();

    public abstract void success(FragmentActivity activity, T result);

    /**
     * Return true once the failure is taken here. The default false leaves it to onUnhandledFail.
     */
    public boolean parseFailureBySelf(NewBaseResponse response) {
        return false;
    }

    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        // Without an activity, the failure passes with no toast.
        if (activity != null) {
            ToastUtil.show(activity, response.retdesc);
        }
    }
}
