package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;

/**
 * A NetCallback that makes its result itself from the answer's data (onBodyJson, for a success and
 * a failure alike: the failure's data is then in response.result) and may take a risk block.
 */
public abstract class AbsNetCallback<T> extends NetCallback<T> {
    /** A request the server's risk control stopped (no answer of the server stand-in is one). */
    public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
        // By default a risk block is handled like any unhandled failure.
        onUnhandledFail(activity, response);
    }

    /** The answer's data as T (Gson of the callback's type argument); null without data. */
    @SuppressWarnings("unchecked")
    public T onBodyJson(String bodyStr) {
        // parse takes T from this callback's class, so a subclass needs a concrete type argument;
        // without one the result comes back as a JSONObject.
        return (T) HttpClient.parse(this, bodyStr);
    }
}
