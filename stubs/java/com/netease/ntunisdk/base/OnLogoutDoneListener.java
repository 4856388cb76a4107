// Stand-in for the game-SDK framework (host of the plug-ins): the game's logout listener.
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
    void logoutDone(int code);
}
