/*
 * Runs page navigation inside one FragmentActivity. Each request gets a new MobileLinkFragment in
 * the content container, and the page it replaces is either hidden and pushed on a back stack or
 * removed. goBack pops that stack, removes the current fragment and shows the hidden one. When the
 * stack is empty, goBack closes the flow through the current request's config. Both methods are
 * synchronized and do nothing once the activity is dead.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

public final class PageNavigator {
    public Activity activity;
    public LoginRequest currentPage;
    public MobileLinkFragment currentFragment;
    /**
     * Every request navigated to, keyed by its phone field; a later request with the same key
     * overwrites the earlier one.
     */
    public final HashMap<String, LoginRequest> pageCache;
    /** The hidden pages that Back returns to, the latest last, each with its fragment. */
    public final ArrayList<LoginRequest> backPages = new ArrayList<>();
    /**
     * This list runs parallel to backPages: entry i of each list belongs to the same page, and
     * this class pushes and pops both together.
     */
    public final ArrayList<MobileLinkFragment> backFragments = new ArrayList<>();

    public PageNavigator(Activity activity) {
        this.activity = activity;
        this.pageCache = new HashMap<>();
    }

    public final synchronized void navigateTo(LoginRequest request) {
        if (LinkUtils.isActivityDead(this.activity)) {
            return;
        }
        LoginRequest current = this.currentPage;
        // A request whose phone field matches the current page is ignored. TextUtils.equals also
        // counts two null values as equal.
        if (current != null && TextUtils.equals(current.phone, request.phone)) {
            return;
        }
        LinkUtils.hideKeyboard(this.activity);
        FragmentTransaction transaction = ((FragmentActivity) this.activity).getSupportFragmentManager().beginTransaction();
        MobileLinkFragment fragment = new MobileLinkFragment();
        fragment.pageNavigator = this;
        MobileLinkFragment previous = this.currentFragment;
        if (previous != null && previous != fragment) {
            LoginRequest previousPage = this.currentPage;
            // Hide the previous page when it may be returned to, otherwise remove it
            if (previousPage.areaCode != null && !WebPage.class.getName().equals(previousPage.currentPhone)) {
                transaction.hide(this.currentFragment);
                backPages.add(previousPage);
                backFragments.add(previous);
            } else {
                transaction.remove(this.currentFragment);
            }
        }
        if (fragment.isAdded()) {
            transaction.show(fragment).commitAllowingStateLoss();
            BaseFragment pageView = fragment.pageView;
            if (pageView != null) {
                pageView.onShown();
            }
        } else {
            transaction.add(R.id.fl_mobile_link__content, fragment);
            // commitAllowingStateLoss lets navigation run even after the activity has saved its
            // state, though that change is lost if the state is later restored.
            transaction.commitAllowingStateLoss();
        }
        this.currentPage = request;
        this.currentFragment = fragment;
        this.pageCache.put(request.phone, request);
    }

    /** Shows the page before this one again; with none left, the screen closes. */
    public final synchronized void goBack() {
        if (LinkUtils.isActivityDead(this.activity)) {
            return;
        }
        if (backPages.isEmpty()) {
            if (currentPage != null) {
                // The last page is not popped but closed through its request's config; with no
                // current page, nothing happens.
                currentPage.config.close();
            }
            return;
        }
        LinkUtils.hideKeyboard(this.activity);
        MobileLinkFragment previous = backFragments.remove(backFragments.size() - 1);
        LoginRequest previousPage = backPages.remove(backPages.size() - 1);
        FragmentTransaction transaction = ((FragmentActivity) this.activity).getSupportFragmentManager().beginTransaction();
        // The current fragment is removed, not hidden, so a page left by Back cannot be returned
        // to.
        transaction.remove(this.currentFragment).show(previous).commitAllowingStateLoss();
        this.currentPage = previousPage;
        this.currentFragment = previous;
        if (previous.pageView != null) {
            previous.pageView.onShown();
        }
    }
}
