package com.netease.epay.sdk.base.util;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.SdkExitKeeper;
import com.netease.epay.sdk.base.receiver.NetBroadCast;
import com.netease.epay.sdk.base.ui.IPayDialogFragment;
import com.netease.epay.sdk.pay.R;

import org.json.JSONObject;

import java.math.BigDecimal;

public class LogicUtil {
    /**
     * Never throws: a pair that JSONObject rejects, such as a NaN number, is logged and skipped,
     * and json stays as it was.
     */
    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            LogUtil.d("jsonPut " + key + ": " + e);
        }
    }

    /**
     * A pay page (IPayDialogFragment) takes the activity's content in place of the one there;
     * any other fragment opens as a dialog above it.
     */
    public static void showFragmentInActivity(Fragment fragment, FragmentActivity activity) {
        // Nothing is shown into a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String tag = fragment.getClass().getSimpleName();
        // Replace, not add, keeps a single pay page in fragment_content; the tag is the class's
        // simple name.
        if (fragment instanceof IPayDialogFragment) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, fragment, tag).commitAllowingStateLoss();
        } else {
            // Any fragment that is not a pay page must be a DialogFragment, or this cast throws
            // ClassCastException.
            showFragmentKeepAll((DialogFragment) fragment, tag, activity);
        }
    }

    /** Opens the dialog above what is shown. */
    public static void showFragmentKeepAll(DialogFragment fragment, String tag, FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            // commitAllowingStateLoss lets this run after onSaveInstanceState; the add may then be
            // missing once the activity is restored.
            activity.getSupportFragmentManager().beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    /** Copies every key of from into json. */
    public static void jsonPutAll(JSONObject json, JSONObject from) {
        for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A key that json already holds is overwritten by from's value.
            jsonPut(json, key, from.opt(key));
        }
    }

    /** A model as JSON (its Gson form); an empty object where it can't be. */
    public static JSONObject obj2JSONObject(Object obj) {
        try {
            // This goes through Gson's text and parses it back; a null obj gives "null", which
            // fails to parse and yields {}.
            return new JSONObject(SdkGson.getGson().toJson(obj));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** An amount's text as a number; zero where it is none. */
    public static BigDecimal getBigDecimalFromString(String amount) {
        try {
            return new BigDecimal(amount);
        } catch (Exception e) {
            // Example: "12.50" gives 12.50, while null, "" or "abc" give 0.
            return BigDecimal.ZERO;
        }
    }

    /** Adds the Wi-Fi network's name (ssid) to json (a new one when null). */
    public static JSONObject setSsidInfo(JSONObject json, Context context) {
        JSONObject info = json == null ? new JSONObject() : json;
        String ssid = NetworkUtils.getWifiSsid(context);
        // The ssid, null included, also goes to NetBroadCast before the field is set.
        NetBroadCast.setSsid(ssid);
        // When not on Wi-Fi, the field is an empty string rather than left out.
        jsonPut(info, "ssid", ssid == null ? "" : ssid);
        return info;
    }

    /** Adds the host's country, province and city, where it gave them. */
    public static JSONObject setCityInfos(JSONObject json, String country, String province, String city) {
        JSONObject info = json == null ? new JSONObject() : json;
        // JSONObject.put with a null value removes the key, so a part the host didn't give is
        // absent from json.
        jsonPut(info, "country", country);
        jsonPut(info, "province", province);
        jsonPut(info, "city", city);
        return info;
    }

    /** The pay's data is gone: the business ends as an internal error. */
    public static void finishPay() {
        // The host receives code FC1002 for this exit.
        SdkExitKeeper.callExitFailed("FC1002", "SDK内部出现错误退出");
    }
}
