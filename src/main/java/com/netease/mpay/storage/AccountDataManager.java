package com.netease.mpay.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.storage.entity.PayRecord;
import com.netease.mpay.data.model.AgreementState;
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
        // One preferences file per game id, so the accounts and settings of different games never
        // mix.
        prefs = context.getSharedPreferences("mpay_" + gameId, Context.MODE_PRIVATE);
    }

    public AccountList getAccounts() {
        // Parsed afresh from the stored string on each call; changes to the returned list are kept
        // only once written back.
        return new AccountList(AccountInfo.Store.read(prefs.getString("accounts", null)));
    }

    /** The account by its id (the user id where no other id was given), or null. */
    public AccountInfo getAccount(String id) {
        // The first saved account with that id.
        for (AccountInfo account : getAccounts()) {
            if (TextUtils.equals(account.id, id)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Keeps the account as the one logged in (and its token and user as the device's login); it
     * replaces the one with its id.
     */
    public void saveAccount(AccountInfo account) {
        List<AccountInfo> accounts = getAccounts();
        // Walks backward so that remove(i) skips no entry; every account loses its logged-in flag,
        // leaving the saved one as the only flagged account this writes.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            accounts.get(i).loggedIn = false;
            if (TextUtils.equals(accounts.get(i).id, account.id)) {
                accounts.remove(i);
            }
        }
        account.loggedIn = true;
        // Placed first, which keeps the last logged-in account at the head of the list.
        accounts.add(0, account);
        // The whole edit sits in the try: if writing the list throws, neither the accounts nor the
        // device token and key are stored.
        try {
            prefs.edit().putString("accounts", AccountInfo.Store.write(accounts))
                    .putString("device_token", TextUtils.isEmpty(account.token) ? null : account.token)
                    .putString("device_key", account.id).apply();
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    public Store<DeviceInfo> getDeviceInfoStore() {
        return new Store<DeviceInfo>() {
            @Override
            public DeviceInfo read() {
                // The first read makes and stores a device id; later reads return the same id with
                // the stored token and key. On that first read token and key stay null.
                String id = prefs.getString("device_id", null);
                if (id == null) {
                    DeviceInfo info = DeviceInfo.create();
                    prefs.edit().putString("device_id", info.deviceId).apply();
                    return info;
                }
                DeviceInfo info = new DeviceInfo(id);
                info.token = prefs.getString("device_token", null);
                info.key = prefs.getString("device_key", null);
                return info;
            }
        };
    }

    public AccountStore getAccountStore() {
        return new AccountStore();
    }

    /** The saved accounts by their key (AccountList.getAccount): "login" is the one logged in now. */
    public class AccountStore {
        public AccountInfo getAccount(String key) {
            return getAccounts().getAccount(key);
        }

        /** Keeps the account in the place of the user's, logged in only under the key "login"; the others stay. */
        public void saveAccount(AccountInfo account, String uid, String key) {
            // Every account whose id equals uid is replaced, whatever the new account's id. If
            // none matches, nothing is added and the list is written back unchanged.
            List<AccountInfo> accounts = getAccounts();
            for (int i = 0; i < accounts.size(); i++) {
                if (TextUtils.equals(accounts.get(i).id, uid)) {
                    // Other accounts' logged-in flags are left as they were.
                    account.loggedIn = "login".equals(key);
                    accounts.set(i, account);
                }
            }
            writeAccounts(accounts);
        }
    }

    public Store<SdkConfig> getConfigStore() {
        return new Store<SdkConfig>() {
            @Override
            public SdkConfig read() {
                // Unstored keys give defaults: realnameType 0, both verify routes off, null
                // strings.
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

    /** The game's real-name and one-pass settings, from the game's config that the server gave. */
    public void saveConfig(org.json.JSONObject config) {
        // All seven keys are overwritten on each save: an absent string key is put as null, which
        // removes it, an absent int becomes 0 and an absent boolean false.
        prefs.edit().putString("one_pass_business_id", config.optString("one_pass_business_id", null))
                .putInt("one_pass_option", config.optInt("one_pass_option"))
                .putBoolean("check_mobile_hint", config.optBoolean("check_mobile_hint"))
                .putInt("realname_type", config.optInt("realname_type"))
                .putBoolean("face_verify", config.optBoolean("face_verify"))
                .putBoolean("alipay_verify", config.optBoolean("alipay_verify"))
                .putString("realname_help_url", config.optString("realname_help_url", null)).apply();
    }

    public PayRecords payRecords() {
        return new PayRecords();
    }

    /** The last pay record of a guest (PayRecord), or null. */
    public class PayRecords {
        public PayRecord get() {
            String orderId = prefs.getString("pay_record_order", null);
            // A record saved with a null orderId removes that key, so it reads back as no record.
            if (orderId == null) {
                return null;
            }
            PayRecord record = new PayRecord();
            record.orderId = orderId;
            record.paid = prefs.getBoolean("pay_record_paid", false);
            return record;
        }

        public void save(PayRecord record) {
            prefs.edit().putString("pay_record_order", record.orderId).putBoolean("pay_record_paid", record.paid).apply();
        }
    }

    public Accounts accounts() {
        return new Accounts();
    }

    public Config config() {
        return new Config();
    }

    /**
     * If the list fails to serialize, the error is logged and the stored list stays as it was.
     */
    private void writeAccounts(List<AccountInfo> accounts) {
        try {
            prefs.edit().putString("accounts", AccountInfo.Store.write(accounts)).apply();
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    /** The saved accounts as the login screen reads and changes them. */
    public class Accounts {
        /** The store is read afresh on each call: nothing to load ahead. */
        public void load(Context context) {
        }

        /** The saved accounts, last logged in first; a filter other than 0 keeps that channel only. */
        public com.netease.mpay.data.model.AccountList getAccountList(int channelFilter) {
            com.netease.mpay.data.model.AccountList list = new com.netease.mpay.data.model.AccountList();
            for (AccountInfo account : getAccounts()) {
                // Filters on the account's channelType; 0 keeps every account.
                if (channelFilter == 0 || account.channelType == channelFilter) {
                    list.accounts.add(account);
                }
            }
            // Written only by saveAccount with login, in a separate key from the accounts' flags.
            list.lastAccountId = prefs.getString("last_account_id", null);
            return list;
        }

        /** The account logged in now, or null. */
        public AccountInfo getCurrentAccount(String userScope) {
            // The first account flagged logged in, in saved order.
            for (AccountInfo account : getAccounts()) {
                if (account.loggedIn) {
                    return account;
                }
            }
            return null;
        }

        public AccountInfo getLoginAccount(String userScope) {
            return getCurrentAccount(userScope);
        }

        public AccountInfo findAccount(String id) {
            return getAccount(id);
        }

        /** The account stays saved, logged out and without its token. */
        public void clearLogin(String id, String userScope) {
            List<AccountInfo> accounts = getAccounts();
            // Applies to every account with that id; an unknown id still rewrites the unchanged
            // list.
            for (AccountInfo account : accounts) {
                if (TextUtils.equals(account.id, id)) {
                    account.loggedIn = false;
                    account.token = null;
                }
            }
            writeAccounts(accounts);
        }

        /** Keeps the account; as the one logged in when login is true. */
        public void saveAccount(AccountInfo account, String userScope, boolean login) {
            if (login) {
                // Goes through the outer saveAccount so the device token and key follow this
                // login. last_account_id is applied in a second, separate edit.
                AccountDataManager.this.saveAccount(account);
                prefs.edit().putString("last_account_id", account.id).apply();
                return;
            }
            // Without login the account replaces its entry in place, keeping its order and its own
            // flag; an account not yet saved is not added.
            List<AccountInfo> accounts = getAccounts();
            for (int i = 0; i < accounts.size(); i++) {
                if (TextUtils.equals(accounts.get(i).id, account.id)) {
                    accounts.set(i, account);
                }
            }
            writeAccounts(accounts);
        }

        public void removeAccount(String id) {
            List<AccountInfo> accounts = getAccounts();
            // Walks backward so that removing several entries with the same id skips none.
            for (int i = accounts.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(accounts.get(i).id, id)) {
                    accounts.remove(i);
                }
            }
            writeAccounts(accounts);
        }
    }

    /** The game's login settings and the user's answer to the agreement. */
    public class Config {
        public SdkConfig getSdkConfig() {
            // Starts from the config store's values, then adds the keys that only this class
            // reads.
            SdkConfig config = getConfigStore().read();
            config.logoutOnSwitch = prefs.getBoolean("logout_on_switch", false);
            config.serverMode = prefs.getInt("server_mode", 0);
            config.accountFilter = prefs.getInt("account_filter", 0);
            config.loginPageMode = prefs.getInt("login_page_mode", 0);
            config.mobileReloginOnExpire = prefs.getBoolean("mobile_relogin_on_expire", false);
            config.onePassBusinessId = prefs.getString("one_pass_business_id", null);
            config.onePassOption = prefs.getInt("one_pass_option", 0);
            config.checkMobileHint = prefs.getBoolean("check_mobile_hint", false);
            return config;
        }

        public AgreementState getAgreementState() {
            AgreementState state = new AgreementState();
            // 0 when the user has never answered.
            state.status = prefs.getInt("agreement_status", 0);
            return state;
        }

        public void saveAgreementState(AgreementState state) {
            prefs.edit().putInt("agreement_status", state.status).apply();
        }
    }

    public interface Store<T> {
        T read();
    }
}
