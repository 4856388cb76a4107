package com.netease.mpay.auth;

/** The rule pages that the login screens link to. */
public class RulePage {
    /**
     * Which rule page a login screen's link opens.
     */
    public enum Type {
        MOBILE_SERVICE_RULE, GLOBAL_PRIVACY_RULE
    }
}
