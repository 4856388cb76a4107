package com.netease.mpay.data.entity;

import android.text.TextUtils;

import com.netease.mpay.server.response.UserInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account that logged in on this device, as the account store keeps it.
 */
public class AccountInfo {
    public String id;
    public String userId;
    public String token;
    public String accessToken;
    public String username;
    public String loginChannel;
    public int type;
    public boolean loggedIn;
    public boolean remembered;
    /** The login channel's number (1 account and password, 2 guest, 7 and 14 mobile ...). */
    public int channelType;
    /**
     * -1 when not known; fromJson uses the same default.
     */
    public int securityLevel = -1;
    public String mobile;
    public long lastLoginTime;

    /** The account of a login's user, as a login keeps it on the device (channelType: its channel's number, 0 not known). */
    public static AccountInfo of(UserInfoResponse response, boolean remembered, int channelType) {
        AccountInfo account = new AccountInfo();
        // id and userId both take the user id, and token and accessToken both take the token.
        account.id = response.userId;
        account.userId = response.userId;
        account.token = response.token;
        account.accessToken = response.token;
        account.username = response.nickname;
        account.loginChannel = response.loginChannel;
        account.remembered = remembered;
        // type and channelType both take the channel's number; isTemporary and fromJson's fallback
        // read type.
        account.type = channelType;
        account.channelType = channelType;
        account.lastLoginTime = System.currentTimeMillis();
        return account;
    }

    /** A guest account that was never bound keeps no password: it can't log in again. */
    public boolean isTemporary() {
        // A guest with a mobile is kept as a real account. A null or empty mobile makes it
        // temporary.
        return type == 2 && TextUtils.isEmpty(mobile);
    }

    /** Accounts of the guest channel skip the device's security level. */
    public static boolean isSecurityExempt(int channelType) {
        return channelType == 2;
    }
    /**
     * active, accountId and accountKey are not written by toJson: after a read, active is true,
     * accountId is id, and accountKey follows loggedIn.
     */
    public boolean active = true;
    public String accountId;
    /** The key the store keeps it under (AccountList.getAccount): "login" while logged in, else its id. */
    public String accountKey;
    public boolean adult;
    public boolean certificationChecked;

    JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value writes no key, so a null token or mobile is read back
        // as null.
        return new JSONObject().put("id", id).put("user_id", userId).put("token", token)
                .put("access_token", accessToken).put("username", username)
                .put("login_channel", loginChannel).put("type", type).put("logged_in", loggedIn).put("remembered", remembered)
                .put("channel_type", channelType).put("security_level", securityLevel).put("mobile", mobile)
                .put("last_login_time", lastLoginTime)
                .put("adult", adult).put("certification_checked", certificationChecked);
    }

    static AccountInfo fromJson(JSONObject json) {
        AccountInfo info = new AccountInfo();
        info.id = json.optString("id");
        info.userId = json.optString("user_id");
        // token, accessToken and mobile read as null when absent. Other strings read as "".
        info.token = json.optString("token", null);
        info.accessToken = json.optString("access_token", null);
        info.username = json.optString("username");
        info.loginChannel = json.optString("login_channel");
        info.type = json.optInt("type");
        info.loggedIn = json.optBoolean("logged_in");
        info.remembered = json.optBoolean("remembered");
        // For a store written without channel_type, it falls back to type.
        info.channelType = json.optInt("channel_type", info.type);
        info.securityLevel = json.optInt("security_level", -1);
        info.mobile = json.optString("mobile", null);
        info.lastLoginTime = json.optLong("last_login_time");
        info.accountId = info.id;
        info.accountKey = info.loggedIn ? "login" : info.id;
        info.adult = json.optBoolean("adult");
        info.certificationChecked = json.optBoolean("certification_checked");
        return info;
    }

    /** The accounts of one game on this device, as stored. */
    public static class Store {
        public static String write(java.util.List<AccountInfo> accounts) throws JSONException {
            org.json.JSONArray array = new org.json.JSONArray();
            for (AccountInfo account : accounts) {
                array.put(account.toJson());
            }
            return array.toString();
        }

        public static java.util.List<AccountInfo> read(String text) {
            java.util.List<AccountInfo> accounts = new java.util.ArrayList<>();
            // An unreadable entry stops the read: entries before it are kept, the rest are
            // dropped.
            try {
                // A null text is read as an empty list.
                org.json.JSONArray array = new org.json.JSONArray(text == null ? "[]" : text);
                for (int i = 0; i < array.length(); i++) {
                    accounts.add(fromJson(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                // an unreadable store holds no accounts
            }
            return accounts;
        }
    }
}
