/*
 * Status result whose defaults are status -1, every flag false and both strings null until set.
 */
package com.netease.mpay.server.response;

public class ResultStatusResp extends BaseResp2 {

  public boolean isLocked = false;
  public int status = -1;
  public boolean isVerified = false;
  public boolean isBound = false;
  public String message = null;
  public String url = null;
}
