/*
 * A plain activity whose whole content is one WebView, loading the URL passed in the launch
 * intent's "url" extra.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows a page (an agreement) by its URL. */
public class WebViewActivity extends Activity {
    public static void launch(Context context, String url) {
        // The "url" extra written here is the only input onCreate reads.
        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
