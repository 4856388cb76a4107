/*
 * Base for responses tagged with an int kind; its package-private constructor lets only classes in
 * this package set it.
 */
package com.netease.mpay.server.response;

public class TypedResp extends BaseResp2 {

  public int kind;

  TypedResp(int kind)
  {
    this.kind = kind;
  }
}
