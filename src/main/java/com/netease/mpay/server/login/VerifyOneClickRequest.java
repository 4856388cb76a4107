/*
 * Verifies a mobile one-click login and turns the reply into an AccountDetailResp. The constructor
 * only stores values. buildParams sends them as named parameters and picks login_for from the
 * oneClick flag or from the login type. parseResult hands the JSON to parseResponse, which reads
 * the account fields and filters related accounts against the channel list cached for gameId.
 * gameId is never sent; it only selects that cache.
 */
package com.netease.mpay.server.login;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.LoginConfig;
import com.netease.mpay.server.qrcode.BaseQrCodeRequest;
import com.netease.mpay.server.response.AccountDetailResp;
import com.netease.mpay.server.response.ChannelListResp;
import com.netease.mpay.server.response.ItemListResp;
import com.netease.mpay.widget.net.NameValueParam;
import com.netease.mpay.widget.net.NetParam;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOneClickRequest extends BaseQrCodeRequest {
    boolean oneClick;
    String gameId;
    String deviceId;
    String loginType;
    String businessId;
    String mobile;
    String ydToken;
    String accessToken;
    String udid;


    public VerifyOneClickRequest(String gameId, String deviceId, String loginType, String businessId, String mobile, String ydToken, String accessToken, String udid, boolean oneClick) {
        super(1, "/api/users/login/mobile/verify_one_click");
        this.gameId = gameId;
        this.deviceId = deviceId;
        this.loginType = loginType;
        this.businessId = businessId;
        this.mobile = mobile;
        this.ydToken = ydToken;
        this.accessToken = accessToken;
        this.udid = udid;
        this.oneClick = oneClick;
    }

    @Override
    public ArrayList<NetParam> buildParams(Context context) {
        ArrayList<NetParam> params = new ArrayList<>();
        params.add(new NameValueParam("device_id", deviceId));
        params.add(new NameValueParam("business_id", businessId));
        params.add(new NameValueParam("des_mobile", mobile));
        params.add(new NameValueParam("yd_token", ydToken));
        params.add(new NameValueParam("access_token", accessToken));
        // one-click login sends a fixed login_for value
        params.add(new NameValueParam("login_for", oneClick ? "6" : LoginConfig.getLoginFor(loginType)));
        // As in the password request, urs_udid is omitted when udid is null or empty.
        if (!TextUtils.isEmpty(udid)) {
            params.add(new NameValueParam("urs_udid", udid));
        }
        return params;
    }

    protected AccountDetailResp parseResponse(Context context, JSONObject responseData) throws JSONException {
        // The cached channel list is loaded before parsing so that each related account's login
        // type can be checked against it.
        ChannelListResp cached = ChannelListResp.load(context, gameId);

        AccountDetailResp data = new AccountDetailResp();
        data.mobile = getString(responseData, "mobile");
        data.registered = getBoolean(responseData, "registered");
        data.ticket = getString(responseData, "ticket");
        data.guideText = optString(responseData, "guide_text");
        // Starts as an empty list, so a reply without related_accounts still yields an empty list
        // rather than null.
        data.relatedAccounts = new ArrayList<>();
        JSONArray ids = optJSONArray(responseData, "related_accounts");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which ends
                // the whole parse.
                JSONObject id = ids.getJSONObject(i);

                int type = getInt(id, "login_type");

                // skip accounts whose login type is not available for this game
                if (cached.isLoginTypeDisabled(context, type)) {
                    continue;
                }
                // Accounts keep the reply's order. For example, if there are three entries and the
                // second one's login type is disabled, the list holds the first and the third.
                data.relatedAccounts.add(new ItemListResp.ItemEntry(optString(id, "username"),
                        type,
                        optString(id, "relation_id")));
            }
        }
        return data;

    }

    @Override
    protected Object parseResult(Context context, JSONObject responseData) throws JSONException {
        // Delegates to parseResponse, so the typed AccountDetailResp is built in one place and
        // returned here as a plain Object.
        return parseResponse(context, responseData);
    }

}
