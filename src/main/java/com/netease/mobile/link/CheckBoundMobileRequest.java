/*
 * Describes the check-bound-mobile API call. The constructor copies the session's user, token,
 * role and host ids along with the scene and number. getParams turns these into name-value pairs,
 * and parseBody maps the JSON reply into a TokenResult.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class CheckBoundMobileRequest
  extends ApiRequest
{
  public final String userId;
  public final String token;
  public final String roleId;
  public final String hostId;
  public final String scene;
  public final String mobileNum;

  @Override
  public final Object parseBody(JSONObject body)
  {
    TokenResult result = new TokenResult();
    body.optInt("code");
    // The reply's msg string becomes the result token. optString yields an empty string when msg
    // is absent.
    result.token = body.optString("msg");
    return result;
  }

  public CheckBoundMobileRequest(LoginInfo.SessionInfo accountInfo, String scene, String mobileNum)
  {
    super(1, "/api/bind_mobile/v3/client/check_bound_mobile");
    userId = accountInfo.userId;
    token = accountInfo.token;
    roleId = accountInfo.roleId;
    hostId = accountInfo.hostId;
    this.scene = scene;
    this.mobileNum = mobileNum;
  }

  @Override
  public final ArrayList<NameValuePair> getParams()
  {
    ArrayList<NameValuePair> params = new ArrayList<>();
    params.add(new KeyValue("user_id", userId));
    params.add(new KeyValue("scene", scene));
    params.add(new KeyValue("token", token));
    params.add(new KeyValue("mobile_num", mobileNum));
    // Role and host ids are sent only as a pair. If either one is empty, neither is added.
    if ((!TextUtils.isEmpty(roleId)) && (!TextUtils.isEmpty(hostId)))
    {
      params.add(new KeyValue("role_id", roleId));
      params.add(new KeyValue("host_id", hostId));
    }
    return params;
  }
}
