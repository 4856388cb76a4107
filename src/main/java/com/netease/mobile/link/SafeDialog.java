/*
 * Dialog base that keeps immersive mode across focus changes and makes show and dismiss tolerant.
 * Each call does nothing when the showing state already matches, and exceptions raised while
 * showing or dismissing are logged instead of thrown. FloatEditorDialog instances skip the
 * immersive handling and are shown directly.
 */
package com.netease.mobile.link;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.netease.mobile.link.widget.editor.FloatEditorDialog;

public class SafeDialog extends Dialog {
    public SafeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !(this instanceof FloatEditorDialog)) {
            LinkUtils.applyImmersiveMode(getContext(), getWindow());
        }
    }

    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        try {
            if (!(this instanceof FloatEditorDialog)) {
                // 显示期间暂不获取焦点，避免沉浸模式被打断
                Window win = getWindow();
                if (win != null) {
                    win.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                // Immersive mode is applied while the window is still unfocusable and before
                // super.show, so the window appears already in that mode.
                LinkUtils.applyImmersiveMode(getContext(), getWindow());
                super.show();
                Window window = getWindow();
                if (window == null) {
                    return;
                }
                // Clearing the flag after showing lets the dialog take focus and input again.
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                return;
            }
            super.show();
        } catch (IllegalArgumentException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing.
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.logThrowable(e);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }
}
