package com.netease.mpay.data.model;

/**
 * A saved account as a login page's input lists it: its id and the name shown.
 */
public class AccountItem {
    public final String id;
    public final String name;

    public AccountItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A list adapter that shows toString displays the name, not the id.
     */
    @Override
    public String toString() {
        return name;
    }
}
