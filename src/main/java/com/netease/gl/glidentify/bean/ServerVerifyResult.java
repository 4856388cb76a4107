/*
 * Holds the server's verification verdict, either parsed from a response string or produced as a
 * fixed failure.
 */
package com.netease.gl.glidentify.bean;

import android.text.TextUtils;

import com.netease.gl.glidentify.http.result.JsonOrgUtils;

import org.json.JSONObject;

public class ServerVerifyResult {
    public boolean check;
    public boolean valid;
    public String msg;
    public boolean adult;
    public int code;


    /**
     * Sets every flag to false and uses a fixed error message; code keeps its default of 0.
     */
    public static ServerVerifyResult fail(){
        ServerVerifyResult result = new ServerVerifyResult();
        result.adult = false;
        result.check = false;
        result.msg = "身份证信息错误，请返回重新尝试";
        result.valid = false;

        return result;
    }

    /**
     * Each field is read only when its key exists, so absent keys, empty input or unparsable JSON
     * leave the field false, null or 0.
     */
    public static ServerVerifyResult build(String data){
        ServerVerifyResult result = new ServerVerifyResult();
        if(TextUtils.isEmpty(data)){
            return result;
        }

        JSONObject json = JsonOrgUtils.createJsonObject(data);
        if(json==null) {
            return result;
        }

        if(json.has("check")){
            result.check = JsonOrgUtils.getBoolean(json,"check");
        }

        if(json.has("valid")){
            result.valid = JsonOrgUtils.getBoolean(json,"valid");
        }

        if(json.has("msg")){
            result.msg = JsonOrgUtils.getString(json,"msg");
        }

        if(json.has("adult")){
            result.adult = JsonOrgUtils.getBoolean(json,"adult");
        }

        if(json.has("code")){
            result.code = JsonOrgUtils.getInt(json,"code");
        }

        return result;
    }
}
