package com.netease.mobile.link.relatelogin;

/** Told when the user turns related login off; true closes the link screen. */
public interface OnRelatedLoginDisabledCallback {
    /**
     * false leaves the link screen open.
     */
    boolean onRelatedLoginDisabled();
}
