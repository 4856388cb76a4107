/*
 * Converts between a stored "code-number" string and its two parts, and formats it for display. No
 * code or "86" counts as the domestic case.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

/**
 * 手机号处理工具类，提供国内/国际格式化、解析和拼接功能。
 * 支持 "国家代码-号码" 的格式，也兼容纯号码格式。
 */
public final class PhoneUtils {

    /**
     * 将国家代码和本地号码用 "-" 拼接；无国家代码时只返回号码
     */
    public static String join(String code, String number) {
        // For example, join("852", "12345678") gives "852-12345678", and an empty or null code
        // returns the number alone.
        String text = !TextUtils.isEmpty(code) ? code + "-" + number
                        : number;
        return text;
    }

    /**
     * 解析手机号字符串，提取国家代码和本地号码.
     * 不含 "-" 时整个字符串视为本地号码
     */
    public static PhoneParts parse(String full) {
        // Null or empty input gives two empty parts. Input without a dash keeps the whole string
        // as the number, with an empty code.
        return TextUtils.isEmpty(full) ? new PhoneParts("", "")
                        : full.contains("-") ?
                new PhoneParts(LinkUtils.substringBetween(full, null, "-"),
                        LinkUtils.substringBetween(full, "-", null)) : new PhoneParts("",
                        full);
    }

    /**
     * 格式化手机号用于显示
     */
    public static String format(String full) {
        PhoneParts parts = parse(full);
        String code = parts.countryCode;
        // If parse gives code "852" and number "12345678", the result is "+852 12345678". Code
        // "86" or no code shows just the number.
        return TextUtils.isEmpty(code) || "86".equals(code) ?
                parts.number : "+" + parts.countryCode + " " + parts.number;
    }

    /**
     * 判断是否为国内（中国）手机号
     */
    public static boolean isDefaultCountry(String full) {
        String code = parse(full).countryCode;
        return TextUtils.isEmpty(code) || "86".equals(code);
    }

    /**
     * 将国家代码添加 "+" 前缀（如 "86" -> "+86"），为空时默认 "+86"
     */
    public static String toCountryCodePrefix(String code) {
        // For example, "852" becomes "+852", and null or empty becomes "+86".
        return "+" + (TextUtils.isEmpty(code) ? "86" : code);
    }

    /** 手机号的两个部分：国家代码和本地号码 */
    public static final class PhoneParts {

        public String countryCode;

        public String number;

        public PhoneParts(String countryCode, String number) {
            this.countryCode = countryCode;
            this.number = number;
        }
    }
}
