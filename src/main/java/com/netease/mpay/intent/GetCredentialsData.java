package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.GetCredentialsCallback;

/**
 * What a screen that only fetches an outside app's credential is opened with: the game and the
 * callback that gets the credential.
 */
public class GetCredentialsData extends IntentData {
    public final CommonData common;
    public final GetCredentialsCallback callback;

    public GetCredentialsData(CommonData common, GetCredentialsCallback callback) {
        this.common = common;
        this.callback = callback;
    }

    public GetCredentialsData(Intent intent) {
        // With no extras, the fields are null and the id is 0, for which find gives null.
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        common = new CommonData(b);
        // Throws ClassCastException if the id holds some other kind of callback.
        callback = (GetCredentialsCallback) find(b.getInt("callback"));
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = common.toBundle();
        // Each toBundle call keeps the callback again under a fresh id.
        b.putInt("callback", keep(callback));
        return b;
    }
}
