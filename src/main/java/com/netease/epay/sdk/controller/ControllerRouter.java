package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.account.QueryAccountBindController;
import com.netease.epay.sdk.account.SwitchAccountController;
import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.api.IMobsecService;
import com.netease.epay.sdk.base.api.MobsecHandler;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.receiver.NetBroadCast;
import com.netease.epay.sdk.base.regegate.crypto.CrashRelegateStrategy;
import com.netease.epay.sdk.passwdfreepay.PasswdFreeOpenAndPayController;
import com.netease.epay.sdk.passwdfreepay.PasswdFreePayController;
import com.netease.epay.sdk.passwdfreepay.PasswdFreePayUpgradeController;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.stable.StableManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry: a business key makes its controller, which runs until it ends. The first route
 * starts the SDK: the device and risk info, the network-change receiver, the remote configs, then
 * the crash monitor (StableManager) with the crypto crash record (CrashRelegateStrategy).
 */
public class ControllerRouter {
    /**
     * Maps route keys to classes. Each class needs a public (JSONObject, ControllerCallback)
     * constructor, or route ends with FC1002.
     */
    private static final Map<String, Class<? extends BaseController>> CONTROLLERS = new LinkedHashMap<>();
    /**
     * Holds running businesses in start order, keyed by route key, so only one business per key
     * runs at a time. The last value is the top.
     */
    private static final Map<String, BaseController> running = new LinkedHashMap<>();
    /**
     * Set by the first route and never cleared, so the setup below runs once per process.
     */
    private static boolean sdkStarted;

    static {
        CONTROLLERS.put("pay", PayController.class);
        CONTROLLERS.put("queryAccountBind", QueryAccountBindController.class);
        CONTROLLERS.put("switchAccount", SwitchAccountController.class);
        CONTROLLERS.put("passwdFreePay", PasswdFreePayController.class);
        CONTROLLERS.put("passwdFreeOpenAndPay", PasswdFreeOpenAndPayController.class);
        CONTROLLERS.put("passwdFreePayUpgrade", PasswdFreePayUpgradeController.class);
    }

    /**
     * Starts the business; an unknown key ends at once with FC1002. A business that runs already
     * beneath the caller's is not made twice: its screens are there, and the caller gets FC2208
     * (go back to it).
     */
    public static void route(String key, Context context, JSONObject json, ControllerCallback callback) {
        // Only a key running beneath the top is refused. The top's own key is made again and
        // replaces it in the map.
        if (getController(key) != null && getController(key) != getTop()) {
            if (callback != null) {
                callback.dealResult(new ControllerResult("FC2208", "回到" + key));
            }
            return;
        }
        // An unknown key gives null here. The resulting exception from getConstructor is caught
        // below as FC1002.
        Class<? extends BaseController> cls = CONTROLLERS.get(key);
        BaseController controller;
        try {
            // A null json becomes an empty object, so constructors can read it without a null
            // check.
            controller = cls.getConstructor(JSONObject.class, ControllerCallback.class)
                    .newInstance(json == null ? new JSONObject() : json, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.dealResult(new ControllerResult("FC1002", "SDK内部出现错误退出"));
            }
            return;
        }
        // A business is registered only after its constructor succeeded, so a failed key never
        // shows as running.
        synchronized (running) {
            running.put(key, controller);
        }
        if (sdkStarted) {
            controller.start(context);
        } else {
            // Marked started before the config load below. A route arriving while the load runs
            // therefore starts at once, without waiting.
            sdkStarted = true;
            // The security service is registered before its first use on the next line.
            ApiProxyManager.get().register(IMobsecService.class, MobsecHandler.getInstance(context));
            ApiProxyManager.get().visit(IMobsecService.class).initSecruityInfo();
            NetBroadCast.register(context);
            // appId comes from the first route's JSON only; later routes leave it as it is.
            BaseData.appId = json == null ? null : json.optString("appId", null);
            BaseData.appVersionFromSelf = versionName(context);
            // The crash record, the crash monitor and the business itself start only once the
            // remote configs have loaded.
            ConfigQuery.getInstance().load(() -> {
                CrashRelegateStrategy.ins.load(context);
                StableManager.getInstance().start(context);
                controller.start(context);
            });
        }
    }

    /**
     * Returns null when the package info cannot be read.
     */
    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static BaseController getController(String key) {
        synchronized (running) {
            return running.get(key);
        }
    }

    /** The bus of the business started last. */
    public static CustomerDataBus getTopBus() {
        // With nothing running this gives a fresh bus built from an empty JSON, so it never
        // returns null.
        BaseController top = getTop();
        return top == null ? new CustomerDataBus(new JSONObject()) : top.getBus();
    }

    public static BaseController getTop() {
        synchronized (running) {
            // The values are copied under the lock and the last one is taken. The map keeps
            // insertion order, so that is the business started last.
            List<BaseController> list = new ArrayList<>(running.values());
            return list.isEmpty() ? null : list.get(list.size() - 1);
        }
    }

    /** False when the controller had already ended. */
    static boolean remove(BaseController controller) {
        synchronized (running) {
            // Removes the first entry holding this controller. BaseController does not override
            // equals, so only the same instance matches.
            return running.values().remove(controller);
        }
    }
}
