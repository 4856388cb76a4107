/*
 * Extends the mobile login page with a row of other login channels under the editor. bindView runs
 * the mobile page setup, which hides the channel area, then shows it again and binds only the
 * first group of initData.channelConfig. initData.useMode2 picks the layout. Mode 2 builds an icon
 * row item by item, or a text entry when the group is only channel 10001. Mode 1 picks a fixed
 * layout for 1 to 4 channels. Each entry's click reports its channel id to onChannelClick.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.SdkConfig;

import java.util.ArrayList;

public class OtherChannelLogin  extends MobileLogin<OtherChannelPage.Data, OtherChannelPage.ChannelView> {
    public OtherChannelLogin(Activity containerFrame, OtherChannelPage.Data initData, OtherChannelPage.ChannelView viewInterface) {
        super(containerFrame, initData, viewInterface);
    }

    /**
     * Fills one fixed slot. The view interface sets the icon and name, the icon passes clicks on
     * with the channel id, the slot is made visible, and its name view gets the channel's
     * SdkConfig tag. A null slot or null channel is skipped.
     */
    private void bindChannelItem(View item, ChannelInfo channelInfo) {
        if (item == null || channelInfo == null) {
            return;
        }

        ImageView channelIcon = (ImageView) item.findViewById(R.id.netease_mpay__login_type_icon);
        TextView channelName = (TextView) item.findViewById(R.id.netease_mpay__login_type_name);
        viewInterface.bindChannelView(channelIcon, channelName, channelInfo);
        channelIcon.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                viewInterface.onChannelClick(channelInfo.id);
            }
        }.build());
        item.setVisibility(View.VISIBLE);
        SdkConfig.getInstance().setTag(channelName, SdkConfig.getChannelTag(channelInfo.id));
    }

    /**
     * Binds the fourth, icon-only slot: no name is bound, the looked-up view is styled through
     * ActivityUtils.applyStyle, and that view carries the tag itself.
     */
    private void bindSingleChannelItem(View item, ChannelInfo channelInfo) {
        if (item == null || channelInfo == null) {
            return;
        }

        ImageView channelIcon = (ImageView) item.findViewById(R.id.netease_mpay__login_type_name);
        channelIcon.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                viewInterface.onChannelClick(channelInfo.id);
            }
        }.build());
        ActivityUtils.applyStyle(channelIcon);
        item.setVisibility(View.VISIBLE);
        SdkConfig.getInstance().setTag(channelIcon, SdkConfig.getChannelTag(channelInfo.id));
    }

    /**
     * Chooses the mode 1 layout by channel count. Four channels use the three-and-more layout,
     * with the fourth in the icon-only slot and three spacers shown. Three use the three layout
     * with two spacers, and two use the two layout. One channel reuses the three layout, hides the
     * outer slots and spacers, and goes in the middle slot. Any other count binds nothing.
     */
    private void bindChannelGroup(ChannelInfo.ChannelGroup channelGroupInfo) {
        ArrayList<ChannelInfo> channels = channelGroupInfo.getChannels();
        int size = channels.size();
        View channelsContainer;
        switch (size) {
            case 4:
                channelsContainer = ActivityUtils.inflate(activity,
                        rootView.findViewById(R.id.netease_mpay__login_other_channels_three_and_more));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_first), channels.get(0));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_second), channels.get(1));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_third), channels.get(2));
                bindSingleChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_fourth_more), channels.get(3));
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_01).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_02).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_03).setVisibility(View.VISIBLE);
                break;
            case 3:
                channelsContainer = ActivityUtils.inflate(activity,
                        rootView.findViewById(R.id.netease_mpay__login_other_channels_three));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_first), channels.get(0));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_second), channels.get(1));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_third), channels.get(2));
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_01).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_02).setVisibility(View.VISIBLE);
                break;
            case 2:
                channelsContainer = ActivityUtils.inflate(activity,
                        rootView.findViewById(R.id.netease_mpay__login_other_channel_two));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_first), channels.get(0));
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_second), channels.get(1));
                break;
            case 1:
                channelsContainer = ActivityUtils.inflate(activity,
                        rootView.findViewById(R.id.netease_mpay__login_other_channels_three));
                channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_first).setVisibility(View.GONE);
                channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_third).setVisibility(View.GONE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_01).setVisibility(View.GONE);
                rootView.findViewById(R.id.netease_mpay__login_entrance_item_space_02).setVisibility(View.GONE);
                bindChannelItem(channelsContainer.findViewById(R.id.netease_mpay__login_other_channel_second), channels.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * A group that is exactly one channel with id 10001 gets the text layout instead of icons and
     * returns early. Otherwise each channel, in order, gets an icon item that is inflated against
     * the container without attaching and then added. Items for 10001 use a fixed drawable and
     * applyStyle; all others are drawn by bindChannelIcon.
     */
    private void bindMode2Channels(ChannelInfo.ChannelGroup channelGroupInfo) {
        ArrayList<ChannelInfo> channels = channelGroupInfo.getChannels();
        if (channels.size() == 1
                && channels.get(0).id == 10001) {
            /* 只有一个 10001 时，只显示文字入口 */
            View channelsContainer = ActivityUtils.inflate(activity,
                    rootView.findViewById(R.id.netease_mpay__login_other_channels_mode2_text));
            View loginWithOther = channelsContainer.findViewById(R.id.netease_mpay__login_with_other);
            loginWithOther.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    viewInterface.onChannelClick(10001);
                }
            }.build());
            return;
        }
        ViewGroup channelsContainer = (ViewGroup) ActivityUtils.inflate(activity,
                rootView.findViewById(R.id.netease_mpay__login_other_channels_mode2_icon));
        // The loop variable is final so each click listener reports its own channel's id.
        for (final ChannelInfo channel : channels) {
            View channelView = LayoutInflater.from(activity).inflate(
                    R.layout.netease_mpay__login_other_channels_mode2_icon_item, channelsContainer, false);

            if (channel.id == 10001) {
                channelView.setBackgroundResource(R.drawable.netease_mpay__img_src_btn_more2_small);
                ActivityUtils.applyStyle(channelView);
            } else {
                viewInterface.bindChannelIcon(channelView, channel);
            }

            channelView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    viewInterface.onChannelClick(channel.id);
                }
            }.build());
            channelsContainer.addView(channelView);
        }
    }

    /**
     * Inflates the chosen mode's wrapper layout before binding its channels; a null group leaves
     * the area empty.
     */
    private void bindChannelMode(ChannelInfo.ChannelGroup channelGroupInfo) {
        if (channelGroupInfo == null) {
            return;
        }

        if (initData.useMode2) {
            ActivityUtils.inflate(activity, rootView.findViewById(R.id.netease_mpay__login_other_channel_mode2));
            bindMode2Channels(channelGroupInfo);
        } else {
            ActivityUtils.inflate(activity, rootView.findViewById(R.id.netease_mpay__login_other_channel_mode1));
            bindChannelGroup(channelGroupInfo);
        }
    }

    @Override
    void bindView() {
        // Order matters: super.bindView calls toggleOtherChannels(false), so showing the area must
        // come after it.
        super.bindView();
        toggleOtherChannels(true);
        ChannelInfo.GroupList otherChannels = initData.channelConfig;
        // Only groups.get(0) is used; a null config, a null group list or an empty list leaves the
        // channel area shown with nothing bound in it.
        if (otherChannels != null && otherChannels.groups != null && otherChannels.groups.size() > 0) {
            bindChannelMode(otherChannels.groups.get(0));
        }
    }
}
