/*
 * Registers each SDK activity with FrameworkActivityManager from creation until destruction, and
 * hands the subclass's setup to onCreateSdkActivity.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.FrameworkActivityManager;

/** The SDK's activities: each is known to FrameworkActivityManager while it lives. */
public abstract class SdkActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is pushed before the subclass's setup runs, so it is already the current
        // one while onCreateSdkActivity builds its pages.
        FrameworkActivityManager.getInstance().push(this);
        onCreateSdkActivity(savedInstanceState);
    }

    protected abstract void onCreateSdkActivity(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        FrameworkActivityManager.getInstance().pop(this);
        super.onDestroy();
    }
}
