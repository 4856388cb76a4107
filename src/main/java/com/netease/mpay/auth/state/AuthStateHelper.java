package com.netease.mpay.auth.state;

import android.content.Context;

import java.util.UUID;

/**
 * The state value of an outside app's sign-in: a new one for each attempt, kept so that the
 * app's answer can be matched to it.
 */
public class AuthStateHelper {
    private static final String PREFS = "netease_mpay_auth_state";
    private final Context context;

    public AuthStateHelper(Context context) {
        this.context = context;
    }

    public String getState() {
        // Each call makes a new value and replaces the stored one, so only the latest attempt's
        // answer can match it.
        String state = UUID.randomUUID().toString();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("state", state).apply();
        return state;
    }
}
