/*
 * The constructor fills both fields with new, empty AccountInfo and SessionInfo objects, so
 * neither is null on a fresh instance.
 */
package com.netease.mpay.server.response;

import com.netease.mpay.data.model.AccountInfo;
import com.netease.mpay.data.model.SessionInfo;

public class ConfigResp extends BaseResp2 {
  public AccountInfo accountInfo;
  public SessionInfo sessionInfo;

  public ConfigResp()
  {
    accountInfo = new AccountInfo();
    sessionInfo = new SessionInfo();
  }
}
