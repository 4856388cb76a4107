/*
 * Logs in with an access token plus a description of the device: package name, device name, system
 * version, resolution, model and a unique ID, all sent after any bind fields from BindUserRequest.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class UrsTokenLoginRequest extends BindUserRequest {

    String ursUser;
    String deviceId;
    String accessToken;
    String packageName;
    String deviceName;
    String systemVersion;
    String resolution;
    String deviceModel;
    String uniqueId;

    public UrsTokenLoginRequest(String ursUser, String deviceId, String accessToken, String packageName, String deviceName, String systemVersion, String resolution, String deviceModel, String uniqueId) {
        // This constructor takes a method argument and a path but no traceId, unlike the
        // constructors that pass a code or user ID along.
        super(1, "/api/users/login/urs_token_login");
        this.ursUser = ursUser;
        this.deviceId = deviceId;
        this.accessToken = accessToken;
        this.packageName = packageName;
        this.deviceName = deviceName;
        this.systemVersion = systemVersion;
        this.resolution = resolution;
        this.deviceModel = deviceModel;
        this.uniqueId = uniqueId;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        // Every field is added unconditionally with no empty checks, in a fixed order from
        // device_id to unique_id.
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("access_token", accessToken));
        params.add(new NameValueParam("package_name",packageName));
        params.add(new NameValueParam("device_name", deviceName));
        params.add(new NameValueParam("system_version", systemVersion));
        params.add(new NameValueParam("resolution", resolution));
        params.add(new NameValueParam("device_model", deviceModel));
        params.add(new NameValueParam("unique_id", uniqueId));
    }
}
