/*
 * Holds a width and height pair, both set by the constructor.
 */
package com.netease.mpay.server.response;

public class SizeResp extends BaseResp2 {
  public int width;
  public int height;

  public SizeResp(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
