/*
 * Wraps the text field found in a box, which must be or contain an EditText, so that the
 * keyboard's action key moves on to the next step. The field's text is given trimmed, and
 * subclasses add suggestions on top of the protected field.
 */
package com.netease.mpay.view.widget;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The account field of a login page: the text field in its box; its "next" action moves on.
 */
public abstract class AccountInput {
    protected final EditText editText;

    protected AccountInput(View box, final View.OnClickListener next, int inputStyle) {
        editText = InputBox.findEditText(box);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any action id triggers the step, and returning true consumes it even when next
                // is null, so the keyboard takes no action of its own.
                if (next != null) {
                    next.onClick(v);
                }
                return true;
            }
        });
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }
}
