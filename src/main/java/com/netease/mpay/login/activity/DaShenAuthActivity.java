/*
 * Hands login over to a companion app. launchAuthApp reads an auth code from the parsed intent
 * data, stores it in a field and sends it, together with the app source, to one fixed package
 * through a VIEW intent. login later runs a device login task with that stored code. login
 * therefore depends on launchAuthApp having reached the point where it stores the code.
 */
package com.netease.mpay.login.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.Logger;
import com.netease.mpay.app.AppSource;
import com.netease.mpay.intent.DaShenLoginData;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginData;
import com.netease.mpay.auth.DeviceLoginTask;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.widget.EventTracker;

public class DaShenAuthActivity extends BaseLoginActivity {

    /**
     * Set only in launchAuthApp, after the source and type checks pass. It stays null until then,
     * and login passes whatever value it holds.
     */
    private String code;

    public DaShenAuthActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected IntentData parseIntent(Intent intent) {
        return createData(intent);
    }

    /**
     * parseIntent and parseLoginData both build their object here, so a subclass that overrides
     * this changes both. Each call builds a new instance from the intent.
     */
    protected DaShenLoginData createData(Intent intent) {
        return new DaShenLoginData(intent);
    }

    @Override
    protected LoginData parseLoginData(Intent intent) {
        return createData(intent);
    }


    @Override
    public void login(String authCode, LoginFlow.LoginListener listener) {
        // 使用拉起客户端时传出的code登录
        new DeviceLoginTask(activity, ((LoginData) intentData).getGameId(), ((LoginData) intentData).getLoginParams(), ((LoginData) intentData).getExtraParams(), code, listener).execute();
    }

    @Override
    public boolean launchAuthApp() {
        // An empty or null source ends the launch with false before the intent data is read.
        String from = AppSource.getSource(activity);
        if (TextUtils.isEmpty(from)) {
            return false;
        }

        try {
            // instanceof is also false for null intent data, so that case returns false too.
            if (!(intentData instanceof DaShenLoginData)) {
                return false;
            }

            code = ((DaShenLoginData) intentData).authCode;
            if (TextUtils.isEmpty(code)) {
                return false;
            }
            // NEW_TASK lets the target open in its own task, separate from this login screen; the
            // code goes only to the companion app's package (com.netease.gl), never to another app
            // that takes the same scheme.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.netease.gl");
            Uri uri = new Uri.Builder()
                    .scheme("neteaseglauthlogin")
                    .authority("applinks")
                    .appendQueryParameter("action", "authlogin")
                    .appendQueryParameter("code", code)
                    .appendQueryParameter("from", from)
                    .build();
            intent.setData(uri);
            // Returns false when no activity in that package matches the link, rather than letting
            // startActivity throw ActivityNotFoundException.
            ResolveInfo info = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info == null) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any exception thrown while building or starting the intent is logged and falls
            // through to return false.
            Logger.logException(e);
        }

        return false;
    }

    @Override
    public String getBroadcastClassName() {
        return "com.netease.mpay.auth.DaShenAuthBroadCast";
    }

    @Override
    public String getPageName() {
        return EventTracker.Page.DASHEN;
    }


}
