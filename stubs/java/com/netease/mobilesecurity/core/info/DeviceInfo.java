// Stand-in for the native device-security library's device info (not obtainable): the token is a
// JSON object whose "token" is the device-keyed HMAC of the location, the data envelope and the
// mode (the envelope rides along as "data"); the uuid and the signature hash are the same HMAC of
// their own inputs.
package com.netease.mobilesecurity.core.info;

import com.netease.mobilesecurity.core.SecurityCore;

import org.json.JSONObject;

public class DeviceInfo {
    private final SecurityCore core;

    public DeviceInfo(SecurityCore core) {
        this.core = core;
    }

    public String getToken(double lon, double lat, String data, int reserve) {
        try {
            return new JSONObject().put("token", core.mac(lon + "|" + lat + "|" + data + "|" + reserve))
                    .put("data", data).put("mode", reserve).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getUuid(int reserve) {
        return core.mac("uuid|" + reserve).substring(0, 32);
    }

    public String getSigHash() {
        return core.mac("sig");
    }
}
