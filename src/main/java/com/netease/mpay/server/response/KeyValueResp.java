/*
 * Holds one key and one value string, both stored as given.
 */
package com.netease.mpay.server.response;

public class KeyValueResp extends BaseResp2 {
  public String key;
  public String value;

  public KeyValueResp(String key, String value) {
    this.key = key;
    this.value = value;
  }
}
