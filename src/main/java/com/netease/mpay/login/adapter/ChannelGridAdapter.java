/*
 * An abstract adapter that builds each row in code and leaves channel-specific work to subclasses.
 * onBindViewHolder looks up the ChannelInfo at the position. It fills the row through
 * onChannelBound, or labels the separator itself, then tags the row and routes taps to
 * onChannelSelected with the channel's type. The list passed in is used as given, and a null list
 * counts as empty.
 */
package com.netease.mpay.login.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.R;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.widget.SafeClickListener;

import java.util.List;

/**
 * The grid of login channels: each entry is the channel's icon and name (bound by the screen); a
 * tap selects the channel; the separator after a first group is the entry to the next group.
 */
public abstract class ChannelGridAdapter extends RecyclerView.Adapter<ChannelGridAdapter.Holder> {
    private final Activity host;
    private final List<ChannelInfo> channels;

    public ChannelGridAdapter(Activity activity, List<ChannelInfo> channels) {
        this.host = activity;
        this.channels = channels;
    }

    public abstract void onChannelSelected(int channel);

    /**
     * Called with the holder's icon and label, not with buttons, despite the parameter names.
     */
    public abstract void onChannelBound(View loginBtn, TextView bindBtn, ChannelInfo loginChannel);

    /**
     * Keeps direct references to the two child views, since the rows are built in code and have no
     * ids to look up.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(LinearLayout item, ImageView icon, TextView label) {
            super(item);
            this.icon = icon;
            this.label = label;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(host);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 8 dp to pixels for the current screen, e.g. density 2.0 gives 16 px; the cast
        // truncates any fraction.
        int pad = (int) (8 * host.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(host);
        // The icon is a 32 dp square, e.g. 96 px at density 3.0.
        int size = (int) (32 * host.getResources().getDisplayMetrics().density);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(host);
        label.setPadding(pad, 0, 0, 0);
        label.setTextSize(16);
        item.addView(label);
        return new Holder(item, icon, label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ChannelInfo channel = channels.get(position);
        // A null entry returns without touching the holder, so a recycled row keeps whatever text,
        // tag and click listener it had before.
        if (channel == null) {
            return;
        }
        // the separator (10001) closes the first group: its entry opens the next group
        if (channel.type == 10001) {
            holder.label.setText(R.string.netease_mpay__login_more_channels);
        } else {
            onChannelBound(holder.icon, holder.label, channel);
        }
        // The tag carries the channel type, e.g. "channel_5", and is set for the separator as
        // well.
        holder.itemView.setTag("channel_" + channel.type);
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The separator also reaches onChannelSelected, with type 10001, so the subclass
                // must handle that value.
                onChannelSelected(channel.type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }
}
