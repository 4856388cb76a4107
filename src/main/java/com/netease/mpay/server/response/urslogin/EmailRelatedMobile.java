package com.netease.mpay.server.response.urslogin;

/**
 * The mobile linked to an email account: the number the code goes to and the form shown to the user.
 */
public class EmailRelatedMobile {
    public final String mobile;
    public final String displayMobile;

    /**
     * Both values are fixed once built; a changed number needs a new object.
     */
    public EmailRelatedMobile(String mobile, String displayMobile) {
        this.mobile = mobile;
        this.displayMobile = displayMobile;
    }
}
