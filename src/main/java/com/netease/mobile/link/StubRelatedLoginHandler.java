/*
 * Stands in for the related-login service with fixed answers and no network. Every callback fires
 * synchronously, before the method returns. The user config has all four flags false and sync does
 * nothing. The disabled-phone page yields a fixed face token, status updates yield
 * UpdateRlStatusResp(-1), and the login guide is parsed from built-in JSON text.
 */
package com.netease.mobile.link;

import android.app.Activity;

import com.netease.mobile.link.relatelogin.CheckGuideResp;
import com.netease.mobile.link.relatelogin.RelatedLoginCallback;
import com.netease.mobile.link.relatelogin.RelatedLoginHandler;
import com.netease.mobile.link.relatelogin.UpdateRlStatusResp;
import com.netease.mobile.link.relatelogin.UserConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关联登录处理器的桩实现。
 * 使用硬编码的模拟响应替代真实 API 调用。
 */
public final class StubRelatedLoginHandler implements RelatedLoginHandler {

    @Override
    public final UserConfig getUserConfig() {
        return new UserConfig(false, false, false, false);
    }

    /**
     * Does nothing, so no user state changes.
     */
    @Override
    public final void syncUserRelatedLoginInfo() {

    }

    @Override
    public final void openMobileDisabledPage(String from, RelatedLoginCallback callback) {
        callback.onSuccess("test_face_token");
    }

    @Override
    public final void updateRelatedLoginStatus(boolean enabled, String verifyToken, Activity activity, RelatedLoginCallback callback) {
        // The enabled flag, verify token and activity are ignored, and every call gets the same
        // response.
        callback.onSuccess(new UpdateRlStatusResp(-1));
    }

    @Override
    public final void checkGuideInLogin(RelatedLoginCallback callback) {
        try {
            CheckGuideResp response = CheckGuideResp.parse(new JSONObject(
                    "{\n" +
                            "    \"guide_text\": \"关联手机可提升账号安全性，下次<b>可用该手机号登录本账号</b>。111测试用\",\n" +
                            "    \"guide_switch_text\": \"您已关联以下手机号，开启关联登录后<b>可使用手机号登录该账号</b>。111测试用\",\n" +
                            "    \"guide_type\": 0,\n" +
                            "    \"id\": \"id\",\n" +
                            "    \"login_type\": 1,\n" +
                            "    \"skip_time\": 3,\n" +
                            "    \"guide_timestamp\": 333333\n" +
                            "}"
            ));
            callback.onSuccess(response);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }
    }
}
