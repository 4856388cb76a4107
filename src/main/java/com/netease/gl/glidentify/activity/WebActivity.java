/*
 * Hosts a WebView that loads the URL passed in the launching intent, and finishes with an error
 * toast when that extra is missing or empty. setDefaultWebViewSetting configures the view and then
 * calls setGodLikeUA to append a user-agent tag. A WebViewClient routes http(s) links and hands
 * .apk links and a custom app scheme to other activities. A GLWebChromeClient supplies page titles
 * and file-chooser results, onActivityResult feeds picked or captured file URIs back to it, and
 * onDestroy tears the view down through destroyWebView.
 */
package com.netease.gl.glidentify.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.toast.ToastUtil;
import com.netease.gl.glidentify.utils.FileUtil;
import com.netease.gl.glidentify.web.GLWebChromeClient;
import com.netease.gl.glidentify.web.WebViewCallback;

import java.io.File;

public class WebActivity extends BaseActivity {

    /**
     * Intent extra key for the page address; onCreate finishes the activity when it is absent or
     * empty.
     */
    public static final String URL = "url";

    private WebView webView;
    private GLWebChromeClient glWebChromeClient;

    /**
     * Set after the first custom-scheme launch attempt, so a launch that fails on the first try is
     * silent and only later failures show the install toast.
     */
    private boolean firstSchemeDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_identify_web);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web);

        // Both this check and the empty-URL check below show the same toast and finish before any
        // WebView setup or listener is attached.
        if (getIntent() == null) {
            ToastUtil.showToast(this, "链接有误");
            finish();
            return;
        }
        String url = getIntent().getStringExtra(URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(this, "链接有误");
            finish();
            return;
        }

        setDefaultWebViewSetting(webView);

        // Returning true consumes the navigation and false lets the WebView handle it; any
        // exception thrown while routing falls through to false.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        //apk下载
                        if (url.endsWith(".apk")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.loadUrl(url);
                            }
                        } else {
                            view.loadUrl(url);
                        }
                    } else {//网易GL 大神 Scheme
                        Uri uri = Uri.parse(url);
                        // Only the custom scheme is consumed; other non-http schemes return false
                        // and are left to the WebView. Example: with no handler installed, the
                        // first tap is silently swallowed and the second shows the toast.
                        if (url != null && uri.getScheme() != null && uri.getScheme().equals("neteasegl")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                if (firstSchemeDone) {
                                    ToastUtil.showToast(WebActivity.this, "请先安装大神");
                                }
                            }
                            firstSchemeDone = true;
                            return true;
                        }
                    }
                } catch (Exception e) {

                }

                return false;
            }
        });

        glWebChromeClient = new GLWebChromeClient(this);
        webView.setWebChromeClient(glWebChromeClient);

        // Only the title callback does anything, copying each received title into the header text
        // view; the page and override callbacks are empty.
        glWebChromeClient.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onPageStarted(WebView webView, String url) {

            }

            @Override
            public void onPageFinished(boolean isSuccess, String error) {

            }

            @Override
            public void onHandleOverrideUrl(boolean success) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                TextView tvTitle = findViewById(R.id.tv_title);
                if (tvTitle != null) {
                    tvTitle.setText(title);
                }
            }
        });

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Steps back in the web history when possible; otherwise the superclass handles back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static so any WebView can take the same configuration, and a null view is ignored. Mixed
     * content is blocked only on API 21 and above, and images load automatically only from API 19
     * up.
     */
    public static void setDefaultWebViewSetting(WebView webView) {
        if (webView == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLightTouchEnabled(true);
        webSettings.setSavePassword(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // The database and app cache both use the same directory from FileUtil.
        webSettings.setDatabasePath(FileUtil.webView(webView.getContext()));
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(FileUtil.webView(webView.getContext()));
        webSettings.setAppCacheMaxSize(6164480L);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        setGodLikeUA(webView);
    }

    /**
     * Appends the tag to the current user agent, so calling this twice on one view appends it
     * twice.
     */
    public static void setGodLikeUA(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getSettings() == null) {
            return;
        }

        String UA = webView.getSettings().getUserAgentString();
        StringBuilder sb = new StringBuilder(UA);
        sb.append(" gl_Identify/1.1");
        UA = sb.toString();
        webView.getSettings().setUserAgentString(UA);
    }

    @Override
    protected void onDestroy() {
        destroyWebView(webView);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 takes the URI from the result intent. Request code 2 uses the photo path
        // stored on the chrome client and broadcasts a media scan for that file first. Any other
        // request code is ignored.
        if (requestCode == 1 || requestCode == 2) {
            if (glWebChromeClient == null) {
                return;
            }

            if (glWebChromeClient.mValueCallbackBelowL == null
                    && glWebChromeClient.mValueCallbackAboveL == null) {
                return;
            }

            Uri result = null;

            if (resultCode == RESULT_OK) {
                if (requestCode == 1) {
                    if (data != null) {
                        //this is the result url/path
                        result = data.getData();
                    }
                } else if (requestCode == 2) {
                    if (!TextUtils.isEmpty(glWebChromeClient.mCurrentPhotoPath)) {

                        File file = new File(glWebChromeClient.mCurrentPhotoPath);

                        Uri uri1 = Uri.fromFile(file);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri1));

                        result = Uri.fromFile(file);
                    }
                }
            }
            // Runs for both codes even when the user cancelled or no file was produced, so the
            // pending callback receives null in those cases.
            glWebChromeClient.callValueCallback(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Detaches the view from its parent before destroying it, then stops loading, disables script
     * and clears history and cache; a null view is skipped.
     */
    public void destroyWebView(WebView webView) {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearCache(true);
            webView.freeMemory();
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
