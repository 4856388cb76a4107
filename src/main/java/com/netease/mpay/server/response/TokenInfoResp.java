/*
 * Holds one token string, null until assigned.
 */
package com.netease.mpay.server.response;

public class TokenInfoResp extends BaseResp2 {
  public String token;
}
