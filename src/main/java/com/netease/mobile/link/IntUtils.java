/*
 * Small integer helpers: a fixed three-value array and a decrement that throws on zero.
 */
package com.netease.mobile.link;

public final class IntUtils {

    public static final int[] VALUES = {
            1, 2, 3
    };

    public static int minusOne(int value) {
        // 0 不是有效值
        if (value == 0) {
            throw new NullPointerException();
        }
        return --value;
    }

}
