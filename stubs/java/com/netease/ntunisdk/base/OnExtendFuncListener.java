// Stand-in for the game-SDK framework (host of the plug-ins): where extendFuncCall reaches the game.
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
