// Stand-in for the host's video-link plug-in (its analytics): records each event it is handed
// (printed as [host] and kept in `handed`); nothing is sent.
package com.netease.ntunisdk.netease_douyinlink.ttgame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataLink {
    private static final DataLink INSTANCE = new DataLink();
    public static final List<String> handed = new ArrayList<>();

    public static DataLink getInst() {
        return INSTANCE;
    }

    static void record(String call, Object... args) {
        String line = call + " " + Arrays.toString(args);
        System.out.println("[host] " + line);
        handed.add(line);
    }

    public void onAccountRegister(String gameUserId) {
        record("DataLink.onAccountRegister", gameUserId);
    }

    public void onAccountLogin(String gameUserId, int time) {
        record("DataLink.onAccountLogin", gameUserId, time);
    }

    public void onGameActive() {
        record("DataLink.onGameActive");
    }

    public boolean onPay(String gameUserId, String roleId, String orderId, long price, String productId,
                         String productName, String orderDesc) {
        record("DataLink.onPay", gameUserId, roleId, orderId, price, productId, productName, orderDesc);
        return true;
    }

    public void onRoleLogin(String gameUserId, String roleId, int time) {
        record("DataLink.onRoleLogin", gameUserId, roleId, time);
    }

    public void onRoleRegister(String gameUserId, String roleId) {
        record("DataLink.onRoleRegister", gameUserId, roleId);
    }
}
