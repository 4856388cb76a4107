package com.netease.mpay.view.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.mpay.view.login2.SmsCodeView;

/**
 * The code field of a login page: the text field in its box, the box's button that asks for a
 * code (counting down once one is sent), and a "done" action that submits.
 */
public class CaptchaInput {
    private final EditText editText;
    private final SmsCodeView codeButton;

    public CaptchaInput(Activity activity, View box, View.OnClickListener send, final View.OnClickListener submit) {
        // The box must be or contain an EditText, else the calls below fail on null.
        editText = InputBox.findEditText(box);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Any editor action submits; returning true stops further handling of it.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (submit != null) {
                    submit.onClick(v);
                }
                return true;
            }
        });
        Button button = null;
        // Only direct children of the box are searched; if there are several buttons, the last one
        // wins.
        for (int i = 0; box instanceof ViewGroup && i < ((ViewGroup) box).getChildCount(); i++) {
            if (((ViewGroup) box).getChildAt(i) instanceof Button) {
                button = (Button) ((ViewGroup) box).getChildAt(i);
            }
        }
        // Without a button, codeButton is null and startCountdown does nothing.
        codeButton = button == null ? null : new SmsCodeView(button);
        if (button != null) {
            button.setOnClickListener(send);
        }
    }

    public String getText() {
        return editText.getText().toString().trim();
    }

    public void clear() {
        editText.setText("");
    }

    public void focus() {
        editText.requestFocus();
    }

    /** A code was sent: the button waits out its minute. */
    public void startCountdown(Activity activity) {
        if (codeButton != null) {
            // Disables the button and starts the minute at once, as if a send had just succeeded.
            codeButton.startSending().onSent();
        }
    }
}
