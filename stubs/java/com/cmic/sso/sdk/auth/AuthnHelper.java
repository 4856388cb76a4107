// Stand-in for the carrier's network check SDK (outside; not served): which carrier the SIM is on
// (from its MCC-MNC: 1 mobile, 2 unicom, 3 telecom, 0 unknown) and whether mobile data is on
// (networktype 1 data, 2 wifi only, 0 none). A device without SIM data takes the MCC-MNC from the
// system property quicklogin.sim.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private AuthnHelper() {
    }

    public static AuthnHelper getInstance(Context context) {
        return new AuthnHelper();
    }

    public JSONObject getNetworkType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null || telephony.getSimOperator() == null ? "" : telephony.getSimOperator();
        if (operator.isEmpty()) {
            operator = System.getProperty("quicklogin.sim", "");
        }
        int operatorType = 0;
        if (operator.matches("4600[027]")) {
            operatorType = 1;
        } else if (operator.matches("4600[16]")) {
            operatorType = 2;
        } else if (operator.matches("460(03|05|11)")) {
            operatorType = 3;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        int networkType = 0;
        if (info != null && info.isConnected()) {
            networkType = info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("operatortype", operatorType);
            json.put("networktype", networkType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
