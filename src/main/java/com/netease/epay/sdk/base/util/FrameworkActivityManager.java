/*
 * Keeps one shared list of live activities in creation order. SdkActivity pushes on create and
 * pops on destroy, currentActivity reads the last entry, and the bulk finish removes and finishes
 * every entry except the kept one.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The SDK's open activities, newest last (SdkActivity registers itself). */
public class FrameworkActivityManager {
    private static final FrameworkActivityManager INSTANCE = new FrameworkActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static FrameworkActivityManager getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void pop(Activity activity) {
        activities.remove(activity);
    }

    public Activity currentActivity() {
        // Null when no SDK activity is alive.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every SDK activity but the one given (null: all). */
    public void popAndFinishAllActivityExceptOne(Activity keep) {
        // Iterates over a copy because entries are removed from the list inside the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
