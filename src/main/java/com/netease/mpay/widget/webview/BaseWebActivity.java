/*
 * Builds a WebView with JavaScript on as the screen's whole content, adds the mpay bridge, and
 * loads the address that the subclass's createPageParams gives; loadLink can instead load an
 * address fetched from the server. Bridge calls arrive on a WebView thread and are posted to the
 * UI thread before the screen's own onGLFaceDetect or closeWindow runs. onDestroy releases the
 * WebView.
 */
package com.netease.mpay.widget.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.Logger;
import com.netease.mpay.auth.MobileDisabledFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.response.TextValueResp;

/**
 * A screen that shows one of the server's web pages. The page talks to it through the JS object
 * "mpay": onGLFaceDetect(text) asks for a face check, closeWindow() closes the screen.
 */
public abstract class BaseWebActivity extends AbstractIntentActivity {
    /**
     * Created in onCreate and null before it, so subclasses can use it only after super.onCreate
     * has run.
     */
    protected WebView webView;

    public BaseWebActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Returning null, or params with a null url, leaves the WebView empty until something else
     * loads a page.
     */
    protected abstract WebPageParams createPageParams();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void onGLFaceDetect(final String text) {
                // JavascriptInterface methods run on a WebView background thread, so the work is
                // posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseWebActivity.this.onGLFaceDetect(text);
                    }
                });
            }

            @JavascriptInterface
            public void closeWindow() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseWebActivity.this.closeWindow();
                    }
                });
            }
        }, "mpay");
        activity.setContentView(webView);
        WebPageParams params = createPageParams();
        if (params != null && params.url != null) {
            // The bridge is added before this first load, so the page can reach mpay from its
            // first script.
            webView.loadUrl(params.url);
        }
    }

    /** Loads the page whose address the server gives for the flow. */
    protected void loadLink(MobileDisabledFlow flow) {
        // On failure the server's message is shown as a toast and the current page stays.
        flow.setCallback(new RequestCallback<TextValueResp>() {
            @Override
            public void onSuccess(TextValueResp link) {
                Logger.log("loadLink: " + link.value);
                webView.loadUrl(link.value);
            }

            @Override
            public void onFailure(LoginError error, String message) {
                toast(message);
            }
        }).execute();
    }

    /**
     * A hook for subclasses; here the request is ignored.
     */
    public void onGLFaceDetect(String text) {
    }

    public void closeWindow() {
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Destroying the WebView frees its resources; the field is null if onCreate never ran.
            webView.destroy();
        }
    }

    /** The page a screen opens with. */
    public static class WebPageParams {
        public final String url;

        public WebPageParams(String url) {
            this.url = url;
        }
    }
}
