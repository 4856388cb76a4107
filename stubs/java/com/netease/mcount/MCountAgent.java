// Stand-in for the analytics SDK (outside; not served): one agent per app key and channel, which
// writes each event with the basic info to the log instead of sending it, and numbers each
// transaction (one per agent).
package com.netease.mcount;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MCountAgent {
    private static final Map<String, MCountAgent> agents = new HashMap<>();
    private final Map<String, Object> basicInfo = new HashMap<>();
    private final String transactionId = UUID.randomUUID().toString();

    public static synchronized MCountAgent getInstance(String appKey, String channel) {
        String key = appKey + "/" + channel;
        MCountAgent agent = agents.get(key);
        if (agent == null) {
            agent = new MCountAgent();
            agents.put(key, agent);
        }
        return agent;
    }

    public synchronized void setBasicEventInfoMap(Map<String, Object> info) {
        basicInfo.clear();
        basicInfo.putAll(info);
    }

    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        Log.i("MCount", name + " " + values + " " + basicInfo);
    }

    public void logPageSwitch(Activity activity, String page) {
        Log.i("MCount", "page " + page);
    }

    public String getCurrentTransactionId() {
        return transactionId;
    }
}
