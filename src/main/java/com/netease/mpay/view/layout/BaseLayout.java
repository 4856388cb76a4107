package com.netease.mpay.view.layout;

import android.app.Activity;
import android.view.View;

import com.netease.mpay.widget.LayoutCallbackHolder;

/**
 * A screen's layout: its view (set as the screen's content when shown), the parameters it is
 * built from and the screen's callback.
 */
public abstract class BaseLayout<Params, Callback> {
    public final Activity activity;
    public Params params;
    public final Callback callback;
    private final int layoutId;
    /** The QR-code image of a page that shows one. */
    public View qrCodeView;

    /**
     * dialogHolder is taken but not kept.
     */
    protected BaseLayout(Activity activity, Params params, Callback callback, int layoutId,
                         LayoutCallbackHolder.LayoutCallback dialogHolder) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
        this.layoutId = layoutId;
    }

    protected abstract void renderLayout();

    /**
     * The content is set before renderLayout, so the views it looks up already exist.
     */
    public void show() {
        activity.setContentView(layoutId);
        renderLayout();
    }

    /**
     * Only stores the new parameters; nothing is drawn again until renderLayout runs.
     */
    public void update(Params params) {
        this.params = params;
    }

    /** The layouts have no back or close button. */
    protected void showBackButton(boolean show) {
    }

    protected void showCloseButton(boolean show) {
    }
}
