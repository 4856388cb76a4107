/*
 * Order status answer whose int status is read through three checks.
 */
package com.netease.mpay.server.response;

public class OrderStatusResp extends BaseResp2 {

  public Integer code;
  public String message;
  public int status;
  public String url;
  public boolean needConfirm;

  /**
   * True for 0, 6 and 7. Because isProcessing covers 6 and 7, every processing status also counts
   * as success, and a fresh instance with status 0 reports success.
   */
  public boolean isSuccess()
  {
    return status == 0 || 6 == status || 7 == status;
  }

  public boolean isProcessing()
  {
    return 6 == status || 7 == status;
  }

  public boolean isCancelled()
  {
    return 4 == status;
  }
}
