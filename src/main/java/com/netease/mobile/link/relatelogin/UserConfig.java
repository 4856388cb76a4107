package com.netease.mobile.link.relatelogin;

/** The related-login settings of the game (the first three) and of the user (the last). */
public final class UserConfig {
    /**
     * Fields follow the constructor's order; swapping two arguments still compiles but swaps the
     * settings.
     */
    public final boolean mMobileRelatedLogin;
    public final boolean mAllowUpdateRlStatus;
    public final boolean mGuideRelatedMobile;
    public final boolean mRelatedLoginEnabled;

    public UserConfig(boolean mobileRelatedLogin, boolean allowUpdateRlStatus, boolean guideRelatedMobile,
                      boolean relatedLoginEnabled) {
        mMobileRelatedLogin = mobileRelatedLogin;
        mAllowUpdateRlStatus = allowUpdateRlStatus;
        mGuideRelatedMobile = guideRelatedMobile;
        mRelatedLoginEnabled = relatedLoginEnabled;
    }
}
