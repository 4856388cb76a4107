package com.netease.gl.glidentify.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the page's title and load end to its callback, and lets a page pick a file: the chooser
 * result comes back to the activity under request code 1 and is handed on by callValueCallback.
 */
public class GLWebChromeClient extends WebChromeClient {
    public ValueCallback<Uri> mValueCallbackBelowL;
    public ValueCallback<Uri[]> mValueCallbackAboveL;
    public String mCurrentPhotoPath;
    private final Activity activity;
    private WebViewCallback webViewCallback;

    public GLWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        webViewCallback = callback;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (webViewCallback != null) {
            webViewCallback.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100 && webViewCallback != null) {
            webViewCallback.onPageFinished(true, null);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Held until callValueCallback answers it; the page's file input waits for that answer.
        mValueCallbackAboveL = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // The activity has to route the result of request code 1 to callValueCallback, or the page
        // is never answered.
        activity.startActivityForResult(Intent.createChooser(intent, null), 1);
        // Returning true tells the WebView that this client will call filePathCallback.
        return true;
    }

    /** Answers the waiting chooser once, with the picked file or null. */
    public void callValueCallback(Uri uri) {
        if (mValueCallbackAboveL != null) {
            // A null uri is passed as null, not as an empty array; WebView takes null as a
            // cancelled pick.
            mValueCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            // Cleared after one answer, so a later result cannot answer the same chooser twice.
            mValueCallbackAboveL = null;
        }
        if (mValueCallbackBelowL != null) {
            mValueCallbackBelowL.onReceiveValue(uri);
            mValueCallbackBelowL = null;
        }
    }
}
