package com.netease.mpay.storage.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.storage.model.GameConfig;

/**
 * The game's input and privacy-policy settings kept on the device.
 */
public class GameConfigStore {
    private final SharedPreferences prefs;

    public GameConfigStore(Context context) {
        // One file for all games on the device, unlike the per-game account file; absent keys give
        // style 0 and a null title and address.
        prefs = context.getSharedPreferences("mpay_game_config", Context.MODE_PRIVATE);
    }

    public GameConfig load() {
        GameConfig config = new GameConfig();
        config.inputStyle = prefs.getInt("input_style", 0);
        config.privacyTitle = prefs.getString("privacy_title", null);
        config.privacyUrl = prefs.getString("privacy_url", null);
        return config;
    }
}
