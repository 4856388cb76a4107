package com.netease.gl.glidentify.constant;

/**
 * What the identity check is for; the value is sent to the certification server as "business".
 */
public enum BusinessType {
    /**
     * The string goes on the wire; renaming a constant changes nothing sent.
     */
    LOGIN("LOGIN"),
    PAY("PAY");

    private final String value;

    BusinessType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
