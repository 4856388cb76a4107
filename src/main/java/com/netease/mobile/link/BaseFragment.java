/*
 * Builds the shared frame for every step page of the mobile link flow: createView inflates a
 * common shell with back and close buttons, nests the subclass layout from getLayoutId into its
 * content area, and hands that to initViews. The activity, navigator and config fields must be set
 * before createView. It reads config.areaCode, and the click handlers call navigator and config.
 * The back button shows only when areaCode is non-empty, and refresh applies that rule again each
 * time the page is shown.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment {

    public Activity activity;
    public PageNavigator navigator;
    public LoginRequest config;
    /**
     * Holds the back button found in the shell, not the page root; createView and
     * updateHintVisibility toggle its visibility.
     */
    public View rootView;

    public View closeView;

    abstract public String getTrackName();
    abstract public int getLayoutId();
    abstract public void initViews(View root);

    /**
     * True only for LinkPage subclasses; createView then hides the close button when the session's
     * guide result is non-force.
     */
    public boolean isNonForce() {
        return this instanceof LinkPage;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mobile_link__fragment_layout, container, false);

        this.rootView = contentView.findViewById(R.id.iv_mobile_link__back);
        this.rootView.setOnClickListener(new CustomClickListener() {
            @Override
            public void onCustomClick(View v) {
                onBackClicked();
            }
        }.enableInnerClick());
        if (TextUtils.isEmpty(this.config.areaCode)) {
            this.rootView.setVisibility(View.GONE);
        }

        closeView = contentView.findViewById(R.id.iv_mobile_link__close);
        if (isNonForce() && MobileLinkSession.getInstance().guideResult.isNonForceGuide()) {
            closeView.setVisibility(View.GONE);
        }

        closeView.setOnClickListener(new CustomClickListener() {
            @Override
            public void onCustomClick(View v) {
                onCloseClicked();
            }
        }.enableInnerClick());

        ViewGroup frameLayout = (ViewGroup) contentView.findViewById(R.id.fl_mobile_link__fragment_content);
        // With attachToRoot true, inflate returns frameLayout itself, so initViews receives the
        // content container rather than the inflated child.
        View view = inflater.inflate(getLayoutId(), frameLayout, true);

        initViews(view);
        return contentView;
    }

    public void onResume() {

    }

    public void refresh() {
        updateHintVisibility();
    }

    public void onPause() {

    }

    /** The page shows again after the one above it went back. */
    public void onShown() {
        refresh();
    }

    public void onDestroyView() {

    }

    public final void onBackClicked() {
        this.navigator.goBack();
    }

    public void onCloseClicked() {
        // Delegates to close() on the nested config object; subclasses may override this to change
        // what the close button does.
        this.config.config.close();
    }

    public final void updateHintVisibility() {
        // Returns early when called before createView has set the back button, so refresh is
        // harmless on a page without views.
        if (this.rootView == null) {
            return;
        }
        if (TextUtils.isEmpty(this.config.areaCode)) {
            this.rootView.setVisibility(View.GONE);
        } else {
            this.rootView.setVisibility(View.VISIBLE);
        }
    }
}
