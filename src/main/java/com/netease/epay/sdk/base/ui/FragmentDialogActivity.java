/*
 * Sets the see-through layout as the content of each subclass, locking portrait first when the
 * subclass asks for it.
 */
package com.netease.epay.sdk.base.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.netease.epay.sdk.pay.R;

/** A see-through activity whose fragments (R.id.fragment_content) are its pages. */
public abstract class FragmentDialogActivity extends SdkActivity {
    /**
     * Subclasses return true to be held in portrait; the default leaves the orientation unchanged.
     */
    protected boolean shouldLockScreenOrientation() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        if (shouldLockScreenOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.epaysdk_actv_transparent);
    }
}
