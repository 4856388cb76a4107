// Stand-in for the host's plug-in framework (outside this tree): the handle of a loaded plug-in,
// named by its package; its resources are the app's own here.
package com.netease.ntunisdk.ngplugin.common;

import android.content.Context;

public class PluginHandler {

    public PluginHandler(String pluginName) {
    }

    public String getString(Context context, int id, Object... args) {
        return args == null || args.length == 0 ? context.getString(id) : context.getString(id, args);
    }
}
