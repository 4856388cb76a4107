/*
 * success starts false and stays so unless set; code and message start as 0 and null.
 */
package com.netease.mpay.server.response;

public class ResultResp extends BaseResp2 {
  public boolean success = false;
  public int code;
  public String message;
}
