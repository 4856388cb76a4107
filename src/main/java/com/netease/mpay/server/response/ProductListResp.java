/*
 * A list of products, each with an id, name, description, and selected and enabled flags, plus a
 * lookup by id.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

public class ProductListResp extends BaseResp2 {

  public ArrayList<ProductItem> products = new ArrayList<>();

  /**
   * Scans linearly and returns the first product with the id, skipping null entries; returns null
   * when none matches or products was set to null.
   */
  public ProductItem findProduct(int productId) {
    if (products != null) {
      for (ProductItem p : products) {
        if (p != null && p.id == productId) {
          return p;
        }
      }
    }
    return null;
  }

  public static class ProductItem {
    public int id;
    public String name;
    public String description;
    public boolean isSelected;
    public boolean isEnabled;

    public ProductItem(int id, String name, String description, boolean isSelected, boolean isEnabled) {
      this.id = id;
      this.name = name;
      this.description = description;
      this.isSelected = isSelected;
      this.isEnabled = isEnabled;
    }
  }
}
