package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * What the KK web sign-in is given: the login screen's data; for a guest bind ("guest_bind") the
 * guest's session ("session", its token), and the page's own values ("kk_params", "web_params").
 */
public class KkLoginIntent extends LoginData {
    public final boolean guestBind;
    public final Bundle params;
    private final String session;
    private final Bundle webParams;

    public KkLoginIntent(Intent intent) {
        super(intent);
        // Missing extras give a false guestBind and a null session and bundles.
        guestBind = intent.getBooleanExtra("guest_bind", false);
        session = intent.getStringExtra("session");
        params = intent.getBundleExtra("kk_params");
        webParams = intent.getBundleExtra("web_params");
    }

    public String gameId() {
        // The same value as getGameId.
        return getGameId();
    }

    public String session() {
        return session;
    }

    public Bundle getWebParams() {
        return webParams;
    }
}
