/*
 * ResultReceiver that holds its completion callback only weakly. On each result it calls
 * onComplete while the callback is still reachable; once the callback has been collected, or the
 * reference itself is null, results are ignored. The result code and data are not passed on.
 */
package com.netease.mobile.link;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public final class WeakResultReceiver extends ResultReceiver {

    public final WeakReference<LinkUtils.CompletionCallback> callbackRef;

    public WeakResultReceiver(Handler handler, WeakReference<LinkUtils.CompletionCallback> callbackRef) {
        super(handler);
        this.callbackRef = callbackRef;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        LinkUtils.CompletionCallback callback = null;
        if (null != callbackRef) {
            callback = callbackRef.get();
        }
        if (null != callback) {
            callback.onComplete();
        }
    }
}
