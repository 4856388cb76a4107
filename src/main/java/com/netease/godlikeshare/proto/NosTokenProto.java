/*
 * Fetches upload tokens for a batch of local files by POSTing their sizes, content types and
 * suffixes to the getNosToken endpoint. packParams signs the request with a timestamp.
 * unpackResults turns the result's nosTokens array into NosTokenInfo objects, which getTokenInfos
 * returns after the request has run.
 */
package com.netease.godlikeshare.proto;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.godlikeshare.CheckSumUtil;
import com.netease.godlikeshare.net.GLClient;
import com.netease.godlikeshare.nos.NosTokenInfo;
import com.netease.godlikeshare.nos.UploadInfo;
import com.netease.godlikeshare.qrcode.GodLikeQrcodeApi;
import com.netease.godlikeshare.utils.FileHeaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NosTokenProto extends GLUrlProto {
    private final List<UploadInfo> mUploadInfos;
    private List<NosTokenInfo> tokenInfos;
    private final String appId;
    private final String appSecret;
    private final String godNosType;
    /**
     * Overrides the subtype-based suffix for MIME types whose subtype is not the usual file
     * extension.
     */
    private static final Map<String,String> sMimeTypeToSuffixMap = new HashMap<String, String>() {{
        put("audio/mpeg", "mp3");
    }};

    public NosTokenProto(List<UploadInfo> uploadInfos, String appId, String appSecret, String godNosType) {
        this.mUploadInfos = uploadInfos;
        this.appId = appId;
        this.appSecret = appSecret;
        this.godNosType = godNosType;
    }

    @Override
    protected int method() {
        return GLClient.Req.METHOD_POST;
    }

    @Override
    protected String url() {
        return GodLikeQrcodeApi.getServer() + "/v1/open/nos/getNosToken";
    }

    @Override
    protected void packParams(JsonObject params) {
        super.packParams(params);
        // Taken once, so the signed value and the sent timestamp field are identical.
        long timestamp = System.currentTimeMillis();
        params.addProperty("appId",appId);
        // The digest input is appId, godNosType, timestamp and secret joined with no separators.
        // For example, appId "a", type "DEFAULT", timestamp 1000 and secret "s" give
        // "aDEFAULT1000s".
        params.addProperty("sign", CheckSumUtil.getSHA1String(appId + godNosType + timestamp + appSecret));
        params.addProperty("godNosType", godNosType);
        params.addProperty("timestamp", timestamp);

        // The list field is always sent, and is empty when there are no upload infos.
        JsonArray tokenRequestArray = new JsonArray();
        if (mUploadInfos != null && mUploadInfos.size() > 0) {
            for (UploadInfo uploadInfo : mUploadInfos) {
                JsonObject tokenRequest = new JsonObject();
                // The size comes from FileHeaderUtil for the path as given.
                tokenRequest.addProperty("fileSize",
                        FileHeaderUtil.getFileSize(uploadInfo.getFilePath()));
                tokenRequest.addProperty("contentType", uploadInfo.getMimeType());
                String suffix = getSuffix(uploadInfo.getMimeType());
                if (!TextUtils.isEmpty(suffix)) {
                    tokenRequest.addProperty("suffix", suffix);
                }
                tokenRequestArray.add(tokenRequest);
            }
        }
        params.add("tokenRequestList", tokenRequestArray);
    }

    @Override
    protected void unpackResults(JsonObject results) {
        super.unpackResults(results);
        if (!results.has("result") || !results.get("result").isJsonObject()) {
            return;
        }
        JsonObject object = (JsonObject) results.get("result");
        if (object == null) {
            return;
        }

        if (object.has("nosTokens")) {
            JsonElement element = object.get("nosTokens");
            // Round-trips through a string because NosTokenInfo parses with org.json rather than
            // Gson.
            if (element != null && element.isJsonArray()) {
                //将jsonArray转换为List
                tokenInfos = NosTokenInfo.fromJsonArr(element.getAsJsonArray().toString());
            }
        }
    }

    /**
     * Returns null until unpackResults has read a nosTokens array.
     */
    public List<NosTokenInfo> getTokenInfos() {
        return tokenInfos;
    }

    /**
     * Examples: "audio/mpeg" gives "mp3" from the map, and "image/png" gives "png". "text" and
     * "a/b/c" give an empty string because the split must yield exactly two parts. A null or empty
     * type also gives an empty string, and empty suffixes are not sent.
     */
    private String getSuffix(String mimeType) {
        try {
            if (TextUtils.isEmpty(mimeType)) {
                return "";
            }
            if (sMimeTypeToSuffixMap.containsKey(mimeType)) {
                return sMimeTypeToSuffixMap.get(mimeType);
            }
            String[] mime = mimeType.split("/");
            if (mime != null && mime.length == 2) {
                return mime[1];
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
