/*
 * Opens a web screen on the address carried in its intent: parseIntent wraps the intent as a
 * WebLinksIntent, and createPageParams reads its url for BaseWebActivity to load.
 */
package com.netease.mpay.widget.webview;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.WebLinksIntent;

/**
 * Shows the web page of a link (help and the real-name pages).
 */
public class WebLinksActivity extends BaseWebActivity {

    public WebLinksActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return new WebLinksIntent(intent);
    }

    @Override
    protected WebPageParams createPageParams() {
        // The cast relies on parseIntent having set intentData to a WebLinksIntent.
        return new WebPageParams(((WebLinksIntent) intentData).getUrl());
    }
}
