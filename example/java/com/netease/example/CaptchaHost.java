package com.netease.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CaptchaIntent;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.login.activity.CaptchaLoginActivity;

/**
 * Nothing in the code opens the captcha login screen (no launch target, no caller of its intent),
 * so the example opens it directly ({"mpay":"captcha","mobile":...}): its screen class in a plain
 * host, with the intent the game's login would give it; the screen's answer is the game's reply.
 */
public class CaptchaHost extends FragmentActivity {
    /**
     * Set this before the screen finishes, because finish() replies through it.
     */
    static Example example;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CaptchaLoginActivity screen = new CaptchaLoginActivity(this);
        // The screen's intent data is set before its onCreate, so it is in place when onCreate
        // runs.
        screen.intentData = new CaptchaIntent(getIntent());
        screen.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // This reads the result the screen set on this host; it runs after super.finish().
        ActivityIntent result = ActivityIntent.create(0, shadowOf(this).getResultIntent());
        example.reply("captcha screen: " + (result instanceof LoginResult ? "login " + ((LoginResult) result).userId
                : result.getClass().getSimpleName()));
    }
}
