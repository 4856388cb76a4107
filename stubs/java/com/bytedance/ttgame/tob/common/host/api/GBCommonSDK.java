// Stand-in for the video app's game SDK (outside SDK, not served). Its set-up takes the game's
// client key of that app (system property ttgame.client_key; none: set-up fails); its sign-in
// service sends the authorize request to the installed video app as the open SDK stand-in does,
// and the app's answer comes back through AwemeAuthEntryActivity to the waiting callback.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.aweme.AwemeAuthEntryActivity;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;

public class GBCommonSDK {
    private static String clientKey;

    public static void onCreate(Context context) {
        System.out.println("[ttgame] onCreate " + context.getPackageName());
    }

    public static boolean isInited() {
        return clientKey != null;
    }

    public static void init(Context context, final InitCallback callback) {
        final String key = System.getProperty("ttgame.client_key");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(key)) {
                    callback.onFailed(-1, "no client key");
                } else {
                    clientKey = key;
                    callback.onSuccess();
                }
            }
        });
    }

    public static Object getService(Class<?> service) {
        return service == IAwemeService.class ? AWEME : null;
    }

    private static final IAwemeService AWEME = new IAwemeService() {
        @Override
        public int authorize(Activity activity, String permissions, AwemeAuthCallback callback) {
            for (String app : DouYinOpenApi.APPS) {
                try {
                    activity.getPackageManager().getPackageInfo(app, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
                AwemeAuthEntryActivity.pending = callback;
                activity.startActivity(new Intent(DouYinOpenApi.ACTION_AUTHORIZE).setPackage(app)
                        .putExtra(DouYinOpenApi.TYPE, 2).putExtra(DouYinOpenApi.CLIENT_KEY, clientKey)
                        .putExtra(DouYinOpenApi.SCOPE, permissions)
                        .putExtra(DouYinOpenApi.CALLER_PACKAGE, activity.getPackageName())
                        .putExtra(DouYinOpenApi.CALLER_ENTRY, AwemeAuthEntryActivity.class.getName()));
                return 0;
            }
            return 1;
        }
    };
}
