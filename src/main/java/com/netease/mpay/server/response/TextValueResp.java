/*
 * Holds one string value, stored as given.
 */
package com.netease.mpay.server.response;

public class TextValueResp extends BaseResp2 {
  public String value;

  public TextValueResp(String value) {
    this.value = value;
  }
}
