/*
 * Receives the result that the Douyin open SDK delivers back to this activity and forwards it to
 * the UniSDK base as JSON messages. onCreate builds the Douyin API and hands it the launching
 * intent, which leads to onResp or onErrorIntent on this handler. onResp reports a share result
 * through ntExtendFunc and shareFinished, or an authorization result through extendFuncCall and
 * ntExtendFunc. It then tries to launch a fixed app package and finishes itself in every case. The
 * SdkBase used for all calls is the current instance from SdkMgr.
 */
package com.netease.ntunisdk.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    private DouYinOpenApi ttOpenApi;
    public static final String TAG = "DouYinEntryActivity";

    private SdkBase base;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UniSdkUtils.d(TAG, "DouYinEntryActivity init!");
        base = (SdkBase) SdkMgr.getInst();

        // If the factory gives null, nothing calls onResp and the activity stays open.
        ttOpenApi = DouYinOpenApiFactory.create(this);
        if (ttOpenApi != null) {
            ttOpenApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    //抖音分享或授权完成后会调用此处
    public void onResp(BaseResp baseResp) {
        base = (SdkBase) SdkMgr.getInst();

        // Type 4 is handled as a share response (cast to Share.Response) and type 2 as an
        // authorization response; any other type skips both blocks and goes straight to the
        // relaunch and finish at the end.
        if (baseResp.getType() == 4) {
            Share.Response response = (Share.Response) baseResp;

            UniSdkUtils.d(TAG, "errorMsg" + response.errorMsg);
            UniSdkUtils.d(TAG, "errorCode" + response.errorCode);
            UniSdkUtils.d(TAG, "subErrorCode" + response.subErrorCode);

            // The JSON share message goes out before shareFinished, so listeners see
            // douyinShareCallback first.
            onDouyinShareCallback(response);

            // Only errorCode 0 reports success; -2, -1 and every other code call
            // shareFinished(false) and differ only in the log line.
            switch (baseResp.errorCode) {
                case -2:
                    // 用户取消
                    UniSdkUtils.d(TAG, "share cancel!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;
                case -1:
                    // 失败
                    UniSdkUtils.d(TAG, "share failed!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;
                case 0:
                    UniSdkUtils.d(TAG, "share success!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(true);
                    break;
                default:
                    // 其他
                    UniSdkUtils.d(TAG, "share failed!");
                    base = (SdkBase) SdkMgr.getInst();
                    base.shareFinished(false);
                    break;
            }
        }

        if (baseResp.getType() == 2) {
            UniSdkUtils.d(TAG, "authorize callback");
            Authorization.Response response = (Authorization.Response) baseResp;
            // Both branches send methodId authorize with respCode 0, and only a successful
            // response adds authCode, so a receiver must look at errorCode or the presence of
            // authCode to tell the outcome apart.
            if (baseResp.isSuccess()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("methodId", "authorize");
                    json.put("authCode", response.authCode);
                    json.put("errorMsg", response.errorMsg);
                    json.put("errorCode", response.errorCode);
                    json.put("channel", "douyinshare");
                    json.put("respCode", 0);
                    json.put("respMsg", "调用成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                base.extendFuncCall(json.toString());
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("methodId", "authorize");
                    json.put("errorMsg", response.errorMsg);
                    json.put("errorCode", response.errorCode);
                    json.put("channel", "douyinshare");
                    json.put("respCode", 0);
                    json.put("respMsg", "调用成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                base.extendFuncCall(json.toString());
            }
            // Runs after extendFuncCall, so an authorization result reaches the base twice: once
            // as authorize and once as douyinAuthCallback.
            onDouyinAuthCallback(response);
        }

        UniSdkUtils.d(TAG, "getPackageName():" + getPackageName());
        PackageManager packageManager = getPackageManager();
        // Brings the app with this package name to the front when it is installed;
        // getLaunchIntentForPackage returns null otherwise, and then only finish runs.
        Intent intent = packageManager.getLaunchIntentForPackage("com.netease.blqx.jrtt");
        if (intent != null) {
            UniSdkUtils.d(TAG, "intent():" + intent);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 授权回调
     */
    private void onDouyinAuthCallback(final Authorization.Response response) {
        // Builds the same fields as the authorize message but under methodId douyinAuthCallback,
        // sent through ntExtendFunc; exceptions from that call are swallowed so that the activity
        // still finishes.
        JSONObject json = new JSONObject();
        try {


            json.put("methodId", "douyinAuthCallback");
            if (response.isSuccess()) {
                json.put("authCode", response.authCode);
            }
            json.put("errorMsg", response.errorMsg);
            json.put("errorCode", response.errorCode);
            json.put("channel", "douyinshare");
            json.put("respCode", 0);
            json.put("respMsg", "调用成功");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            base.ntExtendFunc(json.toString());
        } catch (Exception e) {
        }
    }

    private void onDouyinShareCallback(final Share.Response response) {
        // Share results carry no auth code; errorMsg and errorCode are copied as received, and
        // respCode is 0 whatever the outcome.
        JSONObject json = new JSONObject();
        try {

            json.put("methodId", "douyinShareCallback");
            json.put("errorMsg", response.errorMsg);
            json.put("errorCode", response.errorCode);
            json.put("channel", "douyinshare");
            json.put("respCode", 0);
            json.put("respMsg", "调用成功");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            base.ntExtendFunc(json.toString());
        } catch (Exception e) {
        }

    }

    @Override
    public void onErrorIntent(Intent intent) {
        // An intent the Douyin SDK cannot handle ends the activity without any message to the
        // base.
        finish();
    }
}
