// Stand-in for the game-SDK framework (host of the plug-ins): the game's login listener.
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
    void loginDone(int code);
}
