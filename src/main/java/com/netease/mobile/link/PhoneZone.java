/*
 * Plain holder that pairs an area code with its country name.
 */
package com.netease.mobile.link;

final public class PhoneZone {
    /**
     * 区号
     */
    public String phoneNumber;
    /**
     * 名称
     */
    public String countryName;
}
