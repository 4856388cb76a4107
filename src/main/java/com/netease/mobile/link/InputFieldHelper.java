/*
 * Wraps an EditText and its clear button. The button shows only while the field has text and
 * ExpandEditText.checkViewFocusedTag accepts the view, and the keyboard's editor action runs the
 * confirm listener. Text changes and focus changes both recompute the button's visibility; a focus
 * change also shows or hides the cursor. getText passes the raw text through formatInput, which
 * subclasses can override. setText moves the cursor to the end.
 */
package com.netease.mobile.link;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.netease.mobile.link.widget.editor.ExpandEditText;

public class InputFieldHelper
{
    public EditText input;
    public View clearButton;

    public InputFieldHelper(final EditText inputView, final View clearButtonView,
                     final View.OnClickListener confirmClickListener)
    {
        input = inputView;
        clearButton = clearButtonView;

        input.setOnEditorActionListener(new LinkUtils.EditorActionClickListener(confirmClickListener));
        input.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            public void afterTextChanged(Editable s)
            {
                updateClearVisibility();
            }
        });

        input.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                updateClearVisibility();
                input.setCursorVisible(hasFocus);
            }
        });

        // The button is hidden first, and the call at the end of the constructor then recomputes
        // it for any text already in the field.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new CustomClickListener()
        {
            @Override
            public final void onCustomClick(View v)
            {
                // Setting empty text fires afterTextChanged, which hides the button again.
                input.setText("");
            }
        });

        updateClearVisibility();
    }

    public final void setHint(final String hint)
    {
        input.setHint(hint);
    }

    public final String getText()
    {
        return formatInput(input.getText().toString());
    }

    public final void updateClearVisibility()
    {
        if (!input.getText().toString().equals("") && ExpandEditText.checkViewFocusedTag(input))
        {
            clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            clearButton.setVisibility(View.GONE);
        }
    }

    public final void setText(final String value)
    {
        input.setText(value);
        // The cursor is placed after the last character only for non-empty text.
        if(!TextUtils.isEmpty(value))
        {
            input.setSelection(value.length());
        }
    }

    /**
     * Returns the text unchanged here; subclasses override this hook to reshape what getText
     * returns.
     */
    public String formatInput(final String input)
    {
        return input;
    }
}
