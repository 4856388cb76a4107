/*
 * A plain mutable holder filled by QueryBindStatusRequest.parseBody; reply keys that are absent
 * leave "" for strings and 0 for numbers.
 */
package com.netease.mobile.link;

/** 查询结果，包含脱敏手机号、历史手机号、登录类型、绑定状态、token 等查询关联手机号的响应数据 */
public final class QueryResult extends SelfReferencing<QueryResult> {

    public String mobile;

    public String historyMobile;

    public int loginType;

    public int needReverify;

    public String token;

    public int bindStatus;

    public int roleStatus;

    public int userType;
}
