// Stand-in for the host's video-link plug-in (its cloud-game side): whether the game runs in the
// cloud and what the cloud tells of the user, from system properties douyinlink.cloud ("1": in the
// cloud), douyinlink.openid, douyinlink.risk and douyinlink.pkgtype.
package com.netease.ntunisdk.netease_douyinlink.ttgame;

public class CloudGame {
    private static final CloudGame INSTANCE = new CloudGame();

    public static CloudGame getInst() {
        return INSTANCE;
    }

    public boolean isRunningCloud() {
        return "1".equals(System.getProperty("douyinlink.cloud"));
    }

    public String getDouyinOpenId() {
        return System.getProperty("douyinlink.openid", "");
    }

    public String getCloudRiskInfo() {
        return System.getProperty("douyinlink.risk");
    }

    public int getOsdkPkgType() {
        return Integer.parseInt(System.getProperty("douyinlink.pkgtype", "0"));
    }
}
