/*
 * Makes the field in a box a masked password field whose keyboard done key runs the given
 * ViewAction, and gives, clears, focuses and hints its text.
 */
package com.netease.mpay.view.widget;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.widget.ActivityUtils;

/**
 * The password field of a login page: hidden text; its "done" action runs the page's action.
 */
public class PasswordInput {
    private final EditText editText;

    public PasswordInput(View box, final ActivityUtils.ViewAction action, int inputStyle) {
        editText = InputBox.findEditText(box);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any action id, and returning true consumes it even with no action set.
                if (action != null) {
                    action.run(v);
                }
                return true;
            }
        });
    }

    public String getText() {
        // Not trimmed, unlike the account and code fields, so spaces are part of the password.
        return editText.getText().toString();
    }

    public void clear() {
        editText.setText("");
    }

    public void focus() {
        editText.requestFocus();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }
}
