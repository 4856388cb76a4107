/*
 * Login through a third-party channel: uid, channelid and display_username go into the JSON body
 * that EncryptedRequest encrypts, while the game and device IDs sit in the path and uid is also
 * the parent's traceId argument.
 */
package com.netease.mpay.server.login;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyAuthRequest extends EncryptedRequest {

    String uid;
    String displayUsername;
    String channelId;

    public ThirdPartyAuthRequest(String gameId, String deviceId, byte[] key, String uid, String displayUsername, String channelId) {
        super("/games/" + gameId + "/devices/" + deviceId + "/users/by_thirdparty", uid, key);
        this.uid = uid;
        this.displayUsername = displayUsername;
        this.channelId = channelId;
    }

    @Override
    void putBodyFields(JSONObject jsonBody) throws JSONException {
        jsonBody.put("uid", uid);
        jsonBody.put("channelid", channelId);
        jsonBody.put("display_username", displayUsername);
    }
}
