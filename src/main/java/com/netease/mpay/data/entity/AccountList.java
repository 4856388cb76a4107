package com.netease.mpay.data.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts of one game on this device, the last one logged in first.
 */
public class AccountList extends ArrayList<AccountInfo> {
    public AccountList(List<AccountInfo> accounts) {
        super(accounts);
    }

    /** The account by its id, or null. */
    public AccountInfo findAccount(String id) {
        // A linear scan where the first account with the id wins, so a duplicate id later in the
        // list is never returned.
        for (AccountInfo account : this) {
            // TextUtils.equals counts two nulls as equal, so a null id finds an account whose id
            // is null.
            if (TextUtils.equals(account.id, id)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the key: "login", the account logged in now; else the one of that id. */
    public AccountInfo getAccount(String key) {
        // "login" is checked before any id, so an account whose id is "login" is reachable only
        // through findAccount.
        if ("login".equals(key)) {
            for (AccountInfo account : this) {
                if (account.loggedIn) {
                    return account;
                }
            }
            return null;
        }
        return findAccount(key);
    }
}
