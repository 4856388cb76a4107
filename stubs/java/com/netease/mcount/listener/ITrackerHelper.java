// Stand-in for the analytics SDK (outside; not served): a screen that names its page for click events.
package com.netease.mcount.listener;

import android.content.Context;

public interface ITrackerHelper {
    String getTrackName(Context context);
}
