package com.netease.mpay.view.login;

/**
 * Callback that receives the login channel chosen on a migrate page.
 */
public interface PhoneSelectListener {
    void onPhoneSelected(String channel);
}
