/*
 * Wraps a ProtectInfoResp; both bitmaps start null and stay so until a caller assigns them.
 */
package com.netease.mpay.server.response;

import android.graphics.Bitmap;

public class CaptchaResp extends BaseResp2 {
  public ProtectInfoResp info;
  public Bitmap image;
  public Bitmap thumbnail;

  public CaptchaResp(ProtectInfoResp info) {
    this.info = info;
    image = null;
    thumbnail = null;
  }
}
