package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.netease.mpay.data.model.AccountItem;
import com.netease.mpay.server.response.ChannelInfo;

import java.util.ArrayList;

/**
 * The first page when mobile login is preferred: the number field, with the other channels below.
 */
public class PreferMobileLogin extends OtherChannelLogin {
    public static class PreferMobileData extends LoginPageData<PreferMobileData> {
        public final boolean groupedMode;
        public final ChannelInfo.ChannelData channelData;

        public PreferMobileData(ArrayList<AccountItem> accounts, boolean groupedMode, ChannelInfo.ChannelData channelData) {
            super(accounts);
            this.groupedMode = groupedMode;
            this.channelData = channelData;
        }
    }

    public interface PreferMobileView extends MobileLogin.MobileLoginView {
        void onLoginSuccess();

        void onChannelSelected(int type);

        void bindChannelView(View logoView, TextView labelView, ChannelInfo channelInfo);

        void bindChannel(View view, ChannelInfo channelInfo);

        void showToast(String message);

        boolean isLoading();
    }

    public PreferMobileLogin(Activity activity, PreferMobileData data, PreferMobileView view) {
        super(activity, data, view);
    }
}
