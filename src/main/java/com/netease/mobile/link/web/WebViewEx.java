/*
 * WebView subclass used by the link pages. Each constructor removes the searchBoxJavaBridge_
 * interface on API levels 11 through 16, and addJavascriptInterface does nothing below API 17.
 * registered is called after construction: it creates a cache directory named after the class's
 * package and configures text encoding, JavaScript, DOM storage, viewport and caching. When a
 * BaseView is given, it also installs a TitleChromeClient and a PageWebViewClient bound to that
 * view.
 */
package com.netease.mobile.link.web;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.netease.mobile.link.BaseView;
import com.netease.mobile.link.Flags;
import com.netease.mobile.link.Logger;

import java.io.File;
import java.util.ArrayList;

public class WebViewEx extends WebView {

    public TitleChromeClient chromeClient;

    public WebViewEx(Context context) {
        super(context);
        removeSearchBoxBridge();
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSearchBoxBridge();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        removeSearchBoxBridge();
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        removeSearchBoxBridge();
    }

    public final void removeSearchBoxBridge(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.addJavascriptInterface(object, name);
        }
    }

    public void registered(Activity activity, AssetManager assetManager, Flags flags, ArrayList<String> defaultHandlers, BaseView baseView) {
        // For a WebViewEx instance the directory is the app cache dir plus
        // com.netease.mobile.link.web; mkdir creates only that last level.
        File sdkCacheDir = new File(activity.getApplicationContext().getCacheDir(), this.getClass().getPackage().getName());
        if (!sdkCacheDir.exists()) {
            sdkCacheDir.mkdir();
        }

        Logger.logDebug("", "sdkCacheDir:" + sdkCacheDir.toString());
        //文字编码
        getSettings().setDefaultTextEncodingName("UTF-8");
        //是否支持JavaScript调用
        getSettings().setJavaScriptEnabled(true);
        //支持DomStorage
        getSettings().setDomStorageEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        // The file-URL cross-origin settings exist from API 16, which is the first level above
        // ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            getSettings().setAllowUniversalAccessFromFileURLs(false);
            getSettings().setAllowFileAccessFromFileURLs(false);
        }

        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //事件
        if (baseView == null){
            return;
        }

        chromeClient = new TitleChromeClient(activity, assetManager, flags, defaultHandlers, new BaseViewInputCallback(baseView), baseView);
        setWebChromeClient(chromeClient);
        setWebViewClient(new PageWebViewClient(baseView));
    }
}
