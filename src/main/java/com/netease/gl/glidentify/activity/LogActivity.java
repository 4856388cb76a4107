package com.netease.gl.glidentify.activity;

import android.os.SystemClock;

import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen whose views are logged: each time it leaves the front, its page key, the time it was
 * shown and its page params.
 */
public abstract class LogActivity extends BaseActivity {
    protected Map<String, Object> pageParams = new HashMap<>();
    /**
     * elapsedRealtime is unaffected by wall-clock changes. For example, resumed at 10000 ms and
     * paused at 13500 ms logs 3500 ms.
     */
    private long resumeTime;

    public Map<String, Object> getPageParams() {
        return pageParams;
    }

    public abstract String getPageKey();

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is logged on every pause, so a screen shown twice logs two views.
        IDSDKLogUtils.logPageView(SystemClock.elapsedRealtime() - resumeTime, getPageKey(), getPageParams());
    }
}
