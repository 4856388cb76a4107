// Stand-in for the analytics SDK (outside; not served): a screen that names its page for click
// events, and the app key and library tag the events go out under.
package com.netease.mcount.listener;

import android.content.Context;

import java.util.Map;

public interface ITrackerHelper {
    String getTrackName(Context context);

    default Map<String, Object> getTrackProperties(Context context) {
        return null;
    }

    default String getAppKey() {
        return "";
    }

    default String getLibTag() {
        return "";
    }

    default boolean isIgnored() {
        return false;
    }

    default boolean forceReset() {
        return false;
    }
}
