/*
 * Builds the parameters of an extended-auth login. The constructor keeps the product, device,
 * code, client and extra values along with the SDK config, and getParams sends each as a named
 * parameter, with the product id under "game_id".
 */
package com.netease.mpay.server.api.login;

import android.content.Context;

import com.netease.mpay.storage.model.SdkConfig;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

/**
 * Extended auth (ExtendedLoginTask): a client's code, with the client's id and secret and its
 * extra payload, exchanged for the user.
 */
public class ExtendedAuthRequest extends LoginRequest {
    private final String productId;
    private final String deviceId;
    private final String code;
    private final String clientId;
    private final String clientSecret;
    private final String extra;
    private final String uniqueId;
    private final SdkConfig sdkConfig;

    public ExtendedAuthRequest(String productId, String deviceId, String code, String clientId, String clientSecret,
                               String extra, String uniqueId, SdkConfig sdkConfig) {
        super(1, "/api/users/login/extended/auth");
        this.productId = productId;
        this.deviceId = deviceId;
        this.code = code;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.extra = extra;
        this.uniqueId = uniqueId;
        this.sdkConfig = sdkConfig;
    }

    @Override
    public ArrayList<NetParam> getParams(Context context) {
        // Every value except the game version goes out exactly as it was passed, null included;
        // this method adds no checks of its own.
        ArrayList<NetParam> params = new ArrayList<>();
        params.add(new NameValueParam("game_id", productId));
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("unique_id", uniqueId));
        params.add(new NameValueParam("code", code));
        params.add(new NameValueParam("client_id", clientId));
        params.add(new NameValueParam("client_secret", clientSecret));
        params.add(new NameValueParam("extra", extra));
        // The game version comes from the SDK config and becomes an empty string when the config
        // or its version is null, so a request built without a config still sends the field.
        params.add(new NameValueParam("game_version", sdkConfig == null || sdkConfig.gameVersion == null ? "" : sdkConfig.gameVersion));
        return params;
    }
}
