/*
 * Holds one plug-in handler, made once for "com.netease.mpay" and shared by every caller;
 * getString hands it a resource id and format arguments.
 */
package com.netease.mpay;

import android.content.Context;

import com.netease.ntunisdk.ngplugin.common.PluginHandler;

/**
 * The plug-in handle of this part, and its strings.
 */
public class PluginHolder {
    private static final PluginHandler handler = new PluginHandler("com.netease.mpay");

    public static PluginHandler get() {
        return handler;
    }

    public static String getString(Context context, int id, Object... args) {
        return handler.getString(context, id, args);
    }
}
