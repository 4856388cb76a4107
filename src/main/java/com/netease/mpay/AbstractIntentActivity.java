package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.IntentData;

/**
 * One screen of this part: BaseActivity hosts it (the intent's action names it, see
 * ActivityLauncher.LaunchTarget) and hands it every lifecycle call.
 */
public abstract class AbstractIntentActivity {
    public final FragmentActivity activity;
    public String title;
    public IntentData intentData;

    public AbstractIntentActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Subclasses must turn the intent's extras into this screen's data.
     */
    protected abstract IntentData parseIntent(Intent intent);

    protected void init() {
    }

    protected void refresh() {
    }

    protected void initState(Bundle savedInstanceState) {
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected View createView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    protected void dispatchTouch(MotionEvent ev) {
    }

    /** True when the screen took the back key itself. */
    protected boolean isBackHandled() {
        // Defaults to onBackPressed, so overriding either one changes both back and home handling.
        return onBackPressed();
    }

    protected boolean onBackPressed() {
        return false;
    }

    /** The user closed the screen (its close control): true when the screen took it itself. */
    protected boolean onCancel() {
        return false;
    }

    /** The screen's content was set; isFinish: it is the final one. */
    protected void onContentChanged(boolean isFinish) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data, ActivityIntent result) {
    }

    protected void onConfigChanged(Configuration newConfig) {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPostResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onRestart() {
    }

    protected void onDestroy() {
    }

    protected void onDetachedFromWindow() {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void onHomeClicked() {
        // Home acts like back: the activity is finished only when the screen did not take the back
        // key itself.
        if (!isBackHandled()) {
            activity.finish();
        }
    }

    protected boolean isMenuVisible() {
        return false;
    }

    public void toast(String message) {
        // Uses the activity as context and does not skip empty messages, unlike the link screens'
        // ProgressOverlay.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isFinished() {
        // True as soon as finish was called, before the activity is actually destroyed.
        return activity.isFinishing();
    }
}
