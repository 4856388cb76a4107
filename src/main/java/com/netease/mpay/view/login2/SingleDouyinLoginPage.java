package com.netease.mpay.view.login2;

import android.app.Activity;

/**
 * The saved-accounts page of the single layout: the same page, its accounts shown one at a time
 * is a matter of the layout only.
 */
public class SingleDouyinLoginPage extends UserLoginPage {
    /**
     * Adds nothing to UserLoginPage; the same params and view drive it.
     */
    public SingleDouyinLoginPage(Activity activity, UserLoginParams params, UserLoginView view) {
        super(activity, params, view);
    }
}
