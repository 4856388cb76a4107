/*
 * Protection info: a hint text, an int level and a key string.
 */
package com.netease.mpay.server.response;

public class ProtectInfoResp extends BaseResp2 {
  public String hint;
  public int level;
  public String key;
}
