/*
 * Channel init answer whose applyTo writes some of its fields into an OrderInit.PayChannel.
 */
package com.netease.mpay.server.response;

public class PayChannelInitResp extends BaseResp2 {
  public int channelType;
  public boolean isEnabled;
  public String description;
  public String accessKey;
  public String signature;

  /**
   * Copies type, access key and signature; isEnabled and description stay here only.
   */
  public void applyTo(OrderInit.PayChannel channel)
  {
    channel.channelType = channelType;
    channel.accessKey = accessKey;
    channel.signature = signature;
  }
}
