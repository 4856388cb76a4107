// Stand-in for the host's plug-in framework (the game-SDK host, outside this tree): the activity
// that a plug-in's screens extend. A plain FragmentActivity; the host would serve the plug-in's
// own resources through its PluginHandler, here the app's resources serve.
package com.netease.ntunisdk.ngplugin.proxy;

import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import com.netease.ntunisdk.ngplugin.common.PluginHandler;

public class PluginActivityProxy extends FragmentActivity {

    public PluginHandler getPluginHandler() {
        return new PluginHandler("");
    }

    /** The app's own resources, without the plug-in's skin. */
    public Resources getOriginResources() {
        return super.getResources();
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
