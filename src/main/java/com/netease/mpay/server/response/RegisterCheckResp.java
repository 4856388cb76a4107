/*
 * Carries no fields; the type alone marks the answer.
 */
package com.netease.mpay.server.response;

public class RegisterCheckResp extends BaseResp2 {
}
