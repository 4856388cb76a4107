package com.netease.mpay.view.widget;

import android.text.TextUtils;

/** The check of a typed mobile number. */
public class PhoneInput {
    /**
     * Valid only as 1 followed by ten digits after trimming, e.g. eleven digits.
     */
    public static boolean isInvalid(String mobile) {
        return TextUtils.isEmpty(mobile) || !mobile.trim().matches("1\\d{10}");
    }
}
