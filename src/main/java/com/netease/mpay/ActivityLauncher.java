package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.IntentData;

/**
 * Opens this part's screens: the intent goes to BaseActivity (MpayActivity with the action bar)
 * with the target's name as its action and the intent data as extras; BaseActivity resolves the
 * target to its screen.
 */
public class ActivityLauncher {
    /** The pay channels are outside billing services: one stand-in (stubs/) takes them all. */
    static final String PAY_CHANNEL = "billing.PayChannelStandIn";

    /** Each screen by name, with the class of its delegate. */
    public enum LaunchTarget {
        /**
         * These three targets share one delegate class and differ only in the action name.
         */
        MobileLoginActivity("login.activity.MobileLoginActivity"),
        Mobile2LoginActivity("login.activity.MobileLoginActivity"),
        MobileRelatedLoginActivity("login.activity.MobileLoginActivity"),
        RegistrationActivity("login.activity.RegistrationActivity"),
        QrCodeLoginActivity("login.activity.QrCodeLoginActivity"),
        ScanCodeLoginActivity("codescanner.ScanCodeLoginActivity"),
        ScanCodePayActivity("codescanner.ScanCodePayActivity"),
        WebLinksActivity("widget.webview.WebLinksActivity"),
        AlipayVerify2Activity("realname.activity.AlipayVerify2Activity"),
        /**
         * Every pay channel target names the same delegate and so makes the same kind of screen.
         */
        AlipayActivity(PAY_CHANNEL),
        HuaBeiActivity(PAY_CHANNEL),
        BankCardPayActivity(PAY_CHANNEL),
        DouyinPayActivity(PAY_CHANNEL),
        EcardActivity(PAY_CHANNEL),
        EcardDepositActivity(PAY_CHANNEL),
        EpayActivity("pay.activity.EpayChannelActivity"),
        McardActivity(PAY_CHANNEL),
        McardDepositActivity(PAY_CHANNEL),
        PayChannelQrCodeActivity(PAY_CHANNEL),
        TenpayActivity(PAY_CHANNEL),
        WeixinPayActivity(PAY_CHANNEL),
        YunShanFuPayActivity(PAY_CHANNEL),
        DefaultPayActivity("pay.activity.DefaultPayActivity"),
        ApiAuthLoginActivity("login.activity.ApiAuthLoginActivity"),
        ScanCodeFlowActivity("codescanner.ScanCodeFlowActivity"),
        SetRealnameActivity("realname.activity.SetRealnameActivity"),
        MobileDisabledActivity("login.activity.MobileDisabledActivity"),
        DouYinAuthActivity("login.activity.DouYinAuthActivity"),
        DaShenAuthActivity("login.activity.DaShenAuthActivity"),
        DouYinLoginActivity("login.activity.DouYinLoginActivity"),
        DouYinGetCredentialsActivity("login.activity.DouYinGetCredentialsActivity"),
        MobileInputActivity("login.activity.MobileInputActivity"),
        WeixinAuthActivity("login.activity.WeixinAuthActivity"),
        YiXinAuthActivity("login.activity.YiXinAuthActivity"),
        WeiboAuthActivity("login.activity.WeiboAuthActivity"),
        MAuthLoginActivity("login.activity.MAuthLoginActivity"),
        KkLoginActivity("login.activity.KkLoginActivity");

        /**
         * A class name relative to com.netease.mpay; resolve adds the package prefix.
         */
        private final String delegate;

        LaunchTarget(String delegate) {
            this.delegate = delegate;
        }

        /**
         * The screen for the activity's intent action, or null when the action names no target
         * or the target's screen can't be made.
         */
        public static AbstractIntentActivity resolve(FragmentActivity activity) {
            // A missing intent or action matches no target, so resolve returns null.
            String action = activity.getIntent() == null ? null : activity.getIntent().getAction();
            for (LaunchTarget target : values()) {
                if (target.name().equals(action)) {
                    try {
                        // The delegate needs a public constructor taking one FragmentActivity; a
                        // missing class or constructor, or a wrong type, is caught and gives null.
                        return (AbstractIntentActivity) Class.forName("com.netease.mpay." + target.delegate)
                                .getConstructor(FragmentActivity.class).newInstance(activity);
                    } catch (Exception e) {
                        Logger.log(e);
                        return null;
                    }
                }
            }
            return null;
        }

        /** The screen starts: its title is its target's name until it sets one. */
        public static void attach(AbstractIntentActivity delegate) {
            // A title set while the screen was being made is kept.
            if (delegate.title == null) {
                delegate.title = delegate.activity.getIntent().getAction();
            }
        }

        /** Back in front: a screen that was paused is refreshed. */
        public static void onResumed(AbstractIntentActivity delegate, boolean wasPaused) {
            // refresh runs only when the caller reports an earlier pause.
            if (wasPaused) {
                delegate.refresh();
            }
        }
    }

    /** How a screen opens: with the action bar (MpayActivity) or without (BaseActivity). */
    public static class LaunchOptions {
        final boolean actionBar;

        public LaunchOptions(boolean actionBar) {
            this.actionBar = actionBar;
        }
    }

    /**
     * Opens the target's screen for the intent data; with a request code the result comes back to
     * the caller's onActivityResult.
     */
    public static void launch(Activity activity, LaunchTarget target, IntentData data, LaunchOptions options, Integer requestCode) {
        // Null options open the screen without the action bar.
        Intent intent = new Intent(activity, options != null && options.actionBar ? MpayActivity.class : BaseActivity.class);
        // The enum name is the action that resolve matches, so launch and resolve both rely on
        // name().
        intent.setAction(target.name());
        if (data != null) {
            // Without data the intent carries only the action.
            data.writeTo(intent);
        }
        // With a null request code startActivity is used, so no result comes back to the caller.
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
