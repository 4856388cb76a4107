package com.netease.mpay.server.response;

import com.netease.mpay.data.model.PayInfo;

/**
 * What the server says of one channel type beyond the list: its pay details.
 */
public class ChannelDetail {
    public final int type;
    public PayInfo payInfo;

    public ChannelDetail(int type) {
        this.type = type;
    }
}
