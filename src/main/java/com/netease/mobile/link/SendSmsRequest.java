/*
 * Request to the send_sms endpoint of the bind-mobile API for a scene and phone number. The
 * session's user, token, role and host ids are copied at construction, and getParams turns them
 * into form pairs. parseBody returns the reply's msg as a TokenResult token.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SendSmsRequest extends ApiRequest {
    public final String userId;
    public final String token;
    public final String roleId;
    public final String hostId;
    public final String scene;
    public final String mobileNum;
    public final int sendType;
    public final int useType;

    @Override
    public final Object parseBody(final JSONObject jsonObject) {
        TokenResult result = new TokenResult();
        final int code = jsonObject.optInt("code");
        // The token is whatever string the msg field holds, empty when absent.
        result.token = jsonObject.optString("msg");
        return result;
    }

    public SendSmsRequest(final LoginInfo.SessionInfo config, final String scene, final String mobileNum,
        final int sendType, final int useType) {
        super(1, "/api/bind_mobile/v3/client/send_sms");
        this.scene = scene;
        this.mobileNum = mobileNum;
        this.sendType = sendType;
        this.useType = useType;
        userId = config.userId;
        token = config.token;
        roleId = config.roleId;
        hostId = config.hostId;
    }

    @Override
    public final ArrayList<NameValuePair> getParams() {
        final ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new KeyValue("user_id", userId));
        params.add(new KeyValue("scene", scene));
        params.add(new KeyValue("mobile_num", mobileNum));
        params.add(new KeyValue("token", token));
        // The int fields go out as decimal strings; for example, sendType 1 becomes "1".
        params.add(new KeyValue("send_type", "" + sendType));
        params.add(new KeyValue("use_type", "" + useType));
        // Role and host are sent only as a pair: a role with an empty host sends neither.
        if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(hostId)) {
            params.add(new KeyValue("role_id", roleId));
            params.add(new KeyValue("host_id", hostId));
        }
        return params;
    }
}
