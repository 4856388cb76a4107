package com.netease.mpay.plugin;

/**
 * The host's plug-in executor for login or pay (the host program implements it and registers it
 * with PluginLoginBridge): which action it serves, whether this device supports it, and the extra
 * data it holds (e.g. "info", a JSON object).
 */
public interface MPayPluginExecutor {
    /** The version of this interface that the host implements. */
    int VERSION = 2;

    Action getAction();

    boolean isSupport();

    /**
     * Returns the extra data for the key as a string, such as the JSON of "info".
     */
    String getExtraDataSync(String key);
}
