package com.netease.mobile.link.relatelogin;

/** The end of the guide after login: true when the user may go on into the game. */
public interface CheckGuideCallback {
    /**
     * false means the user is not to go on into the game.
     */
    void onResult(boolean success);
}
