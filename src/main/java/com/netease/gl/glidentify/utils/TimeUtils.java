package com.netease.gl.glidentify.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {

    /**
     * Full years from a birth date "yyyyMMdd" to today; negative for a date in the future. Throws
     * for a date that is not a real day (e.g. "20230230").
     */
    public static String getAge(String birthday) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing: a lenient parser would roll "20230230" over into March instead of
        // throwing.
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        birth.setTime(format.parse(birthday));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // The birthday has not come yet this year, so take one off: born on the 15th of a month,
        // on the 14th of that month 24 years later this gives 24 - 1 = 23.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return String.valueOf(age);
    }
}
