/*
 * Holds the inputs for choosing and filling login pages: channel data, accounts, privacy text, the
 * server id and flags. Most fields are fixed at construction; credentials, account data and the
 * mock flag are added later through chaining setters that return this. Its predicates read the
 * account and channel data to steer LoginLayout's first page, its default page and the user-page
 * refresh.
 */
package com.netease.mpay.view.login;

import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.data.model.AccountItem;
import com.netease.mpay.data.model.AccountList;
import com.netease.mpay.login.LoginManager;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.view.login2.PageConfig;

import java.util.ArrayList;

public class LoginParams {
    final ChannelInfo.ChannelData channelInfo;

    final ArrayList<AccountItem> recentAccounts;
    final ArrayList<AccountItem> otherAccounts;

    final int loginType;

    final String loginName;
    final String privacyRuleText;

    final boolean agreeRequired;

    final int serverId;

    final ArrayList<ChannelInfo> channels;

    /**
     * Null until setLoginParams; LoginLayout picks one-pass pages only when it is set.
     */
    PageConfig.PageConfigData loginConfig;

    final int pageFlags;
    AccountInfo accountConfig;
    AccountList accountList;

    public LoginParams(ChannelInfo.ChannelData channels,
                       ArrayList<AccountItem> recents,
                       ArrayList<AccountItem> others,
                       ArrayList<ChannelInfo> channelInfoList,
                       String name,
                       boolean agreeRequired,
                       String privacyRuleText,
                       int serverId,
                       int loginType,
                       int pageFlags) {
        this.channelInfo = channels;
        this.recentAccounts = recents;
        this.otherAccounts = others;
        this.loginName = name;
        this.agreeRequired = agreeRequired;
        this.privacyRuleText = privacyRuleText;
        this.serverId = serverId;
        this.loginConfig = null;
        this.channels = channelInfoList;
        this.loginType = loginType;
        this.pageFlags = pageFlags;
    }

    /**
     * Returns the first channel of the given type, or null if none; the list given at construction
     * must not be null.
     */
    public ChannelInfo findChannel(int channelType) {
        for (ChannelInfo channelInfo : this.channels) {
            if (channelInfo.type == channelType) {
                return channelInfo;
            }
        }
        return null;
    }

    public LoginParams bindAccountData(AccountInfo currentAccount,
                                       AccountList allAccounts) {
        // Both stay null until this is called, and the account predicates below treat a null list
        // as having no accounts.
        this.accountConfig = currentAccount;
        this.accountList = allAccounts;
        return this;
    }

    public LoginParams setLoginParams(String key, String secret, String timestamp) {
        // Builds the credentials object with this params' server id.
        this.loginConfig = new PageConfig.PageConfigData(key, secret, timestamp, serverId);
        return this;
    }

    boolean mockEnabled = false;

    public LoginParams setMock(boolean enable) {
        this.mockEnabled = enable;
        return this;
    }

    /**
     * True in two cases: exactly one account, the current account has channel type 30, and the
     * only channel offered is also type 30; or no account list, or an empty one. One account of
     * another type, or several accounts, gives false.
     */
    public boolean isSingleDouyinAccount() {
        if (this.accountList != null && this.accountList.accounts.size() == 1
                && this.accountConfig != null && this.accountConfig.channelType == 30) {
            ArrayList<ChannelInfo> channels = this.channelInfo.getChannels();
            return channels != null && channels.size() == 1 && channels.get(0).type == 30;
        }
        return this.accountList == null || this.accountList.accounts.size() < 1;
    }

    public boolean hasSingleSpecialAccount() {
        // Requires exactly one account, non-null, with channel type 17.
        return this.accountList != null && this.accountList.accounts.size() == 1
                && this.accountList.accounts.get(0) != null && this.accountList.accounts.get(0).channelType == 17;
    }

    public boolean shouldShowLogin() {
        // Cloud login never shows it; otherwise it shows only when no channel is offered.
        if (LoginManager.getInstance().isCloudLogin()) {
            return false;
        }
        return isChannelEmpty();
    }

    /** Other login modes (the mock entry first) never log in by themselves. */
    public boolean isAutoLoginEnabled() {
        return !mockEnabled;
    }

    public boolean isChannelEmpty() {
        // A null channel data or a null list counts as empty.
        return this.channelInfo == null || this.channelInfo.channelList == null
                || this.channelInfo.channelList.size() == 0;
    }

}
