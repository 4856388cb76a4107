package com.netease.mpay.server.response;

/**
 * The constructor sets the fields here as well as those of FlagResp.
 */
public class PermissionResp extends FlagResp {
  public boolean enabled;
  public boolean verified;
  public int level;
  public boolean locked;
  public boolean hidden;

  public PermissionResp(boolean locked, boolean hidden, boolean enabled) {
    super(locked, hidden, enabled);
    this.locked = locked;
    this.hidden = hidden;
    this.enabled = enabled;
  }

  /**
   * The enabled flag passed to the constructor.
   */
  public boolean getEnabled() {
    return enabled;
  }
}
