/*
 * Collects device risk data through the SecruityInfo library into BaseData: a device id, and a
 * risk-info JSON built from the Wi-Fi SSID, city fields and coordinates. One instance holds the
 * application context and a lazily created SecruityInfo that both service methods share. For lite
 * target apps, or when the library class is absent, both methods skip the library and only a
 * fallback device id is set.
 */
package com.netease.epay.sdk.base.api;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.brick.shareid.DevIdWrap;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.crypto.Base64Wrapper;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.mobilesecurity.interfacejni.SecruityInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class MobsecHandler implements IMobsecService {

    private static MobsecHandler inst;
    private Context context;
    private SecruityInfo secruityInfo;

    private MobsecHandler(Context context) {
        this.context = context;
    }

    public static synchronized MobsecHandler getInstance(Context context) {
        if (inst == null)
            inst = new MobsecHandler(context.getApplicationContext());
        return inst;
    }

    private JSONObject getSafeSpamJson(double lon, double lat, String info) {
        // The mode is 101 when SdkConfig reports test URLs and 102 otherwise; initSecruityInfo
        // picks its mode the same way.
        int mode = SdkConfig.isTestUrl() ? 101 : 102;
        if (!TextUtils.isEmpty(info)) {
            info = Base64Wrapper.encode(info.getBytes(StandardCharsets.UTF_8));
            try {
                // Both coordinates exactly 0 mean no location, so the overload without coordinates
                // is used; any failure here falls through to the call without info below.
                if (lon == 0 && lat == 0) return new JSONObject(secruityInfo.getSecInfo(info, mode));
                return new JSONObject(secruityInfo.getSecInfo(lon, lat, info, mode));
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP01B8");
            }
        }

        try {
            if (lon == 0 && lat == 0) return new JSONObject(secruityInfo.getSecInfo(mode));
            return new JSONObject(secruityInfo.getSecInfo(lon, lat, mode));
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP01B9");
        }
        return null;
    }

    private boolean shouldIntercept() {
        // 1 Lite target app means intercepted
        if (AppUtils.isLiteTargetApp(context))
            return true;
        // 2 lack of lib,intercepted
        try {
            // Probing the class by name lets the code skip the library before constructing
            // SecruityInfo when the library is not packaged.
            Class.forName("com.netease.mobilesecurity.interfacejni.SecruityInfo");
        } catch (ClassNotFoundException e) {
            return true;
        }
        return false;
    }

    @Override
    public void initSecruityInfo() {
        if (shouldIntercept()) {
            // Only an empty id is filled, so an id set earlier is kept.
            if (TextUtils.isEmpty(BaseData.deviceId)) {
                BaseData.deviceId = DevIdWrap.getUuidEncryption(context);
            }
            return;
        }
        secruityInfo = new SecruityInfo(context.getApplicationContext());
        // This runs after the assignment so initRiskInfo reuses this SecruityInfo.
        initRiskInfo();
        int mode = SdkConfig.isTestUrl() ? 101 : 102;
        BaseData.deviceId = secruityInfo.getUUID(mode);
    }

    @Override
    public void initRiskInfo() {
        if (shouldIntercept()) {
            return;
        }
        // Created here so that initRiskInfo also works when called on its own, as NetBroadCast
        // does.
        if (secruityInfo == null) {
            secruityInfo = new SecruityInfo(context.getApplicationContext());
        }
        JSONObject riskInfo = LogicUtil.setSsidInfo(null, context);
        riskInfo = LogicUtil.setCityInfos(riskInfo, BaseData.coun, BaseData.prov, BaseData.ct);
        BaseData.riskInfo = getSafeSpamJson(BaseData.lon1, BaseData.lat1, riskInfo.toString());
    }

}
