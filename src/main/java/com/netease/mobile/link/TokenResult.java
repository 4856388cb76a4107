/*
 * Holds one mutable token string delivered through result callbacks.
 */
package com.netease.mobile.link;

/** 令牌结果，包含 token 字段，用于关联登录等场景的回调 */
public final class TokenResult extends SelfReferencing<TokenResult> {

    public String token;
}
