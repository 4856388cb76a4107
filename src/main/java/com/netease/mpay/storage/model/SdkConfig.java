package com.netease.mpay.storage.model;

/**
 * A game's own settings on this device: the version it was last set up with.
 */
public class SdkConfig {
    public String gameVersion;
    public String loginToken;
}
