/*
 * Account result with an int type, the account's id and name, and a token string.
 */
package com.netease.mpay.server.response;

public class AccountResp extends BaseResp2 {
  public int type;
  public String accountId;
  public String accountName;
  public String token;
}
