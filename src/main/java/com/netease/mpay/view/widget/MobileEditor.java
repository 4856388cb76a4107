/*
 * Sets up a phone-number field and leaves each decision to a subclass: where saved accounts come
 * from, the hint, what submitting does, what an emptied field means and how content is shown. The
 * constructor fills the field from the given number, or else from the first saved account that
 * PhoneInput accepts, and hooks up the keyboard. onResume and onPause follow the page's lifecycle
 * to focus the field and hide the keyboard.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.netease.mpay.data.model.AccountItem;

import java.util.ArrayList;

/**
 * The mobile number field of a login page: starts with the given number, else the last saved
 * account that is a mobile number; its "done" action submits, emptying it is reported.
 */
public abstract class MobileEditor {
    private final Activity activity;
    private final EditText editText;
    private final boolean focusOnShow;

    /**
     * Calls getHint, getAccounts and setContentVisible during construction, before a subclass's
     * own fields are initialised, so overrides must not rely on them.
     */
    public MobileEditor(Activity activity, View editorView, String mobile, boolean focusOnShow) {
        this.activity = activity;
        this.editText = InputBox.findEditText(editorView);
        this.focusOnShow = focusOnShow;
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint(getHint());
        if (TextUtils.isEmpty(mobile)) {
            ArrayList<AccountItem> accounts = getAccounts();
            if (accounts != null) {
                for (AccountItem account : accounts) {
                    // Takes the first name that is "1" plus ten digits after trimming; if no
                    // account name matches, mobile keeps the empty value it was given.
                    if (!PhoneInput.isInvalid(account.name)) {
                        mobile = account.name;
                        break;
                    }
                }
            }
        }
        editText.setText(mobile);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            onSubmit(getMobile());
            return true;
        });
        // Added after setText, so filling the number above never reports a clear; from here on,
        // any edit that leaves the field empty calls onCleared.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    onCleared();
                }
            }
        });
        setContentVisible(true);
    }

    public abstract ArrayList<AccountItem> getAccounts();

    public abstract void onSubmit(String mobile);

    public abstract void setContentVisible(boolean isVisible);

    public abstract void onCleared();

    public abstract String getHint();

    public String getMobile() {
        return editText.getText().toString().trim();
    }

    public void onResume() {
        if (focusOnShow) {
            editText.requestFocus();
        }
    }

    /** The keyboard goes away with the page. */
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
