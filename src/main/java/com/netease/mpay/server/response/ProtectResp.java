/*
 * Answer with an int code and an optional error item of title, level and detail; error stays null
 * unless assigned.
 */
package com.netease.mpay.server.response;

public class ProtectResp extends BaseResp2 {

  public int code;
  public ProtectItem error;

  public static class ProtectItem
  {
    public String title;
    public int level;
    public String detail;

    public ProtectItem(String title, int level, String detail)
    {
      this.title = title;
      this.level = level;
      this.detail = detail;
    }
  }

}
