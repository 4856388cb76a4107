/*
 * Watches connectivity broadcasts and, when the Wi-Fi SSID changes, rebuilds the risk info on a
 * background thread through the IMobsecService proxy. The receiver, its context and the last seen
 * SSID are static, so one registration serves the whole process.
 */
package com.netease.epay.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.api.IMobsecService;
import com.netease.epay.sdk.base.api.MobsecHandler;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.NetworkUtils;

public class NetBroadCast extends BroadcastReceiver {

    private static NetBroadCast receiver;
    private static String lastSsid;
    private static Context applicationContext;

    public static void register(Context context) {
        // A second register while one is active does nothing; unregister clears both fields so
        // that register can run again.
        if (context != null && receiver == null) {
            applicationContext = context.getApplicationContext();
            receiver = new NetBroadCast();
            applicationContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Seeding the SSID means a later broadcast with that same SSID triggers no refresh.
     */
    public static void setSsid(String ssid){
        lastSsid = ssid;
    }

    public static void unregister() {
        if (applicationContext != null && receiver != null) {
            applicationContext.unregisterReceiver(receiver);
            receiver = null;
            applicationContext = null;
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            String newSsid = NetworkUtils.getWifiSsid(context);
            // A null SSID is ignored. lastSsid is updated before queuing, so repeated broadcasts
            // for the same network queue only one refresh.
            if ((newSsid != null) && !(newSsid.equals(lastSsid))) {
                LogUtil.d("epaysdk ssid changed:" + newSsid);
                lastSsid = newSsid;
                BackgroundDispatcher.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Registering before visit makes the proxy resolve to MobsecHandler even
                        // if nothing registered it earlier.
                        ApiProxyManager.get().register(IMobsecService.class, (IMobsecService) MobsecHandler.getInstance(context));
                        ApiProxyManager.get().visit(IMobsecService.class).initRiskInfo();
                    }
                });
            }
        }
    }
}
