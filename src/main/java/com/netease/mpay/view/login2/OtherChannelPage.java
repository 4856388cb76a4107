package com.netease.mpay.view.login2;

import android.view.View;
import android.widget.TextView;

import com.netease.mpay.data.model.AccountItem;
import com.netease.mpay.server.response.ChannelInfo;

import java.util.ArrayList;

/**
 * What a mobile page with the other channels below it is built from, and what it asks of the
 * screen.
 */
public interface OtherChannelPage {
    class Data extends LoginPageData<Data> {
        /** The channels show as a row of icons (or a text link) instead of the slots. */
        public final boolean useMode2;
        public final ChannelInfo.GroupList channelConfig;

        /**
         * useMode2 picks the layout of the channels; channelConfig gives the channels to show.
         */
        public Data(ArrayList<AccountItem> accounts, boolean useMode2, ChannelInfo.GroupList channelConfig) {
            super(accounts);
            this.useMode2 = useMode2;
            this.channelConfig = channelConfig;
        }
    }

    /**
     * A channel page is also a mobile login page, so its screen answers the mobile login's calls
     * too.
     */
    interface ChannelView extends MobileLogin.MobileLoginView {
        void bindChannelView(View logoView, TextView labelView, ChannelInfo channelInfo);

        void bindChannelIcon(View view, ChannelInfo channelInfo);

        void onChannelClick(int type);
    }
}
