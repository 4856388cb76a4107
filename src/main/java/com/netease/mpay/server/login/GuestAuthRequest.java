/*
 * Guest login: the udid is both the parent's traceId argument and the only field of the JSON body
 * that EncryptedRequest encrypts with the given key.
 */
package com.netease.mpay.server.login;

import org.json.JSONException;
import org.json.JSONObject;

public class GuestAuthRequest extends EncryptedRequest {

    String udid;

    public GuestAuthRequest(String gameId, String deviceId, byte[] key, String udid) {
        super("/games/" + gameId + "/devices/" + deviceId + "/users/by_guest", udid, key);
        this.udid = udid;
    }

    @Override
    void putBodyFields(JSONObject jsonBody) throws JSONException {
        jsonBody.put("udid", udid);
    }
}
