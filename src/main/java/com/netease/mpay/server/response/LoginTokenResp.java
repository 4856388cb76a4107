/*
 * Reads a login token answer from JSON text into flat fields through the static parse method.
 */
package com.netease.mpay.server.response;

import com.netease.mpay.Logger;

import org.json.JSONObject;

public class LoginTokenResp extends BaseResp2 {
  public String accountType;
  public String clientLoginToken;
  public String clientLoginId;
  public String epayClientId;
  public String accountId;
  public String platformSign;
  public long platformSignExpireTime;
  public String appPlatformId;
  public String orderPlatformId;
  public long clientTimeStamp;
  public String bizParamInfo;

  public LoginTokenResp()
  {
  }

  /**
   * Every field is filled with optString or optLong, so a missing key reads as an empty string or
   * 0 and cannot be told apart from one sent that way. If the text is not valid JSON, the
   * exception is logged and null is returned, so callers must check for null.
   */
  public static LoginTokenResp parse(String raw)
  {
    try {
      LoginTokenResp resp = new LoginTokenResp();
      JSONObject json = new JSONObject(raw);

      resp.accountType = json.optString("accountType");
      resp.clientLoginToken = json.optString("clientLoginToken");
      resp.clientLoginId = json.optString("clientLoginId");
      resp.epayClientId = json.optString("epayClientId");
      resp.accountId = json.optString("accountId");
      resp.platformSign = json.optString("platformSign");
      resp.platformSignExpireTime = json.optLong("platformSignExpireTime");
      resp.appPlatformId = json.optString("appPlatformId");
      resp.orderPlatformId = json.optString("orderPlatformId");
      resp.clientTimeStamp = json.optLong("clientTimeStamp");
      resp.bizParamInfo = json.optString("bizParamInfo");
      return resp;
    } catch (Exception e) {
      Logger.error(e);
    }
    return null;
  }

}
