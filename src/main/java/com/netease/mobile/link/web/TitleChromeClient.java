/*
 * Chrome client that passes each received page title to the BaseView's refreshTitle. It casts the
 * BaseView to WebPage, so the view given must be a WebPage, or onReceivedTitle throws
 * ClassCastException. All other handling comes from NmJsChromeClient.
 */
package com.netease.mobile.link.web;

import android.app.Activity;
import android.content.res.AssetManager;
import android.webkit.WebView;

import com.netease.mobile.link.BaseView;
import com.netease.mobile.link.Flags;
import com.netease.mobile.link.InputCallback;
import com.netease.mobile.link.NmJsChromeClient;
import com.netease.mobile.link.WebPage;

import java.util.ArrayList;

public final class TitleChromeClient extends NmJsChromeClient {

    public final BaseView baseView;

    public TitleChromeClient(Activity activity, AssetManager assetManager, Flags flags, ArrayList<String> defaultHandlers, InputCallback inputCallback, BaseView baseView) {
        super(activity, assetManager, flags, defaultHandlers, inputCallback);
        this.baseView = baseView;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        final WebPage basePage = (WebPage) this.baseView;
        basePage.refreshTitle(title);
    }
}
