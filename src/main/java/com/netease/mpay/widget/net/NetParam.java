package com.netease.mpay.widget.net;

/**
 * One parameter of a request to the server.
 */
public abstract class NetParam {
    /**
     * Each request parameter is sent by this name with this text value.
     */
    public abstract String getName();

    public abstract String getValue();
}
