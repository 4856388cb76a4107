/*
 * Empty base of most response types here; its protected constructor allows creation only by
 * subclasses and same-package code.
 */
package com.netease.mpay.server.response;

public class BaseResp2 {
  protected BaseResp2()
  {
  }
}
