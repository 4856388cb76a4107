package com.netease.mpay.view.login2;

import android.app.Activity;
import android.view.View;

/**
 * One page of the login screen: a part of the login layout (its root view), the data it was
 * built with and the screen's side of it. The views are bound when the page first shows; a page
 * that is paused is hidden.
 */
public abstract class BaseLoginPage<InitData, ViewInterface extends PageView> {
    protected final Activity activity;
    public View rootView;
    protected InitData initData;
    protected final ViewInterface viewInterface;
    private boolean bound;
    private boolean showing;

    protected BaseLoginPage(Activity activity, View rootView, InitData initData, ViewInterface viewInterface) {
        this.activity = activity;
        this.rootView = rootView;
        this.initData = initData;
        this.viewInterface = viewInterface;
    }

    abstract void bindView();

    public Activity getActivity() {
        return activity;
    }

    /** A page that can be left and found as it was: the switcher keeps it. */
    protected boolean isCancelable() {
        return true;
    }

    public void onResume() {
        // A page without a root view neither binds nor shows. MobileVerifyPage and PageConfig pass
        // null, so they do nothing here until rootView is assigned.
        if (rootView == null) {
            return;
        }
        if (!bound) {
            // Marked bound before bindView runs, so the views are bound at most once, even if
            // bindView resumes the page again.
            bound = true;
            bindView();
        }
        rootView.setVisibility(View.VISIBLE);
        showing = true;
    }

    public void onPause() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        // Set to false even without a root view, so isPageShowing stays false after any pause.
        showing = false;
    }

    /** Binds the page's views again with its current data. */
    protected void refresh() {
    }

    /** True when the page took the back key itself (a dialog of its own open). */
    public boolean handleBackPressed() {
        return false;
    }

    public boolean isPageShowing() {
        return showing;
    }
}
