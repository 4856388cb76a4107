/*
 * Runnable that calls a PopupDismissCallback's onDismiss when run, and does nothing if it was
 * built with a null callback.
 */
package com.netease.mobile.link;

public final class DismissRunnable implements Runnable 
{
    public final BaseListAdapter.PopupDismissCallback listener;

    @Override
    public final void run()
    {
        if (listener != null)
        {
            listener.onDismiss();
        }
    }

    public DismissRunnable(final BaseListAdapter.PopupDismissCallback listener)
    {
        this.listener = listener;
    }
}
