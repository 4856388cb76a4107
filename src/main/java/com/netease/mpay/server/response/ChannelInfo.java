package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.PayChannelHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a channel list: its type, its pay channel (id) and name; a pinned one goes first.
 * A separator (type -1) splits the first group of a list from what follows.
 */
public class ChannelInfo {
    public final int type;
    public String id;
    public String name;
    public boolean pinned;

    public ChannelInfo(int type) {
        this.type = type;
    }

    public static ChannelInfo separator() {
        return new ChannelInfo(-1);
    }

    /** A channel can be offered when this device supports it. */
    public boolean isAvailable(Context context) {
        return PayChannelHelper.isChannelSupported(context, id);
    }

    public boolean isPinned() {
        return pinned;
    }

    /** Channels shown together. */
    public static class ChannelGroup {
        public final ArrayList<ChannelInfo> channels = new ArrayList<>();

        public void setChannels(List<ChannelInfo> list) {
            channels.clear();
            channels.addAll(list);
        }
    }

    /** A list as shown: its groups; single is one flat list. */
    public static class ChannelData {
        public final boolean single;
        public final ArrayList<ChannelGroup> groups = new ArrayList<>();
        public boolean firstChannelAvailable;

        public ChannelData(boolean single) {
            this.single = single;
        }

        public ChannelData resolve(boolean firstChannelAvailable) {
            this.firstChannelAvailable = firstChannelAvailable;
            return this;
        }
    }
}
