/*
 * Forwards game lifecycle events (activation, account and role login or creation, payment) to
 * DataLink, tagged with the game user id from DouYinProxy. Each reporting method first checks that
 * DouYinProxy is enabled and that the event name is in the set passed to setEnableReportEvents, so
 * nothing is sent until that set has been filled. A per-uin map filled by updateUserInfo decides
 * whether onAccountLogin reports a registration or a login. Role events read the role id from the
 * USERINFO_UID preference.
 */
package com.netease.mpay.bridge.douyin;

import android.text.TextUtils;

import com.netease.mpay.widget.PrefsHelper;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.netease_douyinlink.ttgame.DataLink;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataLinkHelper {

    private boolean isEnabled() {
        return DouYinProxy.getInst().isEnable();
    }

    private boolean isEventEnabled(String eventName) {
        if (!isEnabled()) {
            return false;
        }
        return enabledEvents.contains(eventName);
    }

    /**
     * Maps each uin to the flag updateUserInfo last stored for it. A uin that was never recorded
     * counts as not registering.
     */
    private Map<String, Boolean> userRegistered = new HashMap<>();
    private Set<String> enabledEvents = new HashSet<>();

    /**
     * Integer division drops the remainder, e.g. 1500999 ms becomes 1500 seconds.
     */
    private int currentTimeSeconds() {
        long curTime = System.currentTimeMillis();
        return (int) (curTime / 1000);
    }

    private volatile static DataLinkHelper instance;

    public static DataLinkHelper getInst() {
        if (instance == null) {
            synchronized (DataLinkHelper.class) {
                if (instance == null) {
                    instance = new DataLinkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The uin comes from the UIN preference. If it was marked as registering, a registration event
     * is sent in place of the login, still under the ACCOUNT_LOGIN switch rather than
     * ACCOUNT_CREATE.
     */
    public void onAccountLogin() {
        if (!isEventEnabled("ACCOUNT_LOGIN")) {
            return;
        }
        String uin = PrefsHelper.getString("UIN", "");
        Boolean isRegister = userRegistered.get(uin);
        if (isRegister != null && isRegister) {
            DataLink.getInst().onAccountRegister(DouYinProxy.getInst().getGameUserId());
        } else {
            DataLink.getInst().onAccountLogin(DouYinProxy.getInst().getGameUserId(), currentTimeSeconds());
        }
    }

    public void onAccountRegister() {
        if (!isEventEnabled("ACCOUNT_CREATE")) {
            return;
        }
        DataLink.getInst().onAccountRegister(DouYinProxy.getInst().getGameUserId());
    }

    public void onGameActive() {
        if (!isEventEnabled("GAME_ACTIVATION")) {
            return;
        }
        DataLink.getInst().onGameActive();
    }

    /**
     * SDK内部自动上报充值
     */
    public void onPay(OrderInfo orderInfo) {
        // The price is scaled to hundredths and rounded, e.g. a product price of 6.0 is sent as
        // 600. A null order is skipped silently.
        if (!isEventEnabled("PAY")) {
            return;
        }
        if (orderInfo == null) {
            return;
        }
        String roleId = PrefsHelper.getString("USERINFO_UID", "");
        DataLink.getInst().onPay(DouYinProxy.getInst().getGameUserId(), roleId,
                orderInfo.getSdkOrderId(), Math.round(orderInfo.getProductPrice() * 100),
                orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getOrderDesc());
    }

    /**
     * 如果不想依赖orderinfo这个类，也可以使用下面的方法（注意，不要重复上报，和上面只能二选一）
     */
    public boolean onPay(String orderId, long orderPrice,
                         String researchRoleinfo, String researchProductId,
                         String researchProductName, String researchOrderDesc) {
        // Returns false when PAY reporting is off, otherwise DataLink's own result. orderPrice is
        // passed through as given, without the scaling by 100 used above.
        if (!isEventEnabled("PAY")) {
            return false;
        }
        return DataLink.getInst().onPay(DouYinProxy.getInst().getGameUserId(),
                researchRoleinfo,
                orderId, orderPrice,
                researchProductId, researchProductName,
                researchOrderDesc
        );
    }

    public void onRoleLogin() {
        if (!isEventEnabled("ROLE_LOGIN")) {
            return;
        }
        String roleId = PrefsHelper.getString("USERINFO_UID", "");
        DataLink.getInst().onRoleLogin(DouYinProxy.getInst().getGameUserId(), roleId, currentTimeSeconds());
    }

    public void onRoleRegister() {
        if (!isEventEnabled("ROLE_CREATE")) {
            return;
        }
        String roleId = PrefsHelper.getString("USERINFO_UID", "");
        DataLink.getInst().onRoleRegister(DouYinProxy.getInst().getGameUserId(), roleId);
    }

    /**
     * Replaces the enabled set rather than merging into it; a null list makes addAll throw.
     */
    public void setEnableReportEvents(List<String> events) {
        enabledEvents.clear();
        enabledEvents.addAll(events);
    }

    /**
     * Ignored when the integration is disabled or uin is empty. A repeated uin overwrites its
     * earlier flag.
     */
    public void updateUserInfo(String uin, boolean isRegister) {
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(uin)) {
            return;
        }
        userRegistered.put(uin, isRegister);
    }

}
