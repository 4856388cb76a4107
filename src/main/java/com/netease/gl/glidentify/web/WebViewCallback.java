/*
 * Page events from the web layer. GLWebChromeClient calls onReceivedTitle, and calls
 * onPageFinished(true, null) at full progress.
 */
package com.netease.gl.glidentify.web;

import android.webkit.WebView;

public interface WebViewCallback {
    void onPageStarted(WebView webView, String url);

    void onPageFinished(boolean isSuccess, String error);

    void onHandleOverrideUrl(boolean success);

    void onReceivedTitle(WebView view, String title);
}
