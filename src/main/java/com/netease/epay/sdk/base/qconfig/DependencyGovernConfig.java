package com.netease.epay.sdk.base.qconfig;

/** Whether the URS login protection is on (it hides account switching): off. */
public class DependencyGovernConfig {
    private boolean ursLoginProtected;

    public static DependencyGovernConfig query() {
        return new DependencyGovernConfig();
    }

    public boolean ursLoginProtectedOpen() {
        return ursLoginProtected;
    }
}
