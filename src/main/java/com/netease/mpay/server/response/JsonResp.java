/*
 * Wraps one org.json JSONObject, stored as passed.
 */
package com.netease.mpay.server.response;

import org.json.JSONObject;

public class JsonResp extends BaseResp2 {
  public JSONObject json;

  public JsonResp(JSONObject json)
  {
    this.json = json;
  }
}
