/*
 * Holds the state of a mobile-link flow as one process-wide instance: game and channel ids, the
 * current LoginInfo, login and logout flags, and the related-login handler and guide data. Pages
 * reach it through getInstance. loadFromBundle and saveToBundle carry the ids and LoginInfo
 * through a Bundle under matching keys. updateUser replaces LoginInfo when a different user,
 * ticket or force-update ticket arrives. The mobile getters return null while no LoginInfo is set.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.mobile.link.relatelogin.CheckGuideResp;
import com.netease.mobile.link.relatelogin.OnRelatedLoginDisabledCallback;
import com.netease.mobile.link.relatelogin.RelatedLoginHandler;

public final class MobileLinkSession {
    /**
     * Created lazily by getInstance; being public and non-final, it can also be read or replaced
     * directly.
     */
    public static MobileLinkSession instance;

    public Context context;
    public String gameId;
    public String ydBusinessId;
    public String appChannel;
    public String loginChannel;
    public LoginInfo loginInfo;
    public boolean loggedIn;
    public boolean loggedOut = false;
    public boolean returnSuccess = true;
    public LoginService loginService;

    public boolean relatedLoginSupported;
    public boolean forceRelatedLogin = false;
    public String currentMobile;
    /**
     * Starts as a StubRelatedLoginHandler, so it is non-null before a real handler is assigned.
     */
    public RelatedLoginHandler relatedLoginHandler = new StubRelatedLoginHandler();

    /**
     * Created eagerly, so it is non-null unless reassigned.
     */
    public CheckGuideResp guideResult = new CheckGuideResp();


    /**
     * Left null until getRelatedLoginGuide creates it on first call.
     */
    public ConfigResponse relatedLoginGuide;


    public OnRelatedLoginDisabledCallback relatedLoginDisabledCallback;

    /** The debug mode the web page's JS bridge reports. */
    public boolean webOption;

    /** Whether the SMS verify page offers the way out for a phone the user can no longer use. */
    public boolean showMobileDisabled;

    /**
     * Creation happens under the class lock, so concurrent first calls produce a single instance.
     */
    public static MobileLinkSession getInstance() {
        synchronized (MobileLinkSession.class) {
            if (instance == null) {
                instance = new MobileLinkSession();
            }
        }
        return instance;
    }

    /**
     * False when no LoginInfo is loaded; only a loaded login with no linked mobile counts as
     * unbound.
     */
    public final boolean isBindMobileEmpty() {
        return loginInfo != null && TextUtils.isEmpty(loginInfo.linkMobile);
    }

    /**
     * Builds the LoginService lazily from context, so context must be set before the first call.
     */
    public final LoginService getLoginService() {
        if (this.loginService == null) {
            this.loginService = new LoginService(context);
        }

        return this.loginService;
    }

    /**
     * True only when LoginInfo is loaded and its loginType is 7.
     */
    public final boolean isRoleUpgrade() {
        return loginInfo != null && loginInfo.loginType == 7;
    }


    public final void loadFromBundle(Bundle bundle) {
        // A null bundle changes nothing. Missing string keys default to "", login_type to -1 and
        // bind_status to 0.
        if (bundle != null) {
            this.gameId = bundle.getString("game_id", "");
            this.ydBusinessId = bundle.getString("yd_business_id", "");
            this.appChannel = bundle.getString("app_channel", "");
            this.loginChannel = bundle.getString("login_channel", "");
            LoginInfo config = new LoginInfo();
            config.uid = bundle.getString("uid", "");
            config.token = bundle.getString("token", "");
            config.ticket = bundle.getString("ticket", "");
            config.isMpayTicket = bundle.getBoolean("is_mpay_ticket", false);
            config.loginType = bundle.getInt("login_type", -1);
            config.bindStatus = bundle.getInt("bind_status", 0);
            config.linkMobile = bundle.getString("link_mobile", "");
            config.inputedLinkMobile = bundle.getString("inputed_link_mobile", "");
            config.historyMobile = bundle.getString("history_mobile", "");
            config.ydPhoneType = bundle.getString("yd_phone_type", "");
            config.ydPreNum = bundle.getString("yd_pre_num", "");
            config.updateTicket = bundle.getString("update_ticket", "");
            config.needReverify = bundle.getBoolean("need_reverify", false);

            // The parsed LoginInfo is kept only if both uid and ticket are non-empty. Otherwise
            // the previous loginInfo stays, although the four ids above have already been
            // overwritten.
            if (!TextUtils.isEmpty(config.uid) && !TextUtils.isEmpty(config.ticket)) {
                this.loginInfo = config;
            }
        }
    }

    /** Keeps what loadFromBundle reads, so a screen the system recreated goes on with the same user. */
    public final void saveToBundle(Bundle bundle) {
        // The ids are written even with no LoginInfo. In that case loadFromBundle later finds no
        // uid or ticket and keeps whatever loginInfo it already has.
        bundle.putString("game_id", gameId);
        bundle.putString("yd_business_id", ydBusinessId);
        bundle.putString("app_channel", appChannel);
        bundle.putString("login_channel", loginChannel);
        LoginInfo config = loginInfo;
        if (config != null) {
            bundle.putString("uid", config.uid);
            bundle.putString("token", config.token);
            bundle.putString("ticket", config.ticket);
            bundle.putBoolean("is_mpay_ticket", config.isMpayTicket);
            bundle.putInt("login_type", config.loginType);
            bundle.putInt("bind_status", config.bindStatus);
            bundle.putString("link_mobile", config.linkMobile);
            bundle.putString("inputed_link_mobile", config.inputedLinkMobile);
            bundle.putString("history_mobile", config.historyMobile);
            bundle.putString("yd_phone_type", config.ydPhoneType);
            bundle.putString("yd_pre_num", config.ydPreNum);
            bundle.putString("update_ticket", config.updateTicket);
            bundle.putBoolean("need_reverify", config.needReverify);
        }
    }

    public final void setReturnSuccess(boolean success) {
        Logger.logDebug("MobileLink", "Enter setReturnSuccess: " + success);
        this.returnSuccess = success;
    }

    public final void updateUser(UserData user) {
        // Users without both a uid and a ticket are ignored.
        if (!TextUtils.isEmpty(user.uid) && !TextUtils.isEmpty(user.ticket)) {
            // A fresh LoginInfo is built when none exists or when uid, ticket or forceUpdateTicket
            // differs. That drops fields such as the linked mobile, which the new object leaves
            // unset. For the same user and tickets, only the entered mobile is cleared.
            if (this.loginInfo == null || !TextUtils.equals(user.uid, this.loginInfo.uid) || !TextUtils.equals(user.ticket, this.loginInfo.ticket) || !TextUtils.equals(user.forceUpdateTicket, this.loginInfo.forceUpdateTicket)) {
                this.loginInfo = new LoginInfo();
                this.loginInfo.uid = user.uid;
                this.loginInfo.ticket = user.ticket;
                this.loginInfo.isMpayTicket = user.isMpayTicket;
                this.loginInfo.roleId = user.roleId;
                this.loginInfo.hostId = user.hostId;
                this.loginInfo.forceUpdateTicket = user.forceUpdateTicket;
                // loggedOut is written under this instance's lock.
                synchronized (this) {
                    Logger.logDebug("MobileLink", "Enter setLogout: " + false);
                    this.loggedOut = false;
                }
            } else {
                this.loginInfo.inputedLinkMobile = null;
            }
        }
    }

    public final ConfigResponse getRelatedLoginGuide() {
        // Creates an empty ConfigResponse on first call, so callers never receive null.
        if (this.relatedLoginGuide == null) {
            this.relatedLoginGuide = new ConfigResponse();
        }
        return this.relatedLoginGuide;
    }



    /**
     * Like the two getters below, this returns null when no LoginInfo is loaded.
     */
    public final String getLinkMobile() {
        return this.loginInfo == null ? null : this.loginInfo.linkMobile;
    }

    public final String getYdPreNum() {
        return this.loginInfo == null ? null : this.loginInfo.ydPreNum;
    }

    public final boolean isYdAvailable() {
        // Needs both a non-empty ydBusinessId and LinkUtils reporting that quick login is
        // available.
        return !TextUtils.isEmpty(this.ydBusinessId) && LinkUtils.isQuickLoginAvailable();
    }

    public final String getHistoryMobile() {
        return this.loginInfo == null ? null : this.loginInfo.historyMobile;
    }

    public final String getCurrentMobile() {
        return this.currentMobile;
    }
}
