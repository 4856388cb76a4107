// Stand-in for the game-SDK framework's module log switch (host of the plug-ins).
package com.netease.ntunisdk.modules.base.utils;

public class LogModule {
    public static boolean isDebug = false;
}
