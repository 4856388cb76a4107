package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * What the disabled-mobile page (MobileDisabledActivity) is opened with: the game, the page's
 * address, the caller's extra and its callback.
 */
public class MobileDisabledIntent extends IntentData {
    private final CommonData common;
    private final String pageUrl;
    public final String extra;
    public final Callback callback;

    public MobileDisabledIntent(CommonData common, String pageUrl, String extra, Callback callback) {
        this.common = common;
        this.pageUrl = pageUrl;
        this.extra = extra;
        // The same CommonData and callback as passed in, held by reference.
        this.callback = callback;
    }

    public MobileDisabledIntent(Intent intent) {
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        common = new CommonData(b);
        pageUrl = b.getString("page_url");
        // Missing extras give a null page address and a null extra.
        extra = b.getString("extra");
        // Null when the id is missing (0) or the kept callback is gone.
        callback = (Callback) find(b.getInt("callback"));
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = common.toBundle();
        b.putString("page_url", pageUrl);
        b.putString("extra", extra);
        // Each toBundle call keeps the callback under a new id; the page finds it by the id
        // written here.
        b.putInt("callback", keep(callback));
        return b;
    }

    public String getGameId() {
        return common.gameId;
    }

    public CommonData getClientConfig() {
        return common;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /** The page's outcome: the face check's result text, or a cancel. */
    public interface Callback {
        void onSuccess(String result);

        void onCancel(String message);
    }
}
