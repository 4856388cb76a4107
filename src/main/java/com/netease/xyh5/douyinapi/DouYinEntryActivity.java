/*
 * Receives the results of Douyin share and authorization requests and passes them on to the game
 * SDK. onCreate builds the Douyin API and gives it the launching intent, with this activity as the
 * handler, so the parsed result reaches onReq or onResp. A share result is sent as a
 * douyinShareCallback JSON through ntExtendFunc and then as a boolean to shareFinished. An
 * authorization result is sent as JSON through extendFuncCall and then again as douyinAuthCallback
 * through ntExtendFunc. After any response the app's launch activity is restarted and this one
 * finishes.
 */
package com.netease.xyh5.douyinapi;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.mpay.auth.DouYinHandlerActivity;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinEntryActivity extends DouYinHandlerActivity {
    public static final String TAG = "DouYinEntryActivity";
    /**
     * Created once in onCreate; when the factory returns null the intent is never handled, so no
     * callback runs.
     */
    private DouYinOpenApi ttOpenApi;
    private SdkBase base;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniSdkUtils.d(TAG, "DouYinEntryActivity init!");
        // Assumes the SdkMgr instance is an SdkBase; any other type fails here with
        // ClassCastException.
        base = (SdkBase) SdkMgr.getInst();
        ttOpenApi = DouYinOpenApiFactory.create(this);
        if (ttOpenApi != null){
            // This activity is passed as the event handler, so the SDK delivers the parsed request
            // or response to onReq or onResp below.
            ttOpenApi.handleIntent(getIntent(), this);
        }

    }

    @Override
    public void onReq(BaseReq req) {
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        // Re-read before use because the private callbacks read this field rather than taking the
        // SDK as a parameter.
        base = (SdkBase) SdkMgr.getInst();
        // 4: share response
        if(resp.getType() == 4) {
            Share.Response response = (Share.Response)resp;
            UniSdkUtils.d(TAG, "errorMsg"+response.errorMsg);
            UniSdkUtils.d(TAG, "errorCode"+response.errorCode);
            UniSdkUtils.d(TAG, "subErrorCode"+response.subErrorCode);
            // The JSON callback goes out before shareFinished, so ntExtendFunc listeners hear the
            // result first.
            onDouyinShareCallback(response);
            // Only errorCode 0 counts as success; -1, -2 and any other code all give
            // shareFinished(false). For example, a user cancel (-2) is reported the same way as a
            // failure.
            switch (resp.errorCode) {
                case 0:
                    UniSdkUtils.d(TAG, "share success!");

                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(true);
                    break;
                case -1:
                    UniSdkUtils.d(TAG, "share failed!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;
                case -2:
                    UniSdkUtils.d(TAG, "share cancel!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;
                default:
                    UniSdkUtils.d(TAG, "share failed!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;
            }
        }
        // 2: authorization response
        if (resp.getType() == 2) {
            UniSdkUtils.d(TAG,"authorize callback");

            // The cast matches the type check above it; the share branch relies on the same
            // pairing.
            Authorization.Response response = (Authorization.Response)resp;
            // The two branches build the same payload, except that authCode is added only on
            // success.
            if (resp.isSuccess()) {

                //授权回调
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("methodId", "authorize");
                    jsonObject.put("authCode", response.authCode);
                    jsonObject.put("errorMsg",response.errorMsg);
                    jsonObject.put("errorCode",response.errorCode);
                    jsonObject.put("channel",  "douyinshare");
                    jsonObject.put("respCode", 0);
                    jsonObject.put("respMsg", "调用成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sent before onDouyinAuthCallback, so the extendFuncCall listener hears the
                // result before the ntExtendFunc one.
                base.extendFuncCall(jsonObject.toString());

                onDouyinAuthCallback(response);

            } else {
                //授权回调
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("methodId", "authorize");
                    jsonObject.put("errorMsg",response.errorMsg);
                    jsonObject.put("errorCode",response.errorCode);
                    jsonObject.put("channel",  "douyinshare");
                    jsonObject.put("respCode", 0);
                    jsonObject.put("respMsg", "调用成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                base.extendFuncCall(jsonObject.toString());

                onDouyinAuthCallback(response);
            }
        }

        //关闭当前页面，重新打开应用
        UniSdkUtils.d(TAG,"getPackageName():"+getPackageName());
        // Runs for every response type, including types other than 2 and 4; when no launch intent
        // is found the activity just finishes.
        Intent intent = getPackageManager ().getLaunchIntentForPackage ("com.netease.xyh5");
        if (null != intent) {
            UniSdkUtils.d(TAG,"intent():"+intent);
            startActivity (intent);
        }
        finish();
    }

    //抖音授权回调
    private void onDouyinAuthCallback(Authorization.Response response) {
        // Uses the same fields as the payload in onResp, under a different methodId, and also
        // includes authCode only on success.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("methodId", "douyinAuthCallback");
            if (response.isSuccess()) {
                jsonObj.put("authCode", response.authCode);
            }
            jsonObj.put("errorMsg",response.errorMsg);
            jsonObj.put("errorCode",response.errorCode);
            jsonObj.put("channel",  "douyinshare");
            jsonObj.put("respCode", 0);
            jsonObj.put("respMsg", "调用成功");
        }catch(Exception e){
            e.printStackTrace();
        }

        // Exceptions from ntExtendFunc are swallowed, so onResp still reaches the relaunch and
        // finish steps.
        try{
            base.ntExtendFunc(jsonObj.toString());
        }catch(Exception e){

        }
    }

    //抖音分享回调
    private void onDouyinShareCallback(Share.Response response) {
        // Carries only errorMsg and errorCode; subErrorCode is logged in onResp but not forwarded.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("methodId", "douyinShareCallback");
            jsonObj.put("errorMsg",response.errorMsg);
            jsonObj.put("errorCode",response.errorCode);
            jsonObj.put("channel",  "douyinshare");
            jsonObj.put("respCode", 0);
            jsonObj.put("respMsg", "调用成功");
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            base.ntExtendFunc(jsonObj.toString());
        }catch(Exception e){

        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        // Finishes without relaunching the app, unlike onResp.
        super.onErrorIntent(intent);
        finish();
    }


}
