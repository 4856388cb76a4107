/*
 * Holds a login page's channel accounts plus an optional mobile number and hint, both null until
 * set; the setters return this cast to T so subclass calls chain.
 */
package com.netease.mpay.view.login2;

import com.netease.mpay.data.model.AccountItem;

import java.util.ArrayList;

public class LoginPageData<T extends LoginPageData> {
    public LoginPageData(ArrayList<AccountItem> channels) {
        this.channels = channels;
        this.mobile = null;
        this.accountHint = null;
    }

    public T setMobile(String mobile) {
        this.mobile = mobile;
        return (T)this;
    }

    public T setAccountHint(String accountHint) {
        this.accountHint = accountHint;
        return (T)this;
    }
    public String mobile;
    public String accountHint;

    public ArrayList<AccountItem> channels;
}
