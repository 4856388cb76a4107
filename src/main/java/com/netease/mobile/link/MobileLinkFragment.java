/*
 * Container fragment hosting one BaseFragment page, chosen by the navigator's current request.
 * onCreateView builds the page class by name, gives it the activity, navigator and request, and
 * returns the page's view. If the page cannot be built, the activity finishes. Later lifecycle
 * events are forwarded to the page: resume, view destruction, and becoming visible again.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class MobileLinkFragment extends Fragment {
    public Activity hostActivity;
    public PageNavigator pageNavigator;
    public BaseFragment pageView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a navigator there is no request to build a page from, so no view is created.
        if (this.pageNavigator == null) {
            return null;
        }
        Activity activity = this.hostActivity;
        LoginRequest request = this.pageNavigator.currentPage;
        BaseFragment page;
        // The page class is named by the current request
        try {
            // currentPhone holds a class name. That class needs a public no-argument constructor
            // and must extend BaseFragment; otherwise the catch below logs the failure.
            page = (BaseFragment) Class.forName(request.currentPhone).newInstance();
            page.activity = activity;
            page.navigator = this.pageNavigator;
            page.config = request;
        } catch (Exception e) {
            Logger.logThrowable(e);
            page = null;
        }
        this.pageView = page;
        if (page == null) {
            // A page that cannot be built closes the whole host activity.
            activity.finish();
            return null;
        }
        return page.createView(activity.getLayoutInflater(), container, savedInstanceState);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (this.pageView != null) {
            BaseFragment baseFragment = this.pageView;
            if (!hidden) {
                // Only a change to visible refreshes the page's hint; hiding does nothing here.
                baseFragment.updateHintVisibility();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.pageView != null) {
            BaseFragment baseFragment = this.pageView;
            baseFragment.onResume();
            String pageName = this.pageView.getTrackName();
            // The page name goes to the host activity and, when it is not empty, is logged as a
            // page switch with MCountTracker.
            if (this.hostActivity instanceof MobileLinkActivity) {
                ((MobileLinkActivity) this.hostActivity).setPageName(pageName);
            }
            if (!TextUtils.isEmpty(pageName)) {
                MCountTracker.getInstance().getAgent().logPageSwitch(this.hostActivity, pageName);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so this fragment must be attached to an Activity or the
        // cast throws.
        this.hostActivity = (Activity) context;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.pageView != null) {
            this.pageView.onDestroyView();
        }
    }
}
