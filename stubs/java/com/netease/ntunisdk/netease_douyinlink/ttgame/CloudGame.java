// Stand-in for the host's video-link module (cloud game): the game runs as a cloud game when
// system property douyinlink.cloud is "1"; it knows no open id or risk info.
package com.netease.ntunisdk.netease_douyinlink.ttgame;

public class CloudGame {
    private static final CloudGame INSTANCE = new CloudGame();

    public static CloudGame getInst() {
        return INSTANCE;
    }

    public boolean isRunningCloud() {
        return "1".equals(System.getProperty("douyinlink.cloud"));
    }

    public String getCloudRiskInfo() {
        return "";
    }

    public String getDouyinOpenId() {
        return "";
    }

    public int getOsdkPkgType() {
        return 0;
    }
}
