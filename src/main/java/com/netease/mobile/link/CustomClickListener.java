/*
 * Base click handler that sends each click either straight to onCustomClick or, after
 * enableInnerClick, through a throttled inner listener. That listener drops repeat clicks within a
 * second and clicks from a finishing activity, and both paths invoke MethodInvoker first and log
 * afterwards.
 */
package com.netease.mobile.link;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener {


    /**
     * The throttled path runs only when this flag is set and innerListener is non-null, and
     * enableInnerClick sets both together.
     */
    public boolean innerEnabled = false;
    public LinkUtils.ThrottledClickListener innerListener;

    @Override
    public final void onClick(View v) {
        if (innerEnabled && null != innerListener) {
            innerListener.onClick(v);
        } else {
            MethodInvoker.getInstance().invoke();
            onCustomClick(v);
            Logger.logDebug("MobileLink", "CustomClickListener innerCustomClick() is called!");
        }
    }

    public final CustomClickListener enableInnerClick() {
        innerEnabled = true;
        innerListener = new LinkUtils.ThrottledClickListener() {
            @Override
            public final void onSafeClick(View v) {
                MethodInvoker.getInstance().invoke();
                onCustomClick(v);
                Logger.logDebug("MobileLink", "CustomClickListener innerCustomClick() is called!");
            }
        };
        return this;
    }

    public abstract void onCustomClick(View v);

}
