/*
 * Carries no fields; only the type itself tells callers which check answered.
 */
package com.netease.mpay.server.response;

public class LoginCheckResp extends BaseResp2 {
}
