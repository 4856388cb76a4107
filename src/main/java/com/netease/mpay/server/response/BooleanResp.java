/*
 * Wraps one Boolean, which the constructor stores as given, null included.
 */
package com.netease.mpay.server.response;

public class BooleanResp extends BaseResp2 {
  public Boolean flag;

  public BooleanResp(Boolean flag) {
    this.flag = flag;
  }
}
