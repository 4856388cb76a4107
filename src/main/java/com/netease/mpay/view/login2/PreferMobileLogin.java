/*
 * Declares the preferred-mobile login page as an OtherChannelLogin built from accounts and channel
 * data. Its view can also report a login success, show toasts and say whether it is loading.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;

import com.netease.mpay.data.model.AccountItem;
import com.netease.mpay.server.response.ChannelInfo;

import java.util.ArrayList;

/**
 * The first page when mobile login is preferred: the number field, with the other channels below.
 */
public class PreferMobileLogin extends OtherChannelLogin {
    public static class PreferMobileData extends OtherChannelPage.Data {
        /**
         * groupedMode becomes the parent's useMode2 flag.
         */
        public PreferMobileData(ArrayList<AccountItem> accounts, boolean groupedMode, ChannelInfo.ChannelData channelData) {
            super(accounts, groupedMode, channelData);
        }
    }

    public interface PreferMobileView extends OtherChannelPage.ChannelView {
        void onLoginSuccess();

        void showToast(String message);

        boolean isLoading();
    }

    public PreferMobileLogin(Activity activity, PreferMobileData data, PreferMobileView view) {
        super(activity, data, view);
    }
}
