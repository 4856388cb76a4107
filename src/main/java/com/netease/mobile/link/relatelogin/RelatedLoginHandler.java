package com.netease.mobile.link.relatelogin;

import android.app.Activity;

/** The related-login service (log in with the linked phone) as the link screens use it. */
public interface RelatedLoginHandler {
    /**
     * The game's settings and the user's own switch together; see UserConfig for which is which.
     */
    UserConfig getUserConfig();

    void syncUserRelatedLoginInfo();

    /** Opens the check for a user whose phone is disabled; the result is a face token. */
    void openMobileDisabledPage(String from, RelatedLoginCallback callback);

    void updateRelatedLoginStatus(boolean enabled, String verifyToken, Activity activity, RelatedLoginCallback callback);

    /** Asks whether the user is to be guided to link a phone after login; the result is a CheckGuideResp. */
    void checkGuideInLogin(RelatedLoginCallback callback);
}
