/*
 * Immutable, serializable name/value pair. getName returns the key and getValue the value, so it
 * can be passed wherever a NameValuePair is expected.
 */
package com.netease.mobile.link;

import java.io.Serializable;

public final class KeyValue implements NameValuePair, Serializable
{
    public final String key;
    public final String value;

    public KeyValue(final String key, final String value)
    {
        this.key = key;
        this.value = value;
    }

    @Override
    public final String getName()
    {
        return key;
    }

    @Override
    public final String getValue()
    {
        return value;
    }
}
