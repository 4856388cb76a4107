/*
 * Builds the update call of the bind-mobile API. The constructor fixes the scene string and a
 * starting sub_flow from the flow scene and copies the session ids. Callers then pick a credential
 * with withMobileAndSmsCode, withYdToken or by setting bindType and its field, and may override
 * sub_flow. getParams sends only the fields that bindType selects, and parseBody maps the reply
 * into a BindMobileResult.
 */
package com.netease.mobile.link;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class UpdateMobileRequest extends ApiRequest {
    public final String userId;
    public final String token;
    public final String roleId;
    public final String hostId;
    public String forceUpdateTicket;
    public final String scene;
    public int subFlow;
    public String mobileNum;
    public String smsCode;
    public String ydBusinessId;
    public String ydToken;
    public String ydAccessToken;
    public String faceToken;
    public String prevMobileNum;
    public String verifyToken;
    public int bindType;

    /**
     * Gives 1 when the session has no bound mobile or the scene is Link or GuideInLogin, 3 for the
     * update scenes and 2 for verifying an existing number. For example, Verify gives 1 with no
     * bound mobile and 2 with one, while Status_Verify is always 2.
     */
    public static int resolveSubFlowType(final FlowScene flowScene) {
        final int result;
        switch (flowScene) {
            case Update:
            case ForceUpdate:
            case Status:
                result = MobileLinkSession.getInstance().isBindMobileEmpty() ? 1 : 3;
                break;

            case Verify:
                result = MobileLinkSession.getInstance().isBindMobileEmpty() ? 1 : 2;
                break;

            case Status_Verify:
                result = 2;
                break;

            case RoleUpgrade:
            case Verify_Update:
            case Status_Update:
                result = 3;
                break;

            case Link:
            case GuideInLogin:
            default:
                result = 1;
                break;
        }
        Logger.logDebug("MobileLink", "getSubFlowType: " + flowScene + " " + result);
        return result;
    }

    /** The verify step of an update: the server is told the flow changes the phone. */
    public final void markAsUpdate() {
        Logger.logDebug("MobileLink", "setSubFlowType: " + 3);
        subFlow = 3;
    }

    /**
     * Sets sub_flow 2, the same value resolveSubFlowType gives Status_Verify.
     */
    public final void useSubFlowTwo() {
        Logger.logDebug("MobileLink", "setSubFlowType: " + 2);
        subFlow = 2;
    }

    @Override
    public final Object parseBody(final JSONObject jsonObject) {
        BindMobileResult result = new BindMobileResult();
        final int code = jsonObject.optInt("code");
        final String msg = jsonObject.optString("msg");
        // Missing keys give empty strings and 0.
        result.maskBoundMobileNum = jsonObject.optString("mask_bound_mobile_num");
        result.needGuideUpdate = jsonObject.optInt("need_guide_update");
        result.verifyType = jsonObject.optInt("verify_type");
        result.uniqueHistoryMaskMobileNum = jsonObject.optString("unique_history_mask_mobile_num");
        result.updateTicket = jsonObject.optString("update_ticket");
        return result;
    }

    public UpdateMobileRequest(final LoginInfo.SessionInfo config, final FlowScene flowScene) {
        super(1, "/api/bind_mobile/v3/client/update");
        // Wire value only, so Verify and Verify_Update both send "VERIFY" and differ by sub_flow
        // (1 or 2 against 3).
        scene = flowScene.getValue();
        // Computed once from the session state at this moment; a later change is picked up only
        // through markAsUpdate or useSubFlowTwo.
        subFlow = resolveSubFlowType(flowScene);
        userId = config.userId;
        token = config.token;
        roleId = config.roleId;
        hostId = config.hostId;
        forceUpdateTicket = config.forceUpdateTicket;
    }

    /**
     * Each with-method overwrites bindType, so when both are chained the last one decides which
     * fields are sent.
     */
    public final UpdateMobileRequest withMobileAndSmsCode(final String mobileNum, final String smsCode) {
        bindType = 2;
        this.mobileNum = mobileNum;
        this.smsCode = smsCode;
        return this;
    }

    public final UpdateMobileRequest withYdToken(final String businessId, final String token,
        final String accessToken) {
        bindType = 1;
        ydBusinessId = businessId;
        ydToken = token;
        ydAccessToken = accessToken;
        return this;
    }

    @Override
    public final ArrayList<NameValuePair> getParams() {
        final ArrayList<NameValuePair> params = new ArrayList<>();
        // The order is fixed: ids and scene first, then credentials, then role and host.
        params.add(new KeyValue("user_id", userId));
        params.add(new KeyValue("scene", scene));
        params.add(new KeyValue("sub_flow", String.valueOf(this.subFlow)));
        params.add(new KeyValue("token", token));
        // Omitted when empty; NextStepClickListener fills it from the session's linked mobile.
        if (!TextUtils.isEmpty(prevMobileNum)) {
            params.add(new KeyValue("prev_mobile_num", prevMobileNum));
        }
        if (!TextUtils.isEmpty(forceUpdateTicket)) {
            params.add(new KeyValue("forceupdate_ticket", forceUpdateTicket));
        }
        // Always sent, as 0 when no credential was chosen, which adds no extra fields.
        params.add(new KeyValue("bind_type", String.valueOf(bindType)));
        // bindType 3 sends verify_token, 4 and 5 only sms_code, 7 face_token, and 6 or 0 nothing extra.
        switch (bindType) {
            case 1:
                params.add(new KeyValue("yd_token", ydToken));
                params.add(new KeyValue("yd_business_id", ydBusinessId));
                params.add(new KeyValue("yd_access_token", ydAccessToken));
                break;

            case 5:
            case 4:
                params.add(new KeyValue("sms_code", smsCode));
                break;

            case 3:
                params.add(new KeyValue("verify_token", verifyToken));
                break;

            case 7:
                // 人脸识别
                params.add(new KeyValue("face_token", faceToken));
                break;

            case 2:
                params.add(new KeyValue("mobile_num", mobileNum));
                params.add(new KeyValue("sms_code", smsCode));
                break;

            default:
                break;
        }
        // Role and host go only as a pair, both non-empty.
        if (!TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(hostId)) {
            params.add(new KeyValue("role_id", roleId));
            params.add(new KeyValue("host_id", hostId));
        }
        return params;
    }
}
