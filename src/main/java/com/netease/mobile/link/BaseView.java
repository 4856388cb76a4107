package com.netease.mobile.link;

/**
 * The page that hosts a web view, as its web clients report to it.
 */
public interface BaseView {
    void onPageStarted();

    void onPageFinished();

    void onWebError();

    void checkRuntime();

    void refreshTitle(String title);
}
