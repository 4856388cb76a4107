/*
 * Holds one long timestamp, stored as given.
 */
package com.netease.mpay.server.response;

public class TimestampResp extends BaseResp2 {
  public long timestamp;

  public TimestampResp(long timestamp) {
    this.timestamp = timestamp;
  }
}
