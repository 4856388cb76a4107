/*
 * Reports every key event that reaches onKeyPreIme to an optional listener before the normal
 * handling runs. The listener returns nothing, so it can only observe an event; it cannot consume
 * it.
 */
package com.solsanor.mobile.link.widget.editor;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class FloatEditorText extends EditText {

    /**
     * Package-private so code in the same package can read it; null means no one is notified.
     */
    OnKeyPreImeListener keyPreImeListener;

    public FloatEditorText(Context context) {
        super(context);
    }

    public FloatEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public FloatEditorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyPreImeListener != null) {
            // Notified before super, and the result of super is returned unchanged.
            keyPreImeListener.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyPreImeListener(OnKeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

    interface OnKeyPreImeListener {
        void onKeyPreIme(int keyCode, KeyEvent event);
    }
}
