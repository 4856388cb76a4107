/*
 * An EditText for the float editor dialog that watches for the back key before the input method
 * gets it. When back is released and a listener is set, it treats the listener as the
 * FloatEditorDialog, hides the keyboard and dismisses that dialog.
 */
package com.netease.mobile.link.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.netease.mobile.link.FePresentController;

public class FloatEditorText extends EditText {

    /**
     * 返回键监听器
     */
    public static interface KeyPreImeListener {
    }

    public void setKeyPreImeListener(KeyPreImeListener listener) {
        keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        KeyPreImeListener listener = keyPreImeListener;

        if (listener != null) {
            FloatEditorDialog dialog = (FloatEditorDialog) listener;
            // Only the release of back closes the dialog. The super call still runs, so default
            // key handling goes on.
            if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                dialog.hideKeyboard();
                FePresentController.getInstance().dismiss(dialog);
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public KeyPreImeListener keyPreImeListener;

    public FloatEditorText(Context context) {
        super(context);
    }

    public FloatEditorText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
