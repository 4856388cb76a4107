package com.netease.mpay.server.response;

/**
 * The fields here are separate from those set by the FlagResp constructor.
 */
public class PermissionResp extends FlagResp {
  public boolean enabled;
  public boolean verified;
  public int level;
  public boolean locked;
  public boolean hidden;

  public PermissionResp(boolean locked, boolean hidden, boolean enabled) {
    super(locked, hidden, enabled);
  }

  /**
   * Reads this class's own field, not the value passed to the constructor.
   */
  public boolean getEnabled() {
    return enabled;
  }
}
