/*
 * Lays out the full list of login or bind channels as grids of entries. Up to pageSize channels go
 * into a single RecyclerView. More are split into pages of pageSize, each its own RecyclerView
 * inside a ViewPager, with one dot per page whose selected look follows the current page. Each
 * grid's adapter passes selection and bind events to MoreChannelView, and the mode decides whether
 * the logo or the bind title is shown.
 */
package com.netease.mpay.view.login2;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.mpay.R;
import com.netease.mpay.login.adapter.ChannelGridAdapter;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.view.widget.GridSpacingDecoration;
import com.netease.mpay.view.widget.ViewPagerAdapter;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.SdkConfig;

import java.util.ArrayList;
import java.util.List;

public class MoreChannelLogin  extends BaseLoginPage<MoreChannelLogin.ChannelData,
        MoreChannelLogin.MoreChannelView> {
    /**
     * Receives the events that ChannelAdapter passes on from every grid.
     */
    public interface MoreChannelView extends PageView {
        void onChannelSelected(int channel);
        void onChannelBound(View loginBtn, TextView bindBtn, ChannelInfo loginChannel);
    }

    public enum ChannelMode {
        LOGIN,
        BIND
    }

    /**
     * Mode and channel list for the page; a null or empty list makes bindView show nothing.
     */
    public static class ChannelData {
        ChannelMode mode;
        ArrayList<ChannelInfo> channels;

        public ChannelData(ChannelMode mode, ArrayList<ChannelInfo> channels) {
            this.mode = mode;
            this.channels = channels;
        }
    }

    private class ChannelAdapter extends ChannelGridAdapter {
        ChannelAdapter(List<ChannelInfo> channelInfo) {
            super(activity, channelInfo);
        }

        @Override
        public void onChannelSelected(int channel) {
            viewInterface.onChannelSelected(channel);
        }

        @Override
        public void onChannelBound(View loginBtn, TextView bindBtn, ChannelInfo loginChannel) {
            viewInterface.onChannelBound(loginBtn, bindBtn, loginChannel);
        }

    }

    public MoreChannelLogin(Activity containerFrame, ChannelData channels, MoreChannelView viewInterface) {
        super(containerFrame, containerFrame.findViewById(R.id.netease_mpay__login_more_channel), channels, viewInterface);
    }

    /**
     * Sets up one grid. The span count is 2 when the list has more than 3 entries and 1 otherwise,
     * so a padded page of 6 always gets 2. Each entry gets a tag from SdkConfig.getChannelTag,
     * null padding slots get an empty tag, and the tags are set on the RecyclerView in list order.
     */
    private void bindChannelList(View entrancesList, List<ChannelInfo> channelInfo) {
        RecyclerView rv = (RecyclerView) entrancesList.findViewById(R.id.netease_mpay__login_entrance_list);
        rv.setLayoutManager(new GridLayoutManager(activity, channelInfo.size() > 3 ? 2 : 1));
        rv.setAdapter(new ChannelAdapter(channelInfo));
        ArrayList<String> labels = new ArrayList<>();
        for (ChannelInfo info:channelInfo
        ) {
            labels.add(info == null ? "" : SdkConfig.getChannelTag(info.id));
        }
        SdkConfig.getInstance().setTags(rv, labels);


        Resources res = activity.getResources();
        rv.addItemDecoration(new GridSpacingDecoration(
                res.getDimensionPixelSize(R.dimen.netease_mpay__space_20),
                res.getDimensionPixelSize(R.dimen.netease_mpay__space_8)));
        rv.setHasFixedSize(true);
    }

    /**
     * Gives dot i the selected drawable when i equals pageIndex and the unselected one otherwise;
     * it does nothing once ActivityUtils reports the activity as finishing.
     */
    private void updateDots(LinearLayout dotLayout, int pageIndex) {
        if (ActivityUtils.isFinishing(activity)) {
            return;
        }
        if (dotLayout != null) {
            for (int i = 0; i < dotLayout.getChildCount(); i++) {
                View child = dotLayout.getChildAt(i);
                if (child == null) {
                    continue;
                }
                int dotId = pageIndex == i ? R.drawable.netease_mpay__dot_icon_page_selected :
                        R.drawable.netease_mpay__dot_icon_page_un_selected;
                ActivityUtils.setBackground(activity, child, dotId, true);
            }
        }
    }

    /**
     * Channels per page, and also the paging threshold: 6 or fewer channels use a single grid.
     */
    private final int pageSize = 6;
    private final int columnCount = 3;

    /**
     * Adds one list, inflated without a parent, to the container and binds all channels to it.
     */
    private void addSinglePage() {
        ViewGroup entrancesContainer = (ViewGroup) rootView.findViewById(R.id.netease_mpay__login_entrance_container);
        View entrancesList = LayoutInflater.from(activity).inflate(
                R.layout.netease_mpay__login_entrance_list, null);
        entrancesContainer.addView(entrancesList);
        bindChannelList(entrancesList, initData.channels);
    }

    /**
     * Builds one page per 6 channels. Example: 14 channels give pages for indexes 0-5 and 6-11 as
     * subList views. Indexes 12-13 are copied into a new list and padded with four nulls, so every
     * page holds 6 slots. That makes 3 pages and 3 dots.
     */
    private void addPagedChannels() {
        ViewGroup entrancesContainer = (ViewGroup)rootView.findViewById(R.id.netease_mpay__login_entrance_container);

        View pager = LayoutInflater.from(activity).inflate(R.layout.netease_mpay__login_entrance_pager, null);
        entrancesContainer.addView(pager);

        List<View> pageList = new ArrayList<>();

        int channelCount = initData.channels.size();
        int index = 0;
        while (index < initData.channels.size()) {
            View entrancesList = LayoutInflater.from(activity).inflate(
                    R.layout.netease_mpay__login_entrance_list_in_page, null);

            List<ChannelInfo> channelInfo;
            // A full page can use subList directly; only the last, partial page needs a copy that
            // can be padded.
            if (index + pageSize <= channelCount) {
                channelInfo = initData.channels.subList(index, index + pageSize);
            } else {
                // 转换成 ArrayList，用 null 补齐到 pageSize
                channelInfo = new ArrayList<>();
                channelInfo.addAll(initData.channels.subList(index, channelCount));
                int i = channelInfo.size();
                while (i < pageSize) {
                    channelInfo.add(null);
                    ++i;
                }
            }
            bindChannelList(entrancesList, channelInfo);
            pageList.add(entrancesList);

            index += pageSize;
        }


        ViewPager vp = (ViewPager) pager.findViewById(R.id.netease_mpay__login_entrance_pager);
        final LinearLayout dotLayout = (LinearLayout) pager.findViewById(R.id.netease_mpay__login_entrance_dots);
        Resources res = activity.getResources();
        int dotSize = res.getDimensionPixelSize(R.dimen.netease_mpay__space_6);
        int dotSpaceV = res.getDimensionPixelSize(R.dimen.netease_mpay__space_9);
        // Dots are squares of space_6 size, and each dot after the first gets a space_9 left
        // margin.
        for (int i = 0; i < pageList.size(); ++i) {
            View dot = new View(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(i > 0 ? dotSpaceV : 0, 0, 0, 0);
            dot.setLayoutParams(params);
            dotLayout.addView(dot);
        }
        // Page 0 is marked before the adapter is set, matching the pager's starting page.
        updateDots(dotLayout, 0);
        vp.setAdapter(new ViewPagerAdapter<View>(pageList));
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(dotLayout, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * The container is emptied first, so refresh does not stack another grid or pager on top of
     * the old one.
     */
    @Override
    void bindView() {
        ((ViewGroup) rootView.findViewById(R.id.netease_mpay__login_entrance_container)).removeAllViews();
        // A null or empty list returns before the logo and title are touched, leaving them as they
        // were.
        int channelCount = initData.channels != null ? initData.channels.size() : 0;
        if (channelCount < 1) {
            return;
        }

        if (channelCount <= pageSize) {
            addSinglePage();
        } else {
            addPagedChannels();
        }

        View logo = rootView.findViewById(R.id.netease_mpay__login_logo);
        View title = rootView.findViewById(R.id.netease_mpay__bind_title);
        // BIND hides the logo and shows the bind title, LOGIN does the reverse, and any other mode
        // value leaves both unchanged.
        if (ChannelMode.BIND == initData.mode) {
            logo.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        } else if (ChannelMode.LOGIN == initData.mode) {
            logo.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        }
    }
}
