/*
 * Asks the carrier SDK to prefetch the device's mobile number under the game's one-pass business
 * id, read from the stored SDK config, and reports the outcome to a Listener. Without a business
 * id, or when the carrier fails, the listener gets a null number and area code. On success it gets
 * the masked number with area code "86". realnameRequired is false on every path.
 */
package com.netease.mpay.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

/**
 * The carrier's one-pass check of the device's own number, under the game's carrier business id
 * (its login config's one_pass_business_id): the number comes back masked, or none when the
 * carrier can't tell it.
 */
public class OnePassHelper {
    public interface Listener {
        void onResult(boolean realnameRequired, String mobile, String areaCode);
    }

    private final Activity activity;
    private final String gameId;
    private final int channel;
    private final Listener listener;

    public OnePassHelper(Activity activity, String gameId, int channel, Listener listener) {
        this.activity = activity;
        this.gameId = gameId;
        this.channel = channel;
        this.listener = listener;
    }

    /**
     * Support means only that the stored config has a non-empty business id; the carrier is not
     * asked anything.
     */
    public static boolean isSupported(Context context, String gameId) {
        return !TextUtils.isEmpty(new AccountDataManager(context, gameId).config().getSdkConfig().onePassBusinessId);
    }

    public void prefetch(boolean force, boolean silent) {
        if (!isSupported(activity, gameId)) {
            // Answered at once on the calling thread, before any carrier call is made.
            listener.onResult(false, null, null);
            return;
        }
        QuickLogin.getInstance(activity, new AccountDataManager(activity, gameId).config().getSdkConfig().onePassBusinessId)
                .prefetchMobileNumber(new QuickLoginPreMobileListener() {
                    @Override
                    public void onGetMobileNumberSuccess(String token, String mobile) {
                        listener.onResult(false, mobile, "86");
                    }

                    @Override
                    public void onGetMobileNumberError(String token, String message) {
                        // channel is used only here, to tag the logged carrier message; the
                        // listener never receives that message.
                        Logger.log("one-pass (" + channel + "): " + message);
                        listener.onResult(false, null, null);
                    }
                });
    }
}
