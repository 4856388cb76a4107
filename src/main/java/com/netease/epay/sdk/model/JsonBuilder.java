/*
 * Builds the common request body from the current bus in BaseData plus the device fields. Callers
 * add their own keys to the object it returns.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/** The body every request starts with: the running business's order and user, the device. */
public class JsonBuilder {
    /**
     * Each call returns a new object, so keys added by one request never appear in another.
     * BaseData.getBus() must not return null, or reading orderId throws.
     */
    public JSONObject build() {
        CustomerDataBus bus = BaseData.getBus();
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "orderId", bus.orderId);
        LogicUtil.jsonPut(json, "amount", bus.amount);
        LogicUtil.jsonPut(json, "userId", bus.userId);
        LogicUtil.jsonPut(json, "timeStamp", bus.timeStamp);
        LogicUtil.jsonPut(json, "deviceId", BaseData.deviceId);
        LogicUtil.jsonPut(json, "riskInfo", BaseData.riskInfo);
        return json;
    }
}
