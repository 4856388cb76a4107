package com.netease.mpay.data.model;

import com.netease.mpay.data.entity.AccountInfo;

import java.util.ArrayList;

/**
 * The saved accounts a login page offers, the last one logged in first.
 */
public class AccountList {
    public ArrayList<AccountInfo> accounts = new ArrayList<>();
    /**
     * Null until it is set; it need not name an entry of accounts.
     */
    public String lastAccountId;
}
