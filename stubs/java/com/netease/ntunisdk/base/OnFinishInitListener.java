// Stand-in for the game-SDK framework (host of the plug-ins): told when a plug-in's init ends.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
