/*
 * Keeps one shared instance whose receiver, once registerReceiver is called with a context, stores
 * the hotspot state carried by each hotspot state-change broadcast, read from its wifi_state extra
 * and logged.
 */
package com.netease.ntunisdk.extend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.ntunisdk.base.UniSdkUtils;

/** Follows the state of the device's Wi-Fi hotspot from the system's broadcasts. */
public class HotspotInfo {
    private static final String TAG = "HotspotInfo";
    private static final String WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    private static final HotspotInfo INSTANCE = new HotspotInfo();
    /**
     * -1 until the first broadcast arrives, and again whenever a broadcast carries no wifi_state
     * extra.
     */
    private int apState = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            apState = intent.getIntExtra("wifi_state", -1);
            UniSdkUtils.d(TAG, "hotspot state: " + apState);
        }
    };

    public static HotspotInfo getInstance() {
        return INSTANCE;
    }

    public void registerReceiver(Context context) {
        context.registerReceiver(receiver, new IntentFilter(WIFI_AP_STATE_CHANGED));
    }
}
