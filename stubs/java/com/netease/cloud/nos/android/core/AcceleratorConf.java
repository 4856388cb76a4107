// Stand-in for the file-upload (NOS) SDK: upload settings.
package com.netease.cloud.nos.android.core;

public class AcceleratorConf {
    private boolean monitorThread;

    public void setMonitorThread(boolean monitorThread) {
        this.monitorThread = monitorThread;
    }
}
