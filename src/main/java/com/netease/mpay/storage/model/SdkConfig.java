package com.netease.mpay.storage.model;

/**
 * A game's own settings on this device: the version it was last set up with.
 */
public class SdkConfig {
    public String gameVersion;
    public String loginToken;
    /** The real-name form's type (3: a certificate), its routes and its help page. */
    public int realnameType;
    public boolean faceVerifyEnabled;
    public boolean alipayVerifyEnabled;
    public String realnameHelpUrl;
}
