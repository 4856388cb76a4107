package com.netease.mobile.link;

import android.app.Activity;
import android.app.Dialog;

/** The loading indicator shown while a request runs. */
public final class LoadingDialog extends Dialog {
    public LoadingDialog(Activity activity) {
        super(activity, R.style.MobileLink_Loading);
        setContentView(R.layout.mobile_link__loading);
    }
}
