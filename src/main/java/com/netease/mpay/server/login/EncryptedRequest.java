/*
 * Base for login requests whose fields travel encrypted. fillParams gathers the bind fields and
 * the subclass's putBodyFields output into one JSON object, encrypts its bytes with key, encodes
 * the result and sends it as the single params field.
 */
package com.netease.mpay.server.login;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.CryptoUtils;
import com.netease.mpay.widget.NameUtils;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

public abstract class EncryptedRequest extends BaseLoginRequest {

    byte[] key;

    protected EncryptedRequest(final String uri, final String traceId, byte[] key) {
        super(uri, traceId);
        this.key = key;
    }

    @Override
    void fillParams(ArrayList<NetParam> params) {
        JSONObject jsonBody = new JSONObject();
        try {
            if (bindUser != null) {
                jsonBody.put("bind_user_id", bindUser.userId);
                jsonBody.put("bind_token", bindUser.token);
            }
            putBodyFields(jsonBody);
        } catch (JSONException e) {
            Logger.printException(e);
        }
        String encryptedData = NameUtils.encodeToString(CryptoUtils.encrypt(jsonBody.toString().getBytes(), key));
        params.add(new NameValueParam("params", encryptedData));
    }

    abstract void putBodyFields(JSONObject jsonBody) throws JSONException;
}
