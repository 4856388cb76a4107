package com.netease.mpay.server.response;

/**
 * An answer made of three flags: locked, hidden and enabled.
 */
public class FlagResp extends BaseResp2 {
  public boolean isLocked;
  public boolean isHidden;
  public boolean isEnabled;

  /**
   * The arguments go in the order locked, hidden, enabled; a swap still compiles.
   */
  public FlagResp(boolean locked, boolean hidden, boolean enabled) {
    isLocked = locked;
    isHidden = hidden;
    isEnabled = enabled;
  }
}
