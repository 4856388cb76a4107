/*
 * Keeps the given HashMap itself under a Map-typed field, so later changes to that map show here.
 */
package com.netease.mpay.server.response;

import java.util.HashMap;
import java.util.Map;

public class MapResp extends BaseResp2 {
  public Map<String, String> params;

  public MapResp(HashMap<String, String> params)
  {
    this.params = params;
  }
}
