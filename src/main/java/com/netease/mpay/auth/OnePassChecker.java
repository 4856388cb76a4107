package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;

import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.storage.AccountDataManager;

/**
 * The one-pass check of the one-pass screen: the carrier's number of the device (masked), and the
 * account saved on this device for that number (its id is the number, as the server names a
 * mobile user; first three and last four digits must agree), or null.
 */
public class OnePassChecker {
    public interface Callback {
        void onResult(boolean directFlow, String phone, String accountId);
    }

    private final Activity activity;
    private final String gameId;
    private final int scene;
    private final Callback callback;

    public OnePassChecker(Activity activity, String gameId, int scene, Callback callback) {
        this.activity = activity;
        this.gameId = gameId;
        this.scene = scene;
        this.callback = callback;
    }

    public static boolean isSupported(Context context, String gameId) {
        return OnePassHelper.isSupported(context, gameId);
    }

    public void start(final boolean directFlow, boolean force) {
        new OnePassHelper(activity, gameId, scene, new OnePassHelper.Listener() {
            @Override
            public void onResult(boolean realnameRequired, String mobile, String areaCode) {
                // With no number there is no lookup, and accountId is null.
                callback.onResult(directFlow, mobile, mobile == null ? null : findAccount(mobile));
            }
        }).prefetch(force, !directFlow);
    }

    private String findAccount(String masked) {
        for (AccountInfo account : new AccountDataManager(activity, gameId).getAccounts()) {
            // A null id counts as empty, so it only matches an empty number.
            String id = account.id == null ? "" : account.id;
            // masked must have at least four characters, or substring throws. Example: 138****5678
            // matches 13812345678: same length 11, starts with 138, ends with 5678.
            if (id.length() == masked.length() && id.startsWith(masked.substring(0, 3))
                    && id.endsWith(masked.substring(masked.length() - 4))) {
                // The first match in the stored order wins.
                return id;
            }
        }
        return null;
    }
}
