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
    protected final LayoutCallbackHolder.LayoutCallback dialogHolder;
    /** The QR-code image of a page that shows one. */
    public View qrCodeView;
    private boolean backShown;
    private boolean closeShown;

    protected BaseLayout(Activity activity, Params params, Callback callback, int layoutId,
                         LayoutCallbackHolder.LayoutCallback dialogHolder) {
        this.activity = activity;
        this.params = params;
        this.callback = callback;
        this.layoutId = layoutId;
        this.dialogHolder = dialogHolder;
    }

    protected abstract void renderLayout();

    public void show() {
        activity.setContentView(layoutId);
        renderLayout();
    }

    public void update(Params params) {
        this.params = params;
    }

    protected void showBackButton(boolean show) {
        backShown = show;
    }

    protected void showCloseButton(boolean show) {
        closeShown = show;
    }
}
