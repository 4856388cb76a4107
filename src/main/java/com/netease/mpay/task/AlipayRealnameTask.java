package com.netease.mpay.task;

import android.app.Activity;

import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.response.BindInfoResp;

import org.json.JSONObject;

/**
 * Hands the server the credential an outside app's sign-in gave (its platform id and code); the
 * server binds the identity behind it to the account and answers it ("bind" {name, id_card}).
 */
public class AlipayRealnameTask extends ServerPost<BindInfoResp> {

    public AlipayRealnameTask(Activity activity, String gameId, String uid, String accountId, String token,
                              String source, String credentials, RequestCallback<BindInfoResp> cb) {
        // Arguments that are null are left out of the post; the credential goes under "code".
        super(activity, gameId, cb, "/api/users/realname/alipay", "uid", uid, "account_id", accountId,
                "token", token, "source", source, "code", credentials);
    }

    @Override
    protected BindInfoResp read(JSONObject answer) {
        // The account counts as bound only when the answer holds "bind"; without it, name and
        // idCard stay null.
        JSONObject bind = answer.optJSONObject("bind");
        BindInfoResp resp = new BindInfoResp();
        resp.isBound = bind != null;
        if (bind != null) {
            // Keys missing inside "bind" read as "".
            resp.name = bind.optString("name");
            resp.idCard = bind.optString("id_card");
        }
        return resp;
    }
}
