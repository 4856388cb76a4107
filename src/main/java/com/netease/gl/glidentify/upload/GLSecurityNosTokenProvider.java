/*
 * Posts an empty body to the server's NOS token URL and hands the callback a GLResult built by
 * HttpUtils.transform. The handler in it reads bucket, objectName and token from the response data
 * into a NosTokenInfo.
 */
package com.netease.gl.glidentify.upload;

import com.netease.gl.glidentify.callback.ResultCallback;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.http.HttpUtils;
import com.netease.gl.glidentify.http.result.GLResult;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;
import com.netease.godlikeshare.nos.NosTokenInfo;

import org.json.JSONObject;

/**
 * Asks the certification server, for the current check, where to upload a file and with what
 * token (bucket, object name and upload token).
 */
public class GLSecurityNosTokenProvider {

    public void getToken(final ResultCallback<GLResult<NosTokenInfo>> callback) {
        HttpUtils.postHttpsStrict(HttpConstant.getUrlNosToken(), "", new HttpUtils.HttpCallback() {
            @Override
            public void onResult(String json) {
                callback.onResult(HttpUtils.transform(json, new HttpUtils.Processor<NosTokenInfo>() {
                    @Override
                    public NosTokenInfo handle(String data) {
                        // Data that does not parse gives a null object, so every field below reads
                        // as null while a NosTokenInfo is still returned.
                        JSONObject result = JsonOrgUtils.createJsonObject(data);
                        NosTokenInfo info = new NosTokenInfo();
                        info.setBucket(JsonOrgUtils.getString(result, "bucket"));
                        // The server's "objectName" fills the name field. For example
                        // {"bucket":"b","objectName":"o","token":"t"} gives bucket b, name o and
                        // token t.
                        info.setName(JsonOrgUtils.getString(result, "objectName"));
                        info.setToken(JsonOrgUtils.getString(result, "token"));
                        return info;
                    }
                }));
            }
        });
    }
}
