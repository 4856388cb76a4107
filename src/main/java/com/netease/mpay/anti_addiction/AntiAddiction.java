package com.netease.mpay.anti_addiction;

import android.app.Activity;

import com.netease.mpay.ActivityTracker;

/**
 * The anti-addiction part's state: the game's activity in front and the game's handler of extra
 * requests.
 */
public class AntiAddiction {
    private static final AntiAddiction INSTANCE = new AntiAddiction();
    /**
     * One listener per process; a later set replaces the earlier one, and null is kept as given.
     */
    private OnAASHandleExtraDataListener extraDataListener;

    public static AntiAddiction getInstance() {
        return INSTANCE;
    }

    public Activity getGameActivity() {
        // Holds no activity of its own: it is the one the tracker holds, null when none is in
        // front.
        return ActivityTracker.getInstance().getActivity();
    }

    public OnAASHandleExtraDataListener getOnAASHandleExtraDataListener() {
        return extraDataListener;
    }

    public void setOnAASHandleExtraDataListener(OnAASHandleExtraDataListener listener) {
        extraDataListener = listener;
    }
}
