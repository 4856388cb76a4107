/*
 * Holds at most one share callback and one authorization callback in a static map keyed by fixed
 * strings, behind a lazily created singleton. Attaching a callback replaces any earlier one of the
 * same kind. onShareFinish and onAuth look up the current callback and call its onFinish, and do
 * nothing when none is attached.
 */
package com.netease.ntunisdk.douyinapi;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ListenerManager {
    private static ListenerManager sInstance;
    private static ConcurrentHashMap<String, Callback<String>> mCallbacks = new ConcurrentHashMap<>();
    private static final String TAG = "DouYinShare";


    private static final String KEY_SHARE_CALLBACK = "SHARE_CALLBACK";
    private static final String KEY_AUTH_CALLBACK = "AUTH_CALLBACK";

    public static ListenerManager getInstance() {
        if (sInstance == null) {
            synchronized (ListenerManager.class) {
                if (sInstance == null) {
                    sInstance = new ListenerManager();
                }
            }
        }
        return sInstance;
    }


    private ListenerManager() {

        UniSdkUtils.d(TAG, "ListenerManager init");
    }

    public void attachShareCallback(Callback<String> callback) {
        attachCallback(KEY_SHARE_CALLBACK, callback);
        UniSdkUtils.d(TAG, "attachShareCallback :" + callback + ", callbacks:" + mCallbacks.size());
    }

    public void attachAuthCallback(Callback<String> callback) {
        attachCallback(KEY_AUTH_CALLBACK, callback);
        UniSdkUtils.d(TAG, "attachAuthCallback :" + callback + ", callbacks:" + mCallbacks.size());

    }


    /**
     * Only the authorization callback can be removed; the share callback stays until it is
     * replaced.
     */
    public void disAttachAuthCallback() {
        mCallbacks.remove(KEY_AUTH_CALLBACK);
    }

    /**
     * A null callback makes ConcurrentHashMap.put throw a NullPointerException.
     */
    public synchronized void attachCallback(String key, Callback<String> callback) {
        mCallbacks.put(key, callback);
    }

    public void onShareFinish(int errorCode, String errorMsg) {
        Callback<String> callback = mCallbacks.get(KEY_SHARE_CALLBACK);
        if (callback != null) {
            // Share results pass an empty string in the slot where onAuth passes the authorization
            // code.
            callback.onFinish("onShareFinish", "", errorCode, errorMsg);
        }
    }

    public void onAuth(String authCode, int errorCode, String errorMsg) {
        Callback<String> callback = mCallbacks.get(KEY_AUTH_CALLBACK);
        UniSdkUtils.d(TAG, "onAuth:" + callback + ", backs:" + mCallbacks.size());
        if (callback != null) {
            callback.onFinish("onAuthFinish", authCode, errorCode, errorMsg);
        }
    }

}
