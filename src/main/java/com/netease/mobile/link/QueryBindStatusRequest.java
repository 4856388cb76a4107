/*
 * Queries the server for the user's bound and historical phone and related status values. The
 * constructor copies the session fields once, getParams turns them into form pairs, and parseBody
 * reads the reply into a QueryResult.
 */
package com.netease.mobile.link;

import android.text.TextUtils;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 查询绑定状态请求，向服务端查询当前手机号的绑定状态、登录类型等信息。
 */
public final class QueryBindStatusRequest extends ApiRequest {

    /** 场景标识 */
    public final String scene;

    public final String userId;

    public final boolean useTicket;

    public final String ticket;

    public final String roleId;

    public final String hostId;

    public final String forceUpdateTicket;

    /** 构造函数，从登录信息中提取所有必要信息 */
    public QueryBindStatusRequest(LoginInfo.SessionInfo config, String scene) {
        super(0, "/api/bind_mobile/v3/client/query_v2");
        this.scene = scene;
        // The values are copied here, so later changes to the SessionInfo do not reach this
        // request.
        userId = config.userId;
        useTicket = config.useTicket;
        ticket = config.ticket;
        roleId = config.roleId;
        hostId = config.hostId;
        forceUpdateTicket = config.forceUpdateTicket;
    }

    /** 构造请求参数列表：user_id、scene、ticket/chl_verify_str 等 */
    @Override
    public final ArrayList<NameValuePair> getParams() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        // user_id and scene are always sent, even when empty.
        params.add(new KeyValue("user_id", userId));
        params.add(new KeyValue("scene", scene));
        // The ticket is sent unchanged under "ticket", or, when useTicket is false, URL-safe
        // Base64-encoded without line breaks under "chl_verify_str". That branch calls getBytes,
        // so ticket must not be null there.
        params.add(useTicket
                ? new KeyValue("ticket", ticket)
                : new KeyValue("chl_verify_str", Base64.encodeToString(ticket.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));
        if (!TextUtils.isEmpty(forceUpdateTicket)) {
            params.add(new KeyValue("forceupdate_ticket", forceUpdateTicket));
        }
        // role_id and host_id are sent only as a pair; if either is empty, neither is added.
        if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(hostId)) {
            params.add(new KeyValue("role_id", roleId));
            params.add(new KeyValue("host_id", hostId));
        }
        return params;
    }

    /** 解析响应 JSON，构造 QueryResult 对象 */
    @Override
    public final Object parseBody(JSONObject body) {
        // The opt getters do not throw on missing keys: a missing string becomes "" and a missing
        // number 0. For example, a reply holding only login_type 2 yields loginType 2, with every
        // other field empty or zero.
        QueryResult info = new QueryResult();
        body.optInt("code");
        info.mobile = body.optString("mask_bound_mobile_num");
        info.historyMobile = body.optString("mask_history_mobile_num");
        info.loginType = body.optInt("login_type");
        info.needReverify = body.optInt("need_reverify_bound_mobile");
        info.token = body.optString("token");
        info.bindStatus = body.optInt("user_bind_status");
        info.roleStatus = body.optInt("role_status");
        info.userType = body.optInt("user_type");
        return info;
    }
}
