package com.netease.mpay.plugin;

/**
 * What a host's plug-in executor serves.
 */
public enum Action {
    /**
     * An executor serves exactly one of these, given by getAction.
     */
    LOGIN,
    PAY
}
