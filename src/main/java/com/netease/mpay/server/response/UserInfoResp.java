/*
 * Holds a user id and name; implements Serializable so instances can go through Java
 * serialization.
 */
package com.netease.mpay.server.response;

import java.io.Serializable;

public class UserInfoResp extends BaseResp2 implements Serializable {
  public String userId;
  public String userName;
}
