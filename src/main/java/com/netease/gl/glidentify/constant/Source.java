package com.netease.gl.glidentify.constant;

/**
 * Who starts the identity check; the value is sent to the certification server as "source".
 */
public enum Source {
    /**
     * Only this string is sent; the constant's name never leaves the client.
     */
    UNI_SDK("UNI_SDK");

    private final String value;

    Source(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
