package com.netease.mpay.view.login2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The page that waits for the code sent to a mobile: a count-down of 60 s before it may be sent
 * again.
 */
public class MobileVerifyPage extends BaseLoginPage<MobileVerify.VerifyParams, MobileVerify.VerifyView> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int secondsLeft;

    public MobileVerifyPage(Activity activity, MobileVerify.VerifyParams params, MobileVerify.VerifyView view) {
        super(activity, null, params, view);
    }

    @Override
    void bindView() {
        if (initData.sendAtOnce) {
            resendCode();
        }
    }

    public void resendCode() {
        // Restarts the count at 60 without removing a tick already posted.
        secondsLeft = 60;
        tick();
    }

    /**
     * Reports first, then counts down. From 60 this makes 61 calls, one a second, the last
     * reporting 0 after 60 s; no tick is posted after 0.
     */
    private void tick() {
        viewInterface.onCountdownTick(secondsLeft);
        if (secondsLeft-- > 0) {
            handler.postDelayed(this::tick, 1000);
        }
    }

    /** The check ended: the count-down stops. */
    public void finishVerify() {
        // Clears every pending tick on this page's own handler; no other page shares it.
        handler.removeCallbacksAndMessages(null);
    }
}
