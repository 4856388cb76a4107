package com.netease.mpay.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.entity.AccountList;
import com.netease.mpay.storage.model.DeviceInfo;
import com.netease.mpay.storage.model.SdkConfig;

import org.json.JSONException;

import java.util.List;

/**
 * What this device keeps for one game: its accounts (the last one logged in first), the device's
 * id with the server, and the game's settings. Kept in the app's preferences.
 */
public class AccountDataManager {
    private final SharedPreferences prefs;

    public AccountDataManager(Context context, String gameId) {
        prefs = context.getSharedPreferences("mpay_" + gameId, Context.MODE_PRIVATE);
    }

    public AccountList getAccounts() {
        return new AccountList(AccountInfo.Store.read(prefs.getString("accounts", null)));
    }

    /** The account by its id (the user id where no other id was given), or null. */
    public AccountInfo getAccount(String id) {
        for (AccountInfo account : getAccounts()) {
            if (TextUtils.equals(account.id, id)) {
                return account;
            }
        }
        return null;
    }

    /** Keeps the account as the one logged in; it replaces the one with its id. */
    public void saveAccount(AccountInfo account) {
        List<AccountInfo> accounts = getAccounts();
        for (int i = accounts.size() - 1; i >= 0; i--) {
            accounts.get(i).loggedIn = false;
            if (TextUtils.equals(accounts.get(i).id, account.id)) {
                accounts.remove(i);
            }
        }
        account.loggedIn = true;
        accounts.add(0, account);
        try {
            prefs.edit().putString("accounts", AccountInfo.Store.write(accounts)).apply();
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    public Store<DeviceInfo> getDeviceInfoStore() {
        return new Store<DeviceInfo>() {
            @Override
            public DeviceInfo read() {
                String id = prefs.getString("device_id", null);
                if (id == null) {
                    DeviceInfo info = DeviceInfo.create();
                    prefs.edit().putString("device_id", info.deviceId).apply();
                    return info;
                }
                return new DeviceInfo(id);
            }
        };
    }

    public Store<SdkConfig> getConfigStore() {
        return new Store<SdkConfig>() {
            @Override
            public SdkConfig read() {
                SdkConfig config = new SdkConfig();
                config.gameVersion = prefs.getString("game_version", null);
                config.realnameType = prefs.getInt("realname_type", 0);
                config.faceVerifyEnabled = prefs.getBoolean("face_verify", false);
                config.alipayVerifyEnabled = prefs.getBoolean("alipay_verify", false);
                config.realnameHelpUrl = prefs.getString("realname_help_url", null);
                return config;
            }
        };
    }

    public void saveGameVersion(String gameVersion) {
        prefs.edit().putString("game_version", gameVersion).apply();
    }

    public interface Store<T> {
        T read();
    }
}
