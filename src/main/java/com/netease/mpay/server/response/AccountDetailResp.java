package com.netease.mpay.server.response;

import java.util.ArrayList;

public class AccountDetailResp extends BaseResp2 {

  public ArrayList<ItemListResp.ItemEntry> details;
  public String name;
  public String phone;
  public String email;
  /**
   * Entries share the ItemEntry type of ItemListResp.
   */
  public boolean isDefault;
  /** The one-click check's answer: the number, whether it has an account, its login ticket. */
  public String mobile;
  public boolean registered;
  public String ticket;
  public String guideText;
  public ArrayList<ItemListResp.ItemEntry> relatedAccounts;
}
