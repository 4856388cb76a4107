package com.netease.mpay.view.login;

/**
 * Callback with one method, run when the service rules are to be opened.
 */
public interface ServiceRuleListener {
    void onOpenServiceRule();
}
