/*
 * Parses the init response string into a token, a list of action names, a mask flag and a list of
 * colour steps. A missing or malformed part leaves its field at the Java default instead of
 * failing.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaceDetectInitResult {

    public String token;
    public String[] actionInfo;
    public boolean hasMask;
    public List<RgbItem> rgbItemList;

    /**
     * Empty or unparsable input returns an object with every field at its default, including a
     * null rgbItemList.
     */
    public static FaceDetectInitResult build(String data){
        FaceDetectInitResult result = new FaceDetectInitResult();
        if(TextUtils.isEmpty(data)){
            return result;
        }

        JSONObject json = JsonOrgUtils.createJsonObject(data);
        if(json==null) {
            return result;
        }

        //token
        if(json.has("token")){
            result.token = JsonOrgUtils.getString(json,"token");
        }

        //验证项
        if(json.has("action") && json.opt("action") != null){
            // The action may arrive as an array or as a single string. A single string becomes a
            // one-element array, so actionInfo, when set, can always be treated as an array. Any
            // other type leaves it null.
            if(json.opt("action") instanceof JSONArray){
                result.actionInfo = JsonOrgUtils.getJsonArrayString(json,"action");
            }else if(json.opt("action") instanceof String){
                result.actionInfo = new String[1];
                result.actionInfo[0] = JsonOrgUtils.getString(json,"action");
            }
        }

        if(json.has("mask")){
            result.hasMask = JsonOrgUtils.getBoolean(json,"mask");
        }

        try {
            JSONArray rgbArray = JsonOrgUtils.getJsonArray(json,"rgbValue");

            // The list is created before the loop, so a response without rgbValue yields an empty
            // list, not null. Array entries that are not objects are skipped.
            result.rgbItemList = new ArrayList<>();
            if(rgbArray!=null && rgbArray.length() > 0){
                for (int i=0;i<rgbArray.length();i++){
                    JSONObject item = rgbArray.optJSONObject(i);
                    if(item!=null){
                        RgbItem rgbItem = new RgbItem();
                        rgbItem.b = JsonOrgUtils.getInt(item, "b");
                        rgbItem.r = JsonOrgUtils.getInt(item, "r");
                        rgbItem.g = JsonOrgUtils.getInt(item, "g");
                        rgbItem.step_time = JsonOrgUtils.getLong(item, "step_time");
                        rgbItem.time = JsonOrgUtils.getLong(item, "time");

                        result.rgbItemList.add(rgbItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
