package com.netease.mpay.server.response;

import android.content.Context;
import android.view.View;

import com.netease.mpay.data.model.PayInfo;

import java.util.ArrayList;

/**
 * What the server says of one channel type beyond the list: its pay details, and for a mobile
 * channel (7, 14) the channels its own screen offers beside it.
 */
public class ChannelDetail {
    public final int type;
    public PayInfo payInfo;
    public final ArrayList<ChannelInfo> channels = new ArrayList<>();

    public ChannelDetail(int type) {
        this.type = type;
    }

    public ArrayList<ChannelInfo> getAllChannels() {
        // The live list, not a copy: changes through it change this detail.
        return channels;
    }

    public void loadIcon(Context context, String gameId, View iconView) {
        // The icon comes from a fresh ChannelInfo of this type, so only the type matters.
        new ChannelInfo(type).loadIcon(context, gameId, iconView);
    }
}
