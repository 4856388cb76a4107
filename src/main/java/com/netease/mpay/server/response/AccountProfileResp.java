/*
 * Profile fields use boxed Integer and Boolean, so null can mark a value as absent, apart from 0
 * or false.
 */
package com.netease.mpay.server.response;

public class AccountProfileResp extends BaseResp2 {
  public String avatar;
  public String name;
  public Integer gender;
  public Integer level;
  public Integer points;
  public Boolean isVip;
  public String region;
  public Boolean isVerified;
  public Boolean isBound;
  public Boolean isActive;
}
