package com.netease.mpay.widget.net;

/**
 * A parameter with a text value; a null value is sent as empty.
 */
public class NameValueParam extends NetParam {
    private final String name;
    private final String value;

    public NameValueParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        // The name is sent as given; only the value has a null default.
        return name;
    }

    @Override
    public String getValue() {
        // A null value goes out as "".
        return value == null ? "" : value;
    }
}
