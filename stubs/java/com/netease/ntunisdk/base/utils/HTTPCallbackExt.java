// Stand-in for the game-SDK framework (host of the plug-ins): the callback type of newer base
// versions; answers come in as for HTTPCallback.
package com.netease.ntunisdk.base.utils;

public abstract class HTTPCallbackExt implements HTTPCallback {
}
