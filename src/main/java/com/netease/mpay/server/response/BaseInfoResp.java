/*
 * Pairs an account string with whether it is bound; BindInfoResp builds on it.
 */
package com.netease.mpay.server.response;

public class BaseInfoResp extends BaseResp2 {
  public String account;
  public boolean isBound;
}
