/*
 * Adds name, ID card, phone and email to the account and bound flag of BaseInfoResp.
 */
package com.netease.mpay.server.response;

public class BindInfoResp extends BaseInfoResp {

  public String name;
  public String idCard;
  public String phone;
  public String email;
}
