/*
 * Pairs a file name with its bytes; the array reference is stored as given, not copied.
 */
package com.netease.mpay.server.response;

public class ByteArrayResp extends BaseResp2 {
  public String fileName;
  public byte[] data;

  public ByteArrayResp(String fileName, byte[] data) {
    this.fileName = fileName;
    this.data = data;
  }
}
