package com.netease.epay.sdk.base.regegate.crypto;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A fall-back strategy's record, kept in SharedPreferences under the strategy's key: read at the
 * SDK's start (load), written at once when it changes (a crash may end the process right after).
 */
public abstract class SpBaseStrategy {
    /**
     * All strategies share this one file, kept apart by key, so every getSpKey must be distinct.
     */
    private static final String SP_NAME = "epaysdk_relegate";
    private SharedPreferences sp;
    protected boolean record;

    protected abstract String getSpKey();

    public void load(Context context) {
        // The application context keeps the store from being tied to an activity's life.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // An absent key reads as false.
        record = sp.getBoolean(getSpKey(), false);
    }

    public void updateRecord(boolean record) {
        this.record = record;
        // Before load there is no store, so the change lives in memory only and is lost with the
        // process.
        if (sp != null) {
            // commit rather than apply: it returns only after the disk write.
            sp.edit().putBoolean(getSpKey(), record).commit();
        }
    }
}
