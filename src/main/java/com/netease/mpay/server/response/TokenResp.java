/*
 * Same single token field as TokenInfoResp, as a separate type.
 */
package com.netease.mpay.server.response;

public class TokenResp extends BaseResp2 {
  public String token;
}
