/*
 * Holds the caller's identity parameters. An instance is filled through the fluent Builder or
 * copied field by field from another instance with from, and extra parameters are kept in a
 * string-keyed map.
 */
package com.netease.gl.glidentify.bean;

import com.netease.gl.glidentify.constant.BusinessType;
import com.netease.gl.glidentify.constant.Source;
import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdentifyData {

    public String token;
    public String account;
    public BusinessType businessType;
    public String appKey;
    public Source source;
    public long timestamp;
    //扩展参数
    public Map<String,Object> ext = new HashMap<>();


    /**
     * The Builder fills one instance and build returns that same instance, so setter calls made
     * after build still change the returned object.
     */
    public static class Builder {
        private IdentifyData data;
        public Builder() {
            data = new IdentifyData();
        }

        public Builder setToken(String token) {
            data.token = token;
            return this;
        }

        public Builder setAccount(String account) {
            data.account = account;
            return this;
        }

        public Builder setBusinessType(BusinessType businessType) {
            data.businessType = businessType;
            return this;
        }

        public Builder setAppKey(String appKey) {
            data.appKey = appKey;
            return this;
        }

        public Builder setSource(Source source) {
            data.source = source;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            data.timestamp = timestamp;
            return this;
        }

        /**
         * A null JSON object leaves ext as it is. Otherwise ext is emptied and refilled from the
         * converted map, so a second call replaces rather than merges. If the conversion throws,
         * ext stays empty.
         */
        public Builder setExt(JSONObject ext) {
            if(ext == null){
                return this;
            }

            if(data.ext == null){
                data.ext = new HashMap<>();
            }
            data.ext.clear();


            try {
                Map<String, Object> extMap = JsonOrgUtils.jsonObject2Map(ext);
                if(extMap != null){
                    data.ext.putAll(extMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return this;
        }

        public IdentifyData build() {
            return data;
        }
    }

    //复制已有的IdentifyData
    public void from(IdentifyData profile){
        // A null source resets every field and empties ext, with timestamp set to -1 rather than
        // 0.
        if(profile == null){
            token = null;
            account = null;
            businessType = null;
            appKey = null;
            source = null;
            timestamp = -1;
            if(ext != null){
                ext.clear();
            }
            return;
        }

        token = profile.token;
        account = profile.account;
        businessType = profile.businessType;
        source = profile.source;
        appKey = profile.appKey;
        timestamp = profile.timestamp;

        //复制ext
        if(ext == null){
            ext = new HashMap<>();
        }
        // Clearing first drops keys that exist only in this object. putAll copies the entries, but
        // the map values themselves stay shared with the source.
        ext.clear();

        if(profile.ext != null){
            try {
                ext.putAll(profile.ext);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

}
