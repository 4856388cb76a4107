/*
 * Keeps each game's login config in its own SharedPreferences file ("mpay_" plus the game id),
 * under the key "login_config". put stores the raw JSON text, and get parses it through
 * LoginConfigRequest.read. get returns a fresh empty ChannelListResp when nothing is stored yet or
 * the stored text is not valid JSON.
 */
package com.netease.mpay;

import android.content.Context;

import com.netease.mpay.auth.LoginConfigRequest;
import com.netease.mpay.server.response.ChannelListResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login config the server last gave each game (ChannelListResp), kept on the device across
 * starts; an empty config before the first.
 */
public class ChannelListStore {
    private static final ChannelListStore INSTANCE = new ChannelListStore();

    public static ChannelListStore getInstance() {
        return INSTANCE;
    }

    public ChannelListResp get(Context context, String gameId) {
        String text = context.getSharedPreferences("mpay_" + gameId, Context.MODE_PRIVATE).getString("login_config", null);
        try {
            return text == null ? new ChannelListResp() : LoginConfigRequest.read(new JSONObject(text));
        } catch (JSONException e) {
            Logger.logException(e);
            return new ChannelListResp();
        }
    }

    public void put(Context context, String gameId, JSONObject json) {
        // apply updates the in-memory preferences at once, so a following get sees the new config
        // before it reaches disk.
        context.getSharedPreferences("mpay_" + gameId, Context.MODE_PRIVATE).edit().putString("login_config", json.toString()).apply();
    }
}
