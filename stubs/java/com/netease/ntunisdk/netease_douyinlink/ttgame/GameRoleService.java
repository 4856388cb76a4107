// Stand-in for the host's video-link module (role service): it keeps no authorisation to clear.
package com.netease.ntunisdk.netease_douyinlink.ttgame;

public class GameRoleService {
    private static final GameRoleService INSTANCE = new GameRoleService();

    public static GameRoleService getInst() {
        return INSTANCE;
    }

    public void clearDouYinAuthInfo() {
    }
}
