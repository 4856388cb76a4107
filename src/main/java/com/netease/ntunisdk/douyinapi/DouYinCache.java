/*
 * Keeps the Douyin openId in memory and in a private SharedPreferences file, through one lazily
 * created shared instance. init must run with a Context before any stored value can be read or
 * written. Until then, putString and deleteString do nothing and getString returns an empty
 * string. getOpenId reads through the in-memory copy, saveOpenId writes both copies, and
 * clearOpenId empties both.
 */
package com.netease.ntunisdk.douyinapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class DouYinCache {

    private static DouYinCache sInstance;
    private SharedPreferences mSharedPreferences;
    /**
     * Set once by init; a later init call, even with another Context, keeps the first preferences
     * object.
     */
    private boolean hasInit = false;

    private static final String SP_NAME = "douyin_sp_cache";

    private static final String KEY_OPENID = "douyin_key_openid";


    /**
     * cached openId
     */
    public String mOpenId = null;


    private DouYinCache() {
    }

    public static DouYinCache getInstance() {
        if (sInstance == null) {
            synchronized (DouYinCache.class) {
                if (sInstance == null) {
                    sInstance = new DouYinCache();
                }
            }
        }
        return sInstance;
    }


    public void init(Context context) {
        if (hasInit || mSharedPreferences != null) {
            return;
        }
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        hasInit = true;
    }

    public void putString(String key, String value) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void deleteString(String key) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        if (mSharedPreferences == null) {
            // Returns an empty string rather than defaultValue while init has not run.
            return "";
        }
        return mSharedPreferences.getString(key, defaultValue);
    }


    public String getOpenId() {
        // An empty in-memory value counts as not cached, so after clearOpenId the next call reads
        // the preferences again.
        if (!TextUtils.isEmpty(mOpenId)) {
            return mOpenId;
        }
        mOpenId = getString(KEY_OPENID, "");
        return mOpenId;
    }


    public void saveOpenId(String openId) {
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        // A value equal to the cached one ignoring case is not written again, so an openId that
        // differs only in letter case keeps the old spelling.
        if (openId.equalsIgnoreCase(mOpenId)) {
            return;
        }
        mOpenId = openId;
        putString(KEY_OPENID, openId);
    }

    public void clearOpenId() {
        mOpenId = "";
        deleteString(KEY_OPENID);
    }

}
