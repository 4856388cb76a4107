/*
 * Lets an Android list show any list of items. It inflates one layout per row, reusing recycled
 * rows, and passes each row and its item to an ItemCallback to fill in. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * <p>Generic adapter for zone list</p>
 */
public final class ZoneListAdapter<T> extends BaseAdapter {
    // Cached layout inflater
    public final LayoutInflater inflater;
    // Item layout resource id
    public final int itemLayoutId;
    // Data list
    public final List<T> items;
    // Binds an item's data to its view
    public final ItemCallback<T> callback;

    public ZoneListAdapter(Context context, List<T> items, int itemLayout, ItemCallback<T> callback) {
        this.inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemLayoutId = itemLayout;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final T getItem(int index) {
        return items.get(index);
    }

    @Override
    public final long getItemId(int index) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return index;
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
        // A recycled view is reused as it is, so the callback must reset every field it sets.
        if (view == null) {
            view = inflater.inflate(itemLayoutId, parent, false);
        }

        final T item  = getItem(index);
        callback.onBindView(view, item);
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface ItemCallback<T> {
        void onBindView(View itemView, T item);
    }
}
