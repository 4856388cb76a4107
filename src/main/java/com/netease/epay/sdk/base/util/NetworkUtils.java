/*
 * Reads the SSID of the current Wi-Fi connection from the system Wi-Fi service.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    /** The Wi-Fi network's name, null when not on Wi-Fi. */
    public static String getWifiSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        // The system reports the SSID wrapped in double quotes; stripping them turns "office"
        // (with its quotes) into office.
        return info.getSSID().replace("\"", "");
    }
}
