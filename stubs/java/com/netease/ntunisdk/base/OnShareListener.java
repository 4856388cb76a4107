// Stand-in for the game-SDK framework (host of the plug-ins): where shareFinished reaches the game.
package com.netease.ntunisdk.base;

public interface OnShareListener {
    void onShareFinished(boolean success);
}
