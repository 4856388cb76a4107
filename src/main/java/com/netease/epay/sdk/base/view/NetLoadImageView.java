package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image with a default picture; the one at the URL is not fetched in this build. */
public class NetLoadImageView extends ImageView {
    private String url;

    public NetLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void defaultRes(int res) {
        // Resource 0 means no default, and the current picture stays.
        if (res != 0) {
            setImageResource(res);
        }
    }

    public void setImageUrl(String url) {
        // The URL is only kept here; the shown picture doesn't change.
        this.url = url;
    }
}
