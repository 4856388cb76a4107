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
}
