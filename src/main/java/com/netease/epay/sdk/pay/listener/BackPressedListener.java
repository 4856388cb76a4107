package com.netease.epay.sdk.pay.listener;

/** A page that takes the back key: true when it did. */
public interface BackPressedListener {
    /**
     * Return true only when this page has handled the back key itself.
     */
    boolean handleBackPressed();
}
