/*
 * An activity shell that forwards its lifecycle, input, result and permission callbacks to an
 * AbstractIntentActivity delegate, which onCreate resolves through ActivityLauncher.LaunchTarget.
 * When no delegate resolves, it installs a placeholder delegate and finishes at once. Two flags
 * link the callbacks: created gates configuration changes and is cleared by onPause, and paused is
 * handed once to LaunchTarget.onResumed. applySkin picks between skinned and original resources
 * and plugin handler. pageName, pageProperties and ignored are set from outside and returned
 * through the ITrackerHelper methods.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.netease.mcount.listener.ITrackerHelper;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.view.widget.DialogManager;
import com.netease.mpay.widget.SdkConfig;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.ntunisdk.ngplugin.common.PluginHandler;
import com.netease.ntunisdk.ngplugin.proxy.PluginActivityProxy;

import java.util.Map;

public class BaseActivity extends PluginActivityProxy implements ITrackerHelper {

    /**
     * Set true after a successful delegate onCreate or when the window gains focus, and set false
     * in onPause. onConfigurationChanged forwards to the delegate only while it is true.
     */
    private boolean created = false;
    /**
     * When false, getResources returns getOriginResources() and getPluginHandler builds a new
     * PluginHandler instead of using PluginHolder.get(). onCreate turns it off for the
     * WebLinksActivity action.
     */
    private boolean applySkin = true;
    /**
     * Records that onPause has run since the last onResume. onResume reads it, then resets it.
     */
    private boolean paused = false;
    private boolean ignored = false;
    private String pageName;
    private Map<String, Object> pageProperties;

    /**
     * Assigned in onCreate, either to the resolved delegate or to a placeholder, so that the
     * forwarding methods below never dereference null after onCreate.
     */
    protected AbstractIntentActivity activityDelegate;

    /**
     * Lets GlobalConfig.settings apply itself to this activity on create, restart and
     * configuration change. It is skipped while settings is null.
     */
    private void notifyHostAttached() {
        if (GlobalConfig.settings != null) {
            GlobalConfig.settings.apply(this);
        }
    }

    protected void setWindowMatchParent() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The delegate sees every touch first, before the keyboard check and the normal view
        // dispatch.
        activityDelegate.dispatchTouch(ev);
        View focus = getCurrentFocus();
        // The soft keyboard is hidden only when some view holds focus and
        // ActivityUtils.shouldHideKeyboard accepts this event.
        if (null != focus && ActivityUtils.shouldHideKeyboard(this, ev)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // An exception thrown during view dispatch is logged, and the event is then reported as
        // not consumed (false).
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.log(e);
        }
        return false;
    }

    @Override
    public void finish() {
        // The exit hook runs after super.finish. Any exception is caught here, so the tracker step
        // below still runs.
        try {
            super.finish();
            ActivityUtils.onActivityExit(this);
        } catch (Exception e) {
            Logger.log(e);
        }

        // The activity is handed to the tracker only while the tracker reports that it is not
        // registered.
        if (!ActivityTracker.getInstance().isRegistered()) {
            ActivityTracker.getInstance().track(this, true);
        }
    }

    public void fixTranslucentStatus() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older devices are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            if (null != win) {
                win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    public boolean forceReset() {
        return false;
    }

    @Override
    public String getAppKey() {
        return SdkConfig.getInstance().getAppKey();
    }

    @Override
    public String getLibTag() {
        return SdkConfig.getInstance().getLibTag();
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public PluginHandler getPluginHandler() {
        if (applySkin) {
            return PluginHolder.get();
        } else {
            return new PluginHandler("");
        }
    }

    @Override
    public Resources getResources() {
        if (!applySkin) {
            return getOriginResources();
        }

        return super.getResources();
    }

    @Override
    public String getTrackName(Context context) {
        return pageName;
    }

    @Override
    public Map<String, Object> getTrackProperties(Context context) {
        return pageProperties;
    }

    @Override
    public boolean isIgnored() {
        return ignored;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityDelegate.onActivityResult(requestCode, resultCode, data, ActivityIntent.create(resultCode, data));
    }

    @Override
    public void onBackPressed() {
        if (!activityDelegate.isBackHandled()) {
            super.onBackPressed();
            ActivityUtils.onActivityExit(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        notifyHostAttached();
        // Configuration changes reach the delegate only while created is true, which rules out the
        // period between onPause and the next focus gain.
        if (created) {
            activityDelegate.onConfigChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        notifyHostAttached();
        // Saved state is restored before the delegate is resolved.
        StateBundleHelper.restoreState(this, savedInstanceState);
        activityDelegate = ActivityLauncher.LaunchTarget.resolve(this);
        // No launch target matched. A placeholder delegate that parses no intent keeps the later
        // lifecycle callbacks non-null. super.onCreate must still run before finishing, because
        // Activity requires it.
        if (null == activityDelegate) {
            activityDelegate = new AbstractIntentActivity(this) {
                @Override
                protected IntentData parseIntent(Intent intent) {
                    return null;
                }
            };
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        // The delegate is attached, given its parsed intent data, initialised, refreshed and
        // handed the saved state, all before super.onCreate. Its own onCreate runs only
        // afterwards.
        ActivityLauncher.LaunchTarget.attach(activityDelegate);
        activityDelegate.intentData = activityDelegate.parseIntent(getIntent());
        activityDelegate.init();
        activityDelegate.refresh();
        activityDelegate.initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // When the bundle carries state written by StateBundleHelper, the activity is finished
        // instead of rebuilt, and created stays false.
        if (StateBundleHelper.hasSavedState(savedInstanceState)) {
            Log.d("MpayDebug", "needRebuild: " + activityDelegate.getClass().getSimpleName());
            super.finish();
        } else {
            created = true;

            // A failure in the delegate's onCreate finishes the activity and logs the message,
            // rather than letting the exception escape.
            try {
                activityDelegate.onCreate(savedInstanceState);
                Logger.log("BA: onCreate: " + activityDelegate.getClass().getSimpleName());

                // An intent whose action equals the WebLinksActivity enum name disables skinning
                // for this page.
                if (TextUtils.equals(ActivityLauncher.LaunchTarget.WebLinksActivity.name(), getIntent().getAction())) {
                    setApplySkin(false);
                }
            } catch (Exception e) {
                super.finish();
                Logger.log(e.getMessage(), this);
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The delegate may supply its own view for a tag. A null result falls back to default
        // inflation.
        View view = activityDelegate.createView(name, context, attrs);
        return view == null ? super.onCreateView(name, context, attrs) : view;
    }

    @Override
    protected void onDestroy() {
        activityDelegate.onDestroy();
        Logger.log("BA: onDestroy: " + activityDelegate.getClass().getSimpleName());
        super.onDestroy();
        if (!ActivityTracker.getInstance().isRegistered()) {
            ActivityTracker.getInstance().track(this, true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        activityDelegate.onDetachedFromWindow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        activityDelegate.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // onPause marks the activity paused, dismisses every dialog held by DialogManager, and
        // clears created before the delegate is told.
        paused = true;
        DialogManager.get().dismissAll();
        created = false;
        activityDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        activityDelegate.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        activityDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        notifyHostAttached();
        super.onRestart();
        activityDelegate.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        activityDelegate.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().track(this, true);
        activityDelegate.refresh();
        activityDelegate.onResume();
        // The flag is copied and then cleared, so onResumed learns whether this resume follows a
        // pause. For example, the first resume after onCreate passes false, while a resume after
        // onPause passes true.
        final boolean paused = this.paused;
        this.paused = false;
        ActivityLauncher.LaunchTarget.onResumed(activityDelegate, paused);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // StateBundleHelper writes into the bundle first, then the delegate, then the framework.
        StateBundleHelper.saveState(outState);
        activityDelegate.onSaveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityDelegate.onStart();
    }

    @Override
    protected void onStop() {
        activityDelegate.onStop();
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.log("BA: onWindowFocusChanged: " + activityDelegate.getClass().getSimpleName() + " " + hasFocus);
        // Gaining focus refreshes the delegate, marks the activity created and tracks it. The
        // delegate is told about every focus change, whether gained or lost.
        if (hasFocus) {
            activityDelegate.refresh();
            created = true;
            ActivityTracker.getInstance().track(this, true);
        }
        activityDelegate.onWindowFocusChanged(hasFocus);
    }

    /**
     * Read on each getResources and getPluginHandler call, so a change takes effect on the next
     * lookup.
     */
    public void setApplySkin(boolean applySkin) {
        this.applySkin = applySkin;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageProperties(Map<String, Object> pageProperties) {
        this.pageProperties = pageProperties;
    }

}
