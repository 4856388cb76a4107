/*
 * Holds one upload token for the object store, made of bucket, object name, token, preview address
 * and expiry, and converts lists of them to and from JSON arrays with org.json. The JSON key for
 * the object name is "objectName". Parsing is lenient: errors are printed, and partly filled
 * results are returned rather than thrown.
 */
package com.netease.godlikeshare.nos;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NosTokenInfo {
    /**
     * NOS桶
     */
    private String bucket;
    /**
     * NOS文件名
     */
    private String name;
    /**
     * NOS服务的上传token
     */
    private String token;
    /**
     * NOS服务的文件预览地址
     */
    private String previewUrl;
    /**
     * nos token过期时间
     */
    private long expireAt;

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getBucket() {
        return bucket;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Serializes entries in list order; a null list throws NullPointerException in the loop.
     */
    public synchronized static String toJson(List<NosTokenInfo> infos){
        JSONArray jsonArray = new JSONArray();
        for(NosTokenInfo info : infos) {
            jsonArray.put(toJson(info));
        }
        return jsonArray.toString();
    }

    /**
     * Returns an empty list for a null or empty string. A malformed element ends the loop, but
     * entries parsed before it are still returned.
     */
    public static  List<NosTokenInfo> fromJsonArr(String jsonStr) {
        List<NosTokenInfo> ret = new LinkedList<NosTokenInfo>();
        if (TextUtils.isEmpty(jsonStr)) {
            return ret;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for(int i = 0; i < jsonArray.length(); i++) {
                ret.add(fromJsonObj(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Writes the same keys that fromJsonObj reads.
     */
    private static JSONObject toJson(NosTokenInfo info){
        JSONObject json = new JSONObject();
        try {
            json.put("objectName",info.getName());
            json.put("token",info.getToken());
            json.put("bucket",info.getBucket());
            json.put("expireAt", info.getExpireAt());
            json.put("previewUrl", info.getPreviewUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fields are read in order, so a missing required key leaves that field and every later one at
     * its default, and the object is still returned. previewUrl is optional: optString gives an
     * empty string when it is absent.
     */
    private static  NosTokenInfo fromJsonObj(JSONObject jsonObject)  {
        NosTokenInfo ret = new NosTokenInfo();
        try {
            ret.setName(jsonObject.getString("objectName"));
            ret.setToken(jsonObject.getString("token"));
            ret.setBucket(jsonObject.getString("bucket"));
            ret.setExpireAt(jsonObject.getLong("expireAt"));
            ret.setPreviewUrl(jsonObject.optString("previewUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
