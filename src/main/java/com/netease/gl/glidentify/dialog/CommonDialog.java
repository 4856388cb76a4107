/*
 * A dialog whose title hides itself when empty and whose buttons show only once an action is set
 * on them. setAction installs the given listener directly, so a plain left or right action leaves
 * the dialog open unless its listener dismisses it. buildAsAlerter wraps the listener so that the
 * dialog closes first.
 */
package com.netease.gl.glidentify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.gl.glidentify.R;

/**
 * A centred dialog: optional title, a message and one or two buttons. A button's listener decides
 * itself whether the dialog closes.
 */
public class CommonDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final TextView tvLeft;
    private final TextView tvRight;

    public CommonDialog(Context context) {
        super(context, R.style.gl_identify_easy_dialog_style);
        setContentView(R.layout.gl_identify_dialog_common);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        // An empty or null title hides the row, so the message sits at the top.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setLeftAction(String text, View.OnClickListener listener) {
        setAction(tvLeft, text, listener);
    }

    public void setRightAction(String text, View.OnClickListener listener) {
        setAction(tvRight, text, listener);
    }

    /**
     * The listener replaces any earlier one on that button and is not wrapped, so closing the
     * dialog is up to the caller.
     */
    private static void setAction(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        // Making the button visible here means a dialog that was given one action shows only that
        // button.
        button.setVisibility(View.VISIBLE);
    }

    /** A message with one button, which closes the dialog and then calls the listener. */
    public CommonDialog buildAsAlerter(String message, String button, boolean cancelable,
                                       final View.OnClickListener listener) {
        setContent(message);
        setCancelable(cancelable);
        setRightAction(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that finishes
                // the screen does not leave the dialog's window behind.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }
}
