package com.netease.mpay.auth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.netease.mpay.ServerAddress;
import com.netease.mpay.storage.AccountDataManager;

/**
 * The server's sign-in page of a flow: its address, for the game, this device and (for a bind)
 * the session of the user that the new sign-in binds to.
 */
public class AuthFlow {
    public enum Type {
        KK_LOGIN, GUEST_BIND_KK
    }

    private final Activity activity;
    private final String gameId;
    private final String session;
    private final Type type;

    public AuthFlow(Activity activity, String gameId, String session, Type type) {
        this.activity = activity;
        this.gameId = gameId;
        this.session = session;
        this.type = type;
    }

    /** The page's address (url, or the server's page of the flow) with the flow's values and params. */
    public String build(String url, Bundle params, boolean bind) {
        // Without a url, the page is the API prefix, then "/pages/", then the type's lowercase
        // name; for example, KK_LOGIN gives ".../pages/kk_login". The device id is read from
        // storage on every build.
        Uri.Builder page = Uri.parse(url != null ? url : ServerAddress.getApiPrefix() + "/pages/" + type.name().toLowerCase())
                .buildUpon().appendQueryParameter("game_id", gameId)
                .appendQueryParameter("device_id", new AccountDataManager(activity, gameId).getDeviceInfoStore().read().deviceId);
        // The token is added only on a bind that has a session.
        if (bind && session != null) {
            page.appendQueryParameter("token", session);
        }
        // A null bundle adds nothing. Each value is sent as String.valueOf, so null becomes
        // "null". Keys are appended, so a bundle that repeats game_id or device_id sends that name
        // twice.
        for (String key : params == null ? new java.util.HashSet<String>() : params.keySet()) {
            page.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        return page.build().toString();
    }
}
