/*
 * Login request that sends a device ID and an optional access token, can carry migration
 * credentials, and adds package, udid, confirmation and login-type fields. All of them follow any
 * bind fields the parent BindUserRequest adds.
 */
package com.netease.mpay.server.login;

import android.text.TextUtils;

import java.util.ArrayList;

import com.netease.mpay.auth.CredentialLoginTask;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public class TiktokAuthRequest extends BindUserRequest {

    String deviceId;
    String accessToken;
    CredentialLoginTask.LoginCredentials migrateInfo;
    String packageName;
    String ursUdid;
    boolean isConfirmed;

    public TiktokAuthRequest(String deviceId, String accessToken, CredentialLoginTask.LoginCredentials migrateInfo, String packageName, String ursUdid, boolean isConfirmed) {
        super(1, "/api/users/login/tiktok_cloud/auth");
        this.deviceId = deviceId;
        this.accessToken = accessToken;
        this.migrateInfo = migrateInfo;
        this.packageName = packageName;
        this.ursUdid = ursUdid;
        this.isConfirmed = isConfirmed;
    }

    @Override
    void addRequestParams(ArrayList<NetParam> params) {
        params.add(new NameValueParam("device_id", deviceId));
        // access_token is skipped when null or empty; device_id and every field after the
        // migration block are always sent.
        if (!TextUtils.isEmpty(accessToken)) {
            params.add(new NameValueParam("access_token", accessToken));
        }
        // The ticket (the credentials' password) and channel (their username) are sent only when
        // isValid accepts migrateInfo. Otherwise the request carries no migration fields.
        if (CredentialLoginTask.LoginCredentials.isValid(migrateInfo)) {
            params.add(new NameValueParam("ticket", migrateInfo.password));
            params.add(new NameValueParam("migrate_login_channel", migrateInfo.username));
        }
        params.add(new NameValueParam("package_name",packageName));
        params.add(new NameValueParam("urs_udid", ursUdid));
        // isConfirmed goes out as "1" or "0", and login_type is always the fixed value 30, the
        // same value TiktokAuthWithSmsRequest and TiktokSendSmsRequest send.
        params.add(new NameValueParam("is_confirmed", isConfirmed ? "1" : "0"));
        params.add(new NameValueParam("login_type", String.valueOf(30)));
    }
}
