/*
 * Mutable holder for a login flow's scene, phone, country code and host page. The constructor sets
 * phone and currentPhone to the same number, and extra stays null until it is assigned.
 */
package com.netease.mobile.link;

public final class LoginRequest
{
    public String extra;
    public FlowScene type;
    public String phone;
    public String currentPhone;
    public String areaCode;
    public PageHost config;

    public LoginRequest(FlowScene flowScene, String phone, String countryCode, PageHost linkPage)
    {
        this.type = flowScene;
        this.phone = phone;
        this.currentPhone = phone;
        this.areaCode = countryCode;
        this.config = linkPage;
    }
}
