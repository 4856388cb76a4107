/*
 * Input field helper whose formatInput strips spaces from the entered text.
 */
package com.netease.mobile.link;

import android.view.View;
import android.widget.EditText;

public final class NoSpaceInputHelper extends InputFieldHelper {
    public NoSpaceInputHelper(final EditText input, final View clearBtn, final View.OnClickListener confirm) {
        super(input, clearBtn, confirm);
    }

    @Override
    public final String formatInput(final String inputText) {
        // trim drops leading and trailing whitespace of any kind; replace then removes only inner
        // space characters, so " 12 34 " becomes "1234".
        return inputText.trim().replace(" ", "");
    }
}
