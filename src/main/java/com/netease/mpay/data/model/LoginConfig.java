package com.netease.mpay.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the last login told of the user: nickname, mobile and the accounts it is known by.
 */
public class LoginConfig {
    public String nickname;
    public String mobile;
    final List<String> accountItems = new ArrayList<>();

    /**
     * This is the live list, not a copy, so what a caller adds stays in this config.
     */
    public List<String> getAccountItems() {
        return accountItems;
    }
}
