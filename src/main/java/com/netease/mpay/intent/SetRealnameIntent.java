package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * What the real-name screen (SetRealnameActivity) is opened with: the game, the user, whether the
 * user may close it, the tips it shows, and the game's finish callback.
 */
public class SetRealnameIntent extends IntentData {
    private final CommonData common;
    private final String uid;
    public final boolean closeable;
    public final String tips;
    public final FinishCallback callback;

    public SetRealnameIntent(CommonData common, String uid, boolean closeable, String tips, FinishCallback callback) {
        this.common = common;
        this.uid = uid;
        this.closeable = closeable;
        this.tips = tips;
        this.callback = callback;
    }

    public SetRealnameIntent(Intent intent) {
        // Missing extras read as an empty bundle, so uid and tips come out null and closeable
        // false.
        Bundle b = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        common = new CommonData(b);
        uid = b.getString("uid");
        // An absent flag reads false, so the screen counts as not closeable.
        closeable = b.getBoolean("closeable");
        tips = b.getString("tips");
        // The callback is found by the id toBundle stored; the bundle carries no callback object.
        callback = (FinishCallback) find(b.getInt("callback"));
    }

    @Override
    protected Bundle toBundle() {
        Bundle b = common.toBundle();
        b.putString("uid", uid);
        b.putBoolean("closeable", closeable);
        b.putString("tips", tips);
        // Only the id is written, and the callback is found by it when the screen rebuilds this
        // data.
        b.putInt("callback", keep(callback));
        return b;
    }

    public String getGameId() {
        return common.gameId;
    }

    public String getUid() {
        return uid;
    }

    /** What the screens this one opens are opened with. */
    public CommonData getLaunchConfig() {
        // This is the same CommonData object, not a copy.
        return common;
    }
}
