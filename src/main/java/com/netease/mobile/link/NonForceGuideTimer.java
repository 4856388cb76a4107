/*
 * Shows a guide overlay on an activity after a delay, keeping the activity and overlay in a
 * singleton created under double-checked locking. start cancels any pending timer, then either
 * shows the overlay at once or schedules a one-shot task. If the delay ends while a web page is
 * showing, the task only sets labelShown. setOnWebPage then hides the overlay on the web page and
 * shows it again when the page is left. stop hides the overlay and clears both flags.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public final class NonForceGuideTimer {

    public static volatile NonForceGuideTimer instance = null;

    public int delaySeconds;
    public Activity activity;
    public View overlay;
    public Timer timer;
    public boolean onWebPage;
    public boolean labelShown;

    /**
     * Clears activity and overlay once the activity is dead, so later calls do nothing until new
     * ones are assigned.
     */
    public final boolean checkActivityAlive(){
        if (LinkUtils.isActivityDead(activity)) {
            Logger.logDebug("MobileLink", "NonForceGuideTimer mActivity is finishing, reset.");
            activity = null;
            overlay = null;
            return false;
        }

        return true;
    }

    public final synchronized void start() {
        Logger.logDebug("MobileLink", "NonForceGuideTimer start");
        cancelTimer();

        if(!checkActivityAlive()){
            return;
        }

        // Zero or a negative value shows the overlay at once; for example, 3 schedules the task
        // 3000 ms later.
        if (this.delaySeconds <= 0L) {
            setOverlayVisibility(View.VISIBLE);
        } else {
            this.timer = new Timer();
            this.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (onWebPage) {
                        // OnWebPage, not set visible
                        Logger.logDebug("MobileLink", "NonForceGuideTimer current is OnWebPage, just set a label");
                        labelShown = true;
                    } else {
                        setOverlayVisibility(View.VISIBLE);
                    }
                    // Drops the Timer after its single run, so a later start or stop finds no live
                    // timer.
                    cancelTimer();
                }
            }, delaySeconds * 1000L);
        }
    }

    public final synchronized void stop() {
        Logger.logDebug("MobileLink", "NonForceGuideTimer stop");
        setOverlayVisibility(View.INVISIBLE);
        cancelTimer();
        onWebPage = false;
        labelShown = false;
    }

    public final void setOnWebPage(boolean onWebPage) {
        Logger.logDebug("MobileLink", "NonForceGuideTimer setOnWebPage " + onWebPage);
        if (this.overlay == null) {
            return;
        }

        // An unchanged state is ignored, so repeated calls cannot flip the overlay.
        if (this.onWebPage == onWebPage) {
            return;
        }

        this.onWebPage = onWebPage;

        // Only after the delay has passed does a page switch change visibility; before that the
        // pending task decides.
        if (labelShown) {
            setOverlayVisibility(onWebPage ? View.GONE : View.VISIBLE);
        }
    }

    public static NonForceGuideTimer getInstance() {
        if (instance == null) {
            synchronized (NonForceGuideTimer.class) {
                if (instance == null) {
                    instance = new NonForceGuideTimer();
                }
            }
        }
        return instance;
    }

    public final void setOverlayVisibility(final int visibility) {
        if(!checkActivityAlive()){
            return;
        }
        // The timer task runs on a background thread, so the view change is posted to the UI
        // thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View overlay = NonForceGuideTimer.this.overlay;
                if (overlay != null) {
                    overlay.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        labelShown = true;
                    }
                }
            }
        });
    }

    public final void cancelTimer() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }
}
