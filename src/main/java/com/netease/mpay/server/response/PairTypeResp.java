/*
 * A TypedResp whose kind is always 2, holding two strings.
 */
package com.netease.mpay.server.response;

public class PairTypeResp extends TypedResp{

  public String first;
  public String second;

  public PairTypeResp(String first, String second)
  {
    super(2);
    this.first = first;
    this.second = second;
  }
}
