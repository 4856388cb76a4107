/*
 * On each call, showPopup builds a new listView and popup from the resource ids passed to the
 * constructor. Subclasses supply each row's text and the reaction to a pick by overriding
 * getItemText and onItemSelected. The popup's dismiss handling is posted to the anchor rather than
 * run inline, and a global-layout listener is attached to the content only after the popup is
 * shown.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A drop-down list under an anchor view, in a popup window: the popup layout holds the list, one
 * item layout per row. Picking a row calls onItemSelected and closes the list.
 */
public abstract class BaseListAdapter<T> {
    public interface PopupDismissCallback {
        void onDismiss();

        void onShow();
    }

    public interface LocationCallback {
        void onLocationYChanged();
    }

    public final ArrayList<T> items;
    public final int popupLayout;
    public final int listId;
    public final int itemLayout;
    public final int itemHeightRes;
    public final int borderRes;
    public final int widthRes;
    public final View anchor;
    public final int offsetRes;
    public ListView listView;
    public PopupWindow popup;
    public LocationCallback pendingCallback;

    public BaseListAdapter(ArrayList<T> items, int popupLayout, int listId, int itemLayout, int itemHeightRes,
                           int borderRes, int widthRes, View anchor, int offsetRes) {
        this.items = items;
        this.popupLayout = popupLayout;
        this.listId = listId;
        this.itemLayout = itemLayout;
        this.itemHeightRes = itemHeightRes;
        this.borderRes = borderRes;
        this.widthRes = widthRes;
        this.anchor = anchor;
        this.offsetRes = offsetRes;
    }

    /** The row's text; by default the item's own text. */
    public String getItemText(T item) {
        // A null item shows the text "null".
        return String.valueOf(item);
    }

    public void onItemSelected(T item) {
    }

    public final boolean isPopupDisplayed() {
        // This is false before the first showPopup, while popup is still null.
        return popup != null && popup.isShowing();
    }

    public final void showPopup(Activity activity, final PopupDismissCallback callback) {
        Resources res = activity.getResources();
        View content = activity.getLayoutInflater().inflate(popupLayout, null);
        listView = (ListView) content.findViewById(listId);
        listView.setAdapter(new ZoneListAdapter<T>(activity, items, itemLayout, new ZoneListAdapter.ItemCallback<T>() {
            @Override
            public void onBindView(View itemView, T item) {
                ((TextView) itemView).setText(getItemText(item));
            }
        }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(items.get(position));
                dismissPopup();
            }
        });
        // At most five rows set the height, and any further items scroll. For example, 8 items
        // with 40px rows and a 1px border give 5*40 + 2*1 = 202px; an empty list gives just the
        // two borders.
        int rows = Math.min(items.size(), 5);
        int height = rows * res.getDimensionPixelSize(itemHeightRes) + 2 * res.getDimensionPixelSize(borderRes);
        popup = new PopupWindow(content, res.getDimensionPixelSize(widthRes), height, true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Posting runs DismissRunnable on a later pass of the anchor's UI queue, after the
                // dismiss has completed, instead of inside the listener.
                anchor.post(new DismissRunnable(callback));
            }
        });
        popup.showAsDropDown(anchor, 0, res.getDimensionPixelSize(offsetRes));
        content.getViewTreeObserver().addOnGlobalLayoutListener(new DropListLayoutListener(this));
        // The callback is optional; when it is null, onShow is skipped.
        if (callback != null) {
            callback.onShow();
        }
    }

    public final void dismissPopup() {
        // This does nothing when showPopup has never been called.
        if (popup != null) {
            popup.dismiss();
        }
    }
}
