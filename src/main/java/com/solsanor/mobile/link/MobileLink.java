/*
 * Entry point a host app uses to start mobile-link flows. The constructor stores the application
 * context, game id and related values on the shared c instance, and starts a background skin load
 * when a skin is configured and the loader does not already hold it. The static setters write
 * process-wide values into MobileLinkConfig; the constructor reads skin and MobileLinkActivity
 * reads screenOrientation, so these should be set first. verifyMobileLink, updateMobileLink and
 * showMobileLink all delegate to linkMobile with a scene code. linkMobile checks its input,
 * refreshes the stored account when uid or ticket changed, and opens MobileLinkActivity with a
 * wrapper that forwards every callback to the caller.
 */
package com.solsanor.mobile.link;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solsanor.mobile.link.c.a;
import com.solsanor.mobile.link.c.c;
import com.solsanor.mobile.link.c.d;
import com.solsanor.mobile.link.d.g;
import com.solsanor.mobile.link.d.g$1;
import com.solsanor.mobile.link.widget.l;
import com.solsanor.mobile.link.widget.m;

@SuppressWarnings("WeakerAccess")
public class MobileLink {
    private Activity activity;
    /**
     * Scene codes passed as requestCode to linkMobile and carried to MobileLinkActivity as its
     * scene extra.
     */
    public static final int VERIFY = 1;
    public static final int UPDATE = 2;
    public static final int STATUS = 3;

    public MobileLink(Activity activity, String game_id) {
        Context context = activity;
        c client = c.a();
        // The writes to the shared instance happen under the class lock so two constructions
        // cannot interleave their fields.
        synchronized (c.class) {
            // The application context is stored rather than the activity, so the long-lived shared
            // instance does not hold the activity.
            client.b = activity.getApplicationContext();
            client.a = new a(client.b);
            client.c = game_id;
            client.g = new com.solsanor.mobile.link.e.a().a("country_codes_hash_key");
        }
        this.activity = activity;

        // load the configured skin in the background if it is not already loaded
        g skinLoader = g.a(activity);
        String skin = MobileLinkConfig.skin;
        // True for a null or empty skin or the literal "default"; for example "dark" gives false.
        MobileLinkConfig.isDefaultSkin = TextUtils.isEmpty(skin) || TextUtils.equals(skin, "default");
        // The loader's context is filled only once, falling back to the activity itself when the
        // application context is null.
        if (skinLoader.a == null && activity != null) {
            Context applicationContext = activity.getApplicationContext();
            skinLoader.a = applicationContext != null ? applicationContext : context;
        }
        // A null skin never starts a load; otherwise a task is submitted when the loader's c() is
        // false or its current c.a name differs from the configured skin.
        if (skin != null && (!skinLoader.c() || !TextUtils.equals(skin, skinLoader.c.a))) {
            l executor = m.a();
            g.a task = new g.a(skinLoader.a, skin, new g$1(skinLoader));
            // The task runs on the executor held by m.a(), so the constructor returns before the
            // skin is loaded.
            executor.a.submit(task);
        }
    }

    /**
     * 移动天翼认证服编码
     *
     * @param code businessId
     */
    public static void enableOnePass(String code) {
        // Kept on the shared c instance and saved as "yd_business_id" when MobileLinkActivity
        // saves its state.
        c.a().d = code;
    }

    /**
     * 获取移动天翼认证服务器地址
     */
    public static String getMobileLinkHost() {
        return MobileLinkConfig.host;
    }

    /**
     * 设置皮肤
     */
    public static void setSkin(String skin) {
        MobileLinkConfig.skin = skin;
    }

    /**
     * 设置移动天翼认证服务器地址
     */
    public static void setMobileLinkHost(String host) {
        MobileLinkConfig.host = host != null && host.startsWith("https://") ? host : "https://" + host;
    }

    /**
     * 设置屏幕方向
     */
    public static void setScreenOrientation(int screenOrientation) {
        MobileLinkConfig.screenOrientation = screenOrientation;
    }

    /**
     * 获取版本信息
     */
    public static String getVersion() {
        return "1.0.0";
    }

    /**
     * Runs linkMobile with the VERIFY scene code (1).
     */
    public void verifyMobileLink(String uid, String ticket, String memo, String confirmMessage, MobileLinkInnerCallback callback) {
        linkMobile(VERIFY, uid, ticket, memo, confirmMessage, callback);
    }

    /**
     * Runs linkMobile with the UPDATE scene code (2).
     */
    public void updateMobileLink(String uid, String ticket, String memo, String confirmMessage, MobileLinkInnerCallback callback) {
        linkMobile(UPDATE, uid, ticket, memo, confirmMessage, callback);

    }

    /**
     * A null or empty uid or ticket reports ERROR_PARAM and returns without opening anything.
     * Otherwise the shared account is replaced, with memo and confirmMessage, only when none
     * exists or uid or ticket differs, and client.a(false) runs after it; for example, a second
     * call with the same uid and ticket keeps the first call's memo.
     */
    public void linkMobile(int requestCode, String uid, String ticket, String memo, String confirmMessage, MobileLinkInnerCallback callback) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(ticket)) {
            if (callback != null)
                callback.onFailure(MobileLinkInnerCallback.ERROR_PARAM);
            return;
        }
        c client = c.a();
        // only replace the stored account when the user or ticket changed
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ticket)
                && (client.e == null || !uid.equals(client.e.a) || !ticket.equals(client.e.e))) {
            client.e = new d();
            client.e.a = uid;
            client.e.e = ticket;
            client.e.c = memo;
            client.e.d = confirmMessage;
            client.a(false);
        }
        // The wrapper tolerates a null caller callback; open() stores the wrapper under its hash
        // code for the new activity to pick up.
        MobileLinkActivity.open(activity, requestCode, new MobileLinkInnerCallback() {
            @Override
            public void onSuccess(String linkMobile) {
                if (callback != null)
                    callback.onSuccess(linkMobile);
            }

            @Override
            public void onFailure(int errorCode) {
                if (callback != null)
                    callback.onFailure(errorCode);
            }

            @Override
            public void onLogout() {
                if (callback != null)
                    callback.onLogout();
            }

            @Override
            public void onClose() {
                if (callback != null)
                    callback.onClose();
            }

            @Override
            public void onOpenWebView(String serviceProviderType) {
                if(callback != null)
                    callback.onOpenWebView(serviceProviderType);
            }
        });
    }


    /**
     * Runs linkMobile with the STATUS scene code (3).
     */
    public void showMobileLink(String uid, String ticket, String memo, String confirmMessage, MobileLinkInnerCallback callback) {
        linkMobile(STATUS, uid, ticket, memo, confirmMessage, callback);
    }

}
