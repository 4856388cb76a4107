package com.netease.mpay;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.login.activity.OnePassLoginActivity;

/**
 * The one-pass screen's host: no target or caller opens OnePassLoginActivity, so the example
 * ({"mpay":"onepass"}) and MpayOnePassLoginTest open it over the game's login screen (whose
 * result path then answers the game) in this host, which gives it its lifecycle as BaseActivity
 * hosts a target's screen (in mpay's package for the screen's protected calls).
 */
public class OnePassHost extends FragmentActivity {
    AbstractIntentActivity screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen runs with this host as its activity.
        screen = new OnePassLoginActivity(this);
        // Its data is parsed from the intent that "onepass" wrote, before its onCreate runs.
        screen.intentData = screen.parseIntent(getIntent());
        screen.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the one-pass screen opens are handed on, with the result also wrapped
        // as an ActivityIntent.
        screen.onActivityResult(requestCode, resultCode, data, ActivityIntent.create(resultCode, data));
    }
}
