/*
 * Like CaptchaResp but wrapping an AccountResp; image and thumbnail start null until assigned.
 */
package com.netease.mpay.server.response;

import android.graphics.Bitmap;

public class ImageCodeResp extends BaseResp2 {
  public AccountResp info;
  public Bitmap image;
  public Bitmap thumbnail;

  public ImageCodeResp(AccountResp info) {
    this.info = info;
    image = null;
    thumbnail = null;
  }
}
