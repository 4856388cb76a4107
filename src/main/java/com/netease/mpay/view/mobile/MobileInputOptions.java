package com.netease.mpay.view.mobile;

import com.netease.mpay.server.response.ChannelInfo;

import java.util.ArrayList;

/**
 * What the number-entry screen shows: the channel's login options, the number to start with and
 * a tip above the field.
 */
public class MobileInputOptions {
    /**
     * Only channels is fixed; the chaining setters are optional, so mobile and tips may stay null.
     */
    public static class Params {
        final ArrayList<ChannelInfo> channels;
        String mobile;
        String tips;

        public Params(ArrayList<ChannelInfo> channels) {
            this.channels = channels;
        }

        public Params setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public Params setTips(String tips) {
            this.tips = tips;
            return this;
        }
    }
}
