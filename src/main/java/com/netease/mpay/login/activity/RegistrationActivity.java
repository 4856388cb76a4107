/*
 * Starts mobile login for a registration request and forwards a login result to the request's
 * callback. onCreate requires both a callback and a mode. Without them, or for any mode but "2",
 * it ends with a CancelResult.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.UserExt;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.intent.RegistrationIntent;

public class RegistrationActivity extends BaseLoginActivity {
    /**
     * The same object as intentData, kept with its concrete type; it is set in createData.
     */
    private RegistrationIntent loginIntent;

    public RegistrationActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void deliverResult(ActivityIntent data) {
        data.deliver(activity);
        // The result is delivered first. Only a LoginResult also reaches the callback, wrapped in
        // a UserExt, so a CancelResult never calls it.
        if (data instanceof LoginResult && loginIntent.callback != null) {
            LoginResult llResult = (LoginResult) data;
            UserExt userExt = new UserExt(llResult);
            loginIntent.callback.onLoginSuccess(userExt);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If either field is missing, the request is cancelled through deliverResult, which skips
        // the callback because the result is not a LoginResult.
        if (loginIntent.callback != null && loginIntent.mode != null) {
            handleMode(loginIntent.mode);
        } else {
            CancelResult r = new CancelResult();
            deliverResult(r);
        }
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createData(intent);
    }

    protected RegistrationIntent createData(Intent activityIntent) {
        loginIntent = new RegistrationIntent(activityIntent);
        return loginIntent;
    }

    private void handleMode(String mode) {
        if (null == mode) {
            new CancelResult().deliver(activity);
            return;
        }
        // Only mode "2" starts registration, with request code 8; any other value cancels. An
        // unregistered number is registered on the mobile screen.
        if (mode.equals("2")) {
            // This activity's intentData is handed on unchanged to the mobile login screen.
            ActivityLauncher.launch(activity, ActivityLauncher.LaunchTarget.MobileLoginActivity, intentData, null, 8);
        } else {
            new CancelResult().deliver(activity);
        }
    }
}
