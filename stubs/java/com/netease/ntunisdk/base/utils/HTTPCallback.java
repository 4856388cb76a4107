// Stand-in for the game-SDK framework (host of the plug-ins): told the body of an HTTPQueue
// answer first ("" when the request failed), then the item's transParam.
package com.netease.ntunisdk.base.utils;

public interface HTTPCallback {
    boolean processResult(String body, String transParam);
}
