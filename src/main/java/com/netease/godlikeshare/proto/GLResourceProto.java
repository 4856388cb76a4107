/*
 * Requests a share link for text, images and a game code by POSTing to the share resource init
 * endpoint. The caller fills the body with injectShareContent before the request is packed.
 * packParams then writes appId, the share body and a signature, and unpackResults copies shareUrl
 * from the response's result object. Without injected content, the request carries only appId and
 * the base parameters, with no body or sign.
 */
package com.netease.godlikeshare.proto;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.godlikeshare.CheckSumUtil;
import com.netease.godlikeshare.net.GLClient;
import com.netease.godlikeshare.GLLogUtil;
import com.netease.godlikeshare.qrcode.GodLikeQrcodeApi;
import com.netease.godlikeshare.utils.JsonUtil;

import java.util.List;

public class GLResourceProto extends GLUrlProto {
    private final String appId;
    private final String appSecret;
    /**
     * Null until a response with a parsable result arrives; read it after the request completes.
     */
    public String shareUrl;
    private GLShareBody shareBody;

    public GLResourceProto(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    protected int method() {
        // Selects the request method passed to GLClient.newRequest.
        return GLClient.Req.METHOD_POST;
    }

    @Override
    protected String url() {
        return GodLikeQrcodeApi.getServer() + "/v1/open/share/resource/init";
    }

    @Override
    protected void packParams(JsonObject params) {
        super.packParams(params);
        params.addProperty("appId", appId);
        if (shareBody == null) {
            GLLogUtil.e("GLResourceProto", "The share body is empty");
            return;
        }
        // Empty text and null or empty image lists are left out of shareInfo rather than sent as
        // empty values.
        JsonObject shareBodyObj = new JsonObject();
        shareBodyObj.addProperty("gameCode", shareBody.gameCode);
        GLShareInfo shareInfo = shareBody.shareInfo;
        if (shareInfo != null) {
            JsonObject jsonObject = new JsonObject();
            if (!TextUtils.isEmpty(shareInfo.text)) {
                jsonObject.addProperty("text", shareInfo.text);
            }
            if (shareInfo.images != null && shareInfo.images.size() > 0) {
                JsonArray imagesJsonArray = new JsonArray();
                for (String image : shareInfo.images) {
                    imagesJsonArray.add(image);
                }
                jsonObject.add("images", imagesJsonArray);
            }
            shareBodyObj.add("shareInfo", jsonObject);
        }
        params.add("shareBody", shareBodyObj);
        // The digest covers appId, the compact JSON string of the share body exactly as built
        // above, and the secret. Field order and omitted fields therefore change the sign.
        params.addProperty("sign", CheckSumUtil.getSHA1String(appId + shareBodyObj + appSecret));
    }

    @Override
    protected void unpackResults(JsonObject results) {
        super.unpackResults(results);
        if (!results.has("result")) {
            return;
        }
        JsonElement result = results.get("result");
        // Parses the result into GLShareResult; if parsing gives null, shareUrl keeps its previous
        // value.
        GLShareResult glShareResult = JsonUtil.fromJson(result, GLShareResult.class);
        if (glShareResult != null) {
            this.shareUrl = glShareResult.shareUrl;
        }
    }

    /**
     * Must be called before the request is built, since packParams reads the stored body; a second
     * call replaces the first.
     */
    public void injectShareContent(String text, List<String> images, String gameCode) {
        GLShareBody shareBody = new GLShareBody();
        shareBody.gameCode = gameCode;
        GLShareInfo shareInfo = new GLShareInfo();
        shareInfo.text = text;
        shareInfo.images = images;
        shareBody.shareInfo = shareInfo;
        this.shareBody = shareBody;
    }

    private static class GLShareResult{
        public String shareId;
        public String shareUrl;
    }

    private static class GLShareInfo {
        public String text;
        public List<String> images;
    }

    private static class GLShareBody {
        public String gameCode;
        public GLShareInfo shareInfo;
    }
}
