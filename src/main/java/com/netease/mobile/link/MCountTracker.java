/*
 * Lazily created singleton that sends click events to the MCount analytics agent. appKey and
 * appChannel must be set before any logging, because getAgent passes them on every call.
 * basicEventInfo is one shared map carrying the user id, and it is pushed to the agent whole
 * whenever the id changes.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mcount.MCountAgent;
import com.netease.mcount.listener.ITrackerHelper;

import java.util.HashMap;

public final class MCountTracker {

    public static MCountTracker instance = null;

    public String appKey;
    public String appChannel;
    public final HashMap<String, Object> basicEventInfo = new HashMap<>();

    /**
     * A null userId removes the key rather than storing null; either way the full map is sent to
     * the agent again.
     */
    public final synchronized void setUserId(String userId) {
        if (userId != null) {
            basicEventInfo.put("user_id", userId);
            getAgent().setBasicEventInfoMap(basicEventInfo);
        } else {
            basicEventInfo.remove("user_id");
            getAgent().setBasicEventInfoMap(basicEventInfo);
        }
    }

    public boolean initialized = false;

    public synchronized static MCountTracker getInstance() {
        if (instance == null) {
            instance = new MCountTracker();
        }

        return instance;
    }

    public final void logClick(Context context, String button) {
        // A context that does not implement ITrackerHelper logs nothing, because the page name
        // comes from it.
        if (context instanceof ITrackerHelper) {
            logClickEvent(context, ((ITrackerHelper) context).getTrackName(context), button);
        }
    }

    public final void logClickEvent(Context context, String pageName, String clickName) {
        // Events with an empty page name or button name are dropped before any map is built.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(clickName)) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("button_name", clickName);
        getAgent().logEvent(context, "click", map);
    }

    public final MCountAgent getAgent() {
        return MCountAgent.getInstance(this.appKey, this.appChannel);
    }
}
