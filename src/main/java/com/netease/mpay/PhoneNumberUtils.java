package com.netease.mpay;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * The checks and display of typed emails and mobile numbers.
 */
public class PhoneNumberUtils {
    public static boolean isValidEmail(String email) {
        // Null or empty fails first; spaces around the text are trimmed before matching.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** An 11-digit number (masked or not) as 3, 4 and 4 characters; any other as given. */
    public static String formatPhoneDisplay(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile == null ? "" : mobile;
        }
        // For example, "13812345678" gives "138 1234 5678"; null gives "".
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }
}
