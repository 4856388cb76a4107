/*
 * Holds the liveness-detection setup returned by the init endpoint and turns it into data for the
 * UI. init posts an empty body, parses the reply into a FaceDetectInitResult and logs success or
 * failure. On success it stores the token, action list, mask flag and colour list in fields before
 * invoking the callback. The getters read those fields, so they return defaults until an init has
 * succeeded; the STATUS constants are not read here.
 */
package com.netease.gl.glidentify.activity.viewmodel;

import android.text.TextUtils;

import com.netease.gl.glidentify.R;
import com.netease.gl.glidentify.bean.FaceDetectInitResult;
import com.netease.gl.glidentify.bean.RgbItem;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.utils.GLIdentifyProfile;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.List;

public class FaceDetectViewModel {

    public static final int STATUS_DETECT_FACE = 1;
    public static final int STATUS_COME_TO_LOOP = 2;
    public static final int STATUS_LOOPING = 3;
    public static final int STATUS_RESTART = 4;

    private String token;
    private String[] actionInfo;
    private boolean isLightDetect;
    private boolean hasMask;
    private List<RgbItem> rgbItemList;

    /**
     * Joins one localized prompt per action with commas, each made of the please string followed
     * by the action's label. Example: eye_blink and head_nod give please+blink,please+nod, while a
     * null action list gives an empty string.
     */
    public String getActionInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        if (actionInfo != null) {
            for (int i = 0; i < actionInfo.length; i++) {
                stringBuilder.append(GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_view_model_please) + getAction(actionInfo[i]));
                if (i + 1 < actionInfo.length) {
                    stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * An unknown action name maps to an empty label, so its prompt is just the leading please
     * text.
     */
    private String getAction(String action) {
        if ("eye_blink".equals(action)) {
            return GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_view_model_blink);
        } else if ("head_nod".equals(action)) {
            return GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_view_model_nod);
        } else if ("head_ori".equals(action)) {
            return GLIdentifyProfile.getContext().getString(R.string.serviceshortvideo_face_detect_view_model_shaking_head);
        }
        return "";
    }

    public boolean isLightDetection() {
        return isLightDetect;
    }

    public List<RgbItem> getRgbItemList() {
        return rgbItemList;
    }


    public void init(final ResultCallback<GLResult<FaceDetectInitResult>> callback) {
        HttpUtils.postHttpsStrict(HttpConstant.getUrlInit(), "", new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String json) {
                GLResult<FaceDetectInitResult> result = HttpUtils.transform(json, new HttpUtils.Processor<FaceDetectInitResult>() {
                    @Override
                    public FaceDetectInitResult handle(String json) {
                        return FaceDetectInitResult.build(json);
                    }
                });

                if (result.isSuccess() && result.getSpecific() != null) {
                    FaceDetectInitResult faceDetectInitResult = result.getSpecific();
                    IDSDKLogUtils.logIdentifyAuthInit("1","0","0");

                    token = faceDetectInitResult.token;
                    actionInfo = faceDetectInitResult.actionInfo;
                    if (actionInfo != null && actionInfo.length > 0) {
                        // Light detection depends on the first action only; a null or empty list
                        // keeps the previous value.
                        isLightDetect = TextUtils.equals(actionInfo[0], "head_silent");
                    }
                    hasMask = faceDetectInitResult.hasMask;
                    rgbItemList = faceDetectInitResult.rgbItemList;
                }else{
                    // When result details are missing, the log records code 0 with an empty
                    // message.
                    int code = result.getResult() != null ? result.getResult().getCode() : 0;
                    String msg = result.getResult() != null ? result.getResult().getMessage() : "";
                    IDSDKLogUtils.logIdentifyAuthInit("0",String.valueOf(code),msg);
                }

                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }


}
