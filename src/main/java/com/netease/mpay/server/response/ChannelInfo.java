package com.netease.mpay.server.response;

import com.netease.mpay.PayChannelHelper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A login channel as the login config lists it: its number (1 account and password, 2 guest,
 * 7 mobile, 14 mobile 2, 17 QR code, 30 video app ...), its name and whether it can be used; and
 * the groups the login screen shows the channels in. In a checkout's list, a channel is a pay
 * channel (payChannel: "alipay", "epay" ...), offered where this device supports it.
 */
public class ChannelInfo {
    public int id;
    public int type;
    public String name;
    public boolean enabled = true;
    public boolean pinned;
    public boolean mobileRelogin;
    public String payChannel;

    public ChannelInfo(int type) {
        // The id starts equal to the type.
        this.id = type;
        this.type = type;
    }

    public static ChannelInfo parse(JSONObject json) {
        ChannelInfo info = new ChannelInfo(json.optInt("type"));
        // A missing name stays null, so the label falls back to the type number.
        info.name = json.optString("name", null);
        // Missing fields: enabled defaults to true, pinned and mobile_relogin to false.
        info.enabled = json.optBoolean("enabled", true);
        info.pinned = json.optBoolean("pinned");
        info.mobileRelogin = json.optBoolean("mobile_relogin");
        return info;
    }

    /** The divider after a first group's channels: the entry to the next group; never a channel. */
    public static ChannelInfo separator() {
        // Type 10001 marks the separator. It is disabled, so isAvailable is always false for it,
        // and resolve drops it.
        ChannelInfo info = new ChannelInfo(10001);
        info.enabled = false;
        return info;
    }

    public boolean isAvailable(Context context) {
        // It needs enabled and a positive type. The device check applies only to pay channels; a
        // login channel has payChannel null.
        return enabled && type > 0 && (payChannel == null || PayChannelHelper.isChannelSupported(context, payChannel));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPinned() {
        return pinned;
    }

    /** The channel's entry: its icon and name. */
    public void bindView(Context context, String gameId, View iconView, TextView labelView) {
        loadIcon(context, gameId, iconView);
        bindLabel(context, gameId, iconView, labelView);
    }

    public void bindLabel(Context context, String gameId, View entryView, TextView labelView) {
        if (labelView != null) {
            // Without a name, the number is shown, e.g. "7".
            labelView.setText(name != null ? name : String.valueOf(type));
        }
    }

    public void loadIcon(Context context, String gameId, View iconView) {
        // Every channel gets the same icon; a view that is not an ImageView is left unchanged.
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageResource(R.drawable.netease_mpay__img_src_icon_netease);
        }
    }

    /** A group of channels on one page of the screen. */
    public static class ChannelGroup {
        public final ArrayList<ChannelInfo> channels = new ArrayList<>();
        public String name;

        public void setChannels(ArrayList<ChannelInfo> list) {
            // Cleared before copying, so passing this group's own list leaves it empty.
            channels.clear();
            channels.addAll(list);
        }

        public String getName(Context context) {
            return name;
        }

        public ArrayList<ChannelInfo> getChannels() {
            return channels;
        }
    }

    /** Channels in groups. */
    public static class GroupList {
        public final ArrayList<ChannelGroup> groups = new ArrayList<>();
    }

    /**
     * The channels as the screen lays them out: groups, the first on the first page; collapsed
     * puts every channel on one list.
     */
    public static class ChannelData extends GroupList {
        public final boolean collapsed;
        public final ArrayList<ChannelInfo> channelList = new ArrayList<>();
        public boolean hasMore;
        public boolean showMoreChannels;
        public boolean qrCodeLogin;

        public ChannelData(boolean collapsed) {
            this.collapsed = collapsed;
        }

        /** Fills the flat list from the groups; the first channel's QR login is kept when asked. */
        public ChannelData resolve(boolean firstChannelQrCode) {
            channelList.clear();
            for (ChannelGroup group : groups) {
                for (ChannelInfo channel : group.channels) {
                    // The flat list drops separators and non-positive types.
                    if (channel.type > 0 && channel.type != 10001) {
                        channelList.add(channel);
                    }
                }
            }
            // Counts groups, not channels: an empty second group still sets hasMore.
            hasMore = groups.size() > 1;
            qrCodeLogin = firstChannelQrCode;
            return this;
        }

        /** The first group's channels, and its separator where a next group follows. */
        public ArrayList<ChannelInfo> getChannels() {
            ArrayList<ChannelInfo> list = new ArrayList<>();
            if (!groups.isEmpty()) {
                for (ChannelInfo channel : groups.get(0).channels) {
                    // Only non-positive types are dropped; the separator (10001) is kept, unlike
                    // in resolve.
                    if (channel.type > 0) {
                        list.add(channel);
                    }
                }
            }
            return list;
        }

        /** The channels of the groups after the first. */
        public ArrayList<ChannelInfo> getSecondaryChannels() {
            ArrayList<ChannelInfo> list = new ArrayList<>();
            for (int i = 1; i < groups.size(); i++) {
                // No filtering here: separators and non-positive types pass through.
                list.addAll(groups.get(i).channels);
            }
            return list;
        }

        /** The channel is the first of the first group. */
        public boolean isPreferred(Context context, int type) {
            ArrayList<ChannelInfo> first = getChannels();
            // Compared against the filtered first group: for first-group types [0, 7], 7 is
            // preferred.
            return !first.isEmpty() && first.get(0).type == type;
        }
    }
}
