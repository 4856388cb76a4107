package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.auth.LoginFlow;

/**
 * What the MAuth sign-in screen is given: the login screen's data, in the form its login flow
 * takes it; its answer goes back to the login screen.
 */
public class MAuthIntent extends LoginData {
    public MAuthIntent(Intent intent) {
        super(intent);
    }

    public String getClientConfig() {
        // The game id, through LoginData.getLoginParams.
        return getLoginParams();
    }

    public LoginFlow.LoginParams getLoginOptions() {
        // A new, empty LoginParams.
        return getExtraParams();
    }

    /**
     * Like LoginData, this delivers to the opener without calling the game's callback.
     */
    public void returnResult(Activity activity, ActivityIntent result) {
        result.deliver(activity);
    }
}
