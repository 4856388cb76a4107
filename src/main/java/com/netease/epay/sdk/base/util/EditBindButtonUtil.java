/*
 * Keeps a button's enabled state in step with a set of text fields. Each added field gets a
 * watcher, and every change rechecks all of the fields.
 */
package com.netease.epay.sdk.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.netease.epay.sdk.base.simpleimpl.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

/** The button is enabled while every field bound to it holds text. */
public class EditBindButtonUtil {
    private final Button button;
    private final List<EditText> fields = new ArrayList<>();

    public EditBindButtonUtil(Button button) {
        this.button = button;
        // Starts disabled, so the button cannot be used before any field is bound.
        button.setEnabled(false);
    }

    public void addEditText(EditText field) {
        fields.add(field);
        field.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        });
        // Checked at once, so a field that is already filled when added counts straight away.
        refresh();
    }

    private void refresh() {
        boolean filled = true;
        for (EditText field : fields) {
            // A single empty field turns filled false for the whole set.
            filled &= !TextUtils.isEmpty(field.getText());
        }
        button.setEnabled(filled);
    }
}
