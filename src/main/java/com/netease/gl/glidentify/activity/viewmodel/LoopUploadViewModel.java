/*
 * Wraps two server calls on uploaded face video. check posts bucket, key and identity fields and
 * reduces the reply to a checkResult boolean. match posts the video key with identity fields for
 * server-side verification. Both post through HttpUtils.postHttpsStrict and hand a GLResult to the
 * caller's callback.
 */
package com.netease.gl.glidentify.activity.viewmodel;

import android.text.TextUtils;

import com.netease.gl.glidentify.bean.ServerVerifyResult;
import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.gl.glidentify.utils.IDSDKLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoopUploadViewModel {
    public void check(String nosBucket, String videoNosKey, String idNum, String name, final ResultCallback<GLResult<Boolean>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("nosBucket", nosBucket);
        params.put("videoNosKey", videoNosKey);
        params.put("idNum", idNum);
        params.put("name", name);

        HttpUtils.postHttpsStrict(HttpConstant.getUrlCheck(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String json) {
                GLResult<Boolean> result = HttpUtils.transform(json, new HttpUtils.Processor<Boolean>() {
                    @Override
                    public Boolean handle(String json) {
                        // An empty reply, unparsable JSON or a missing checkResult field all read
                        // as false.
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject jsonObject = JsonOrgUtils.createJsonObject(json);
                            if (jsonObject != null && jsonObject.has("checkResult")) {
                                return JsonOrgUtils.getBoolean(jsonObject, "checkResult");
                            }
                        }
                        return false;
                    }
                });

                if (callback != null) {
                    callback.onResult(result);
                }
                // Logging runs after the callback returns; a null specific is logged as 0, and a
                // missing result as code 0 with an empty message.
                int code = result.getResult() != null ? result.getResult().getCode() : 0;
                String msg = result.getResult() != null ? result.getResult().getMessage() : "";
                IDSDKLogUtils.logIdentifyBioDetect(result.getSpecific() != null && result.getSpecific()?"1":"0",String.valueOf(code),msg);

            }
        });
    }

    public void match(String idNum, String name, String faceVideoNosKey, final ResultCallback<GLResult<ServerVerifyResult>> cb) {
        Map<String, Object> params = new HashMap<>();
        params.put("faceVideoNosKey", faceVideoNosKey);
        params.put("idNum", idNum);
        params.put("name", name);
        // Source is always GAME_SDK for this call.
        params.put("source", "GAME_SDK");

        HttpUtils.postHttpsStrict(HttpConstant.getUrlValidate(), params, new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String json) {
                GLResult<ServerVerifyResult> result = HttpUtils.transform(json, new HttpUtils.Processor<ServerVerifyResult>() {
                    @Override
                    public ServerVerifyResult handle(String json) {
                        return ServerVerifyResult.build(json);
                    }
                });

                if (cb != null) {
                    if (result.isSuccess()) {
                        cb.onResult(result);
                    } else {
                        // A failed call keeps the server's status but replaces the body with
                        // ServerVerifyResult.fail(), so the caller gets that failure body rather
                        // than whatever was parsed.
                        cb.onResult(new GLResult<ServerVerifyResult>(result.getResult(), ServerVerifyResult.fail()));
                    }
                }
            }
        });
    }
}
