/*
 * Holds at most one LoadingDialog for the whole process. showProgress builds it on first use for
 * the given activity, and dismissProgress drops it so that the next show builds a new one.
 * Exceptions from the dialog's show and dismiss are swallowed.
 */
package com.netease.mobile.link;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/** 全局进度管理器（单例），使用 LoadingDialog 自定义对话框显示/隐藏加载指示器 */
public final class ProgressManager {

    public static volatile ProgressManager instance;

    public LoadingDialog dialog;

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    /** 关闭加载对话框 */
    public final void dismissProgress() {
        Logger.logDebug("ProgressImpl", "dismissProgress");
        LoadingDialog dialog = this.dialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {}
            }
            // Clearing the field makes the next showProgress build a dialog for the activity
            // passed at that time.
            this.dialog = null;
        }
    }

    /** 在指定 Activity 上弹出加载对话框（已销毁则跳过） */
    public final void showProgress(Activity activity) {
        Logger.logDebug("ProgressImpl", "showProgress");
        if (LinkUtils.isActivityDead(activity)) {
            return;
        }
        // An existing dialog is reused as it is, even if a different activity is passed, until
        // dismissProgress clears it.
        if (dialog == null) {
            LoadingDialog dialog = new LoadingDialog(activity);
            dialog.setCancelable(false);
            this.dialog = dialog;
            // Visibility follows MobileLinkConfig.showProtocol only at creation; a later change
            // needs another setVisible call.
            setVisible(MobileLinkConfig.showProtocol);
        }
        LoadingDialog dialog = this.dialog;
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception ignored) {}
        }
    }

    /** 设置对话框窗口可见性（通过操作 DecorView 的 VISIBLE / INVISIBLE） */
    public final void setVisible(boolean show) {
        Dialog dialog = this.dialog;
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Hiding the DecorView leaves the dialog showing, so isShowing stays true and
        // dismissProgress still closes it.
        window.getDecorView().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
