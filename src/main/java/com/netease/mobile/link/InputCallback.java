package com.netease.mobile.link;

/**
 * What the web page's JS bridge tells its host: loading started, finished, progress, and the page
 * closed its window.
 */
public interface InputCallback {
    void onStart();

    void onFinish();

    void onProgress();

    void onWindowClosed();
}
