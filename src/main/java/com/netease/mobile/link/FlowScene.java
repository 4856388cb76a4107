/*
 * Flow scenes, each paired with the scene string sent to the server.
 */
package com.netease.mobile.link;

public enum FlowScene {
    Link("LINK"),
    GuideInLogin("LOGINUPDATE"),
    RoleUpgrade("UPGRADEUPDATE"),
    Verify("VERIFY"),
    /**
     * Shares "VERIFY" with Verify, so getValue cannot tell them apart; UpdateMobileRequest
     * separates them by sub_flow.
     */
    Verify_Update("VERIFY"),
    Update("UPDATE"),
    ForceUpdate("FORCEUPDATE"),
    Status("STATUS"),
    Status_Verify("STATUS"),
    Status_Update("STATUS");

    FlowScene(final String value) {
        this.value = value;
    }

    public String value;

    public final String getValue() {
        return value;
    }

    public final boolean isVerifyType() {
        return Verify == this || Status_Verify == this;
    }
}
