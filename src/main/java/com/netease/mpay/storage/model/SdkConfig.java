package com.netease.mpay.storage.model;

/**
 * A game's own settings on this device: the version it was last set up with, and how its login
 * screen behaves (from the login config the server last gave).
 */
public class SdkConfig {
    public String gameVersion;
    /** A switch of account logs the game out and closes the screen. */
    public boolean logoutOnSwitch;
    /**
     * The stores shown here leave pageStyle and loginToken unset; serverMode, like the other ints,
     * reads 0 when never stored.
     */
    public int serverMode;
    /** Which saved accounts the screen lists: 0 all, else only this channel. */
    public int accountFilter;
    public int pageStyle;
    /** 2: a lone auto-login channel starts by itself. */
    public int loginPageMode;
    public boolean mobileReloginOnExpire;
    public String loginToken;
    /** One-pass (the login config's): the carrier business id (none: no one-pass), the option shown, the hint check. */
    public String onePassBusinessId;
    public int onePassOption;
    public boolean checkMobileHint;
    /** The real-name form's type (3: a certificate), its routes and its help page. */
    public int realnameType;
    public boolean faceVerifyEnabled;
    public boolean alipayVerifyEnabled;
    public String realnameHelpUrl;
}
