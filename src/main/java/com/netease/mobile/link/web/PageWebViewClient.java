/*
 * Forwards WebView load events to a BaseView. Page start and finish go to onPageStarted and
 * onPageFinished, load errors go to onWebError, and each URL navigation calls checkRuntime first.
 * Form resubmission is always allowed.
 */
package com.netease.mobile.link.web;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.mobile.link.BaseView;

public final class PageWebViewClient extends WebViewClient {

    public final BaseView baseView;

    public PageWebViewClient(BaseView baseView) {
        this.baseView = baseView;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older callback carries no request, so every error it reports is treated as a page
        // error.
        this.baseView.onWebError();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        try {
            String url = request.getUrl().toString();
            int errorCode = error.getErrorCode();
            String description = String.valueOf(error.getDescription());
        } catch (Exception e) {
            //Ignore
        }
        // A failed image or other subresource leaves the page itself shown.
        if (request.isForMainFrame()) {
            this.baseView.onWebError();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.baseView.onPageStarted();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.baseView.checkRuntime();
        // Returning the superclass result keeps default loading inside this WebView after the
        // runtime check.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.baseView.onPageFinished();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Sending resend posts the form data again without asking the user.
        resend.sendToTarget();
    }
}
