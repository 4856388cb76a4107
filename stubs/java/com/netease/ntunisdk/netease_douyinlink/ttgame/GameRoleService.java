// Stand-in for the host's video-link plug-in (its role service): records that the video app's
// authorization is cleared.
package com.netease.ntunisdk.netease_douyinlink.ttgame;

public class GameRoleService {
    private static final GameRoleService INSTANCE = new GameRoleService();

    public static GameRoleService getInst() {
        return INSTANCE;
    }

    public void clearDouYinAuthInfo() {
        DataLink.record("GameRoleService.clearDouYinAuthInfo");
    }
}
