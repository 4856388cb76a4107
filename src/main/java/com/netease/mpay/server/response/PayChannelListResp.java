package com.netease.mpay.server.response;

import android.content.Context;

import java.util.ArrayList;

/**
 * The checkout's channel list for an order: the pay channels the server offers, in its order.
 */
public class PayChannelListResp extends BaseResp2 {
    /**
     * The server's whole list, unfiltered; getChannels builds a filtered copy and leaves this one
     * untouched.
     */
    public final ArrayList<ChannelInfo> channels = new ArrayList<>();

    /** The channels this device supports. */
    public ArrayList<ChannelInfo> getChannels(Context context) {
        ArrayList<ChannelInfo> list = new ArrayList<>();
        for (ChannelInfo channel : channels) {
            if (channel.isAvailable(context)) {
                list.add(channel);
            }
        }
        return list;
    }
}
