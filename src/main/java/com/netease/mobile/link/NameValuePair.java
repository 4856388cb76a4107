/*
 * Name and value of one request parameter, which NetUtils encodes into a form query.
 */
package com.netease.mobile.link;

public interface NameValuePair {
    String getName();

    String getValue();
}
