// Stand-in for the related-login SDK (log in with the linked phone; outside, not served), which
// installs itself as the link screens' related-login handler when the game starts it. The guide it
// answers after login comes from the system properties relatedlogin.guide_type (0 none, 1 forced,
// 2 not forced, 3 the switch page) and relatedlogin.skip_time (seconds before Skip shows); the
// user's related-login switch is kept as the user sets it; the face check passes and issues a
// token for the user, which the bind-mobile stand-in takes.
package com.netease.relatedlogin;

import android.app.Activity;

import com.netease.mobile.link.MobileLinkSession;
import com.netease.mobile.link.relatelogin.CheckGuideResp;
import com.netease.mobile.link.relatelogin.RelatedLoginCallback;
import com.netease.mobile.link.relatelogin.RelatedLoginHandler;
import com.netease.mobile.link.relatelogin.UpdateRlStatusResp;
import com.netease.mobile.link.relatelogin.UserConfig;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RelatedLoginStandIn implements RelatedLoginHandler {
    /** Face tokens issued, with the user each is for. */
    public static final Map<String, String> faceTokens = new ConcurrentHashMap<>();
    private boolean enabled;

    public static String start() {
        MobileLinkSession.getInstance().relatedLoginHandler = new RelatedLoginStandIn();
        return "";
    }

    private static int guideType() {
        return Integer.getInteger("relatedlogin.guide_type", 0);
    }

    @Override
    public UserConfig getUserConfig() {
        return new UserConfig(true, true, guideType() != 0, enabled);
    }

    @Override
    public void syncUserRelatedLoginInfo() {
    }

    @Override
    public void openMobileDisabledPage(String from, RelatedLoginCallback callback) {
        String token = "face-" + UUID.randomUUID();
        faceTokens.put(token, MobileLinkSession.getInstance().loginInfo.uid);
        callback.onSuccess(token);
    }

    @Override
    public void updateRelatedLoginStatus(boolean enabled, String verifyToken, Activity activity, RelatedLoginCallback callback) {
        this.enabled = enabled;
        callback.onSuccess(new UpdateRlStatusResp(enabled ? 1 : 0));
    }

    @Override
    public void checkGuideInLogin(RelatedLoginCallback callback) {
        try {
            JSONObject guide = new JSONObject()
                    .put("guide_type", guideType())
                    .put("skip_time", Integer.getInteger("relatedlogin.skip_time", 3))
                    .put("guide_text", "Link a phone, then <b>log in with it</b> next time.")
                    .put("guide_switch_text", "Turn on <b>login with this phone</b>?")
                    .put("login_type", 1)
                    .put("guide_timestamp", System.currentTimeMillis() / 1000);
            callback.onSuccess(CheckGuideResp.parse(guide));
        } catch (Exception e) {
            callback.onFailure(1, String.valueOf(e));
        }
    }
}
