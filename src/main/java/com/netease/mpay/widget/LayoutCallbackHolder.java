package com.netease.mpay.widget;

import android.content.DialogInterface;

/**
 * What a screen's layout asks of its screen: the screen's dialogs.
 */
public class LayoutCallbackHolder {
    public interface LayoutCallback {
        /**
         * cancelable says whether back may close the dialog; the screen decides how to show it.
         */
        void showDialog(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                        String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable);

        void showMessage(String message);
    }
}
