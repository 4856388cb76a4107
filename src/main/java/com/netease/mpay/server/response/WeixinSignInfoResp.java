/*
 * Three sign strings; unlike the other responses here, it does not extend BaseResp2.
 */
package com.netease.mpay.server.response;

public class WeixinSignInfoResp {

  public String nonceStr;
  public String timestamp;
  public String signature;

  /**
   * Wraps each field in single quotes; a null field prints as 'null'.
   */
  @Override
  public String toString() {
    return "WeixinSignInfoResp{" +
        "nonceStr='" + nonceStr + '\'' +
        ", timestamp='" + timestamp + '\'' +
        ", signature='" + signature + '\'' +
        '}';
  }
}
