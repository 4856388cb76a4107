/*
 * A titled list of ItemEntry values with text content, where each entry is a name, an int count
 * and a value string. ItemEntry is Serializable, while the outer response is not.
 */
package com.netease.mpay.server.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListResp extends BaseResp2 {

  public static class ItemEntry implements Serializable
  {
    public String name;
    public int count;
    public String value;

    public ItemEntry(String name, int count, String value)
    {
      this.name = name;
      this.count = count;
      this.value = value;
    }
  }

  public String title;
  public String content;
  public ArrayList<ItemEntry> items;
}
