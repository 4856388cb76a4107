// Stand-in for the video app's game SDK (outside SDK, not served): the SDK's own entry activity,
// which the video app starts with its answer; it reads the answer with the open SDK stand-in and
// hands it to the authorize call that waits for it.
package com.bytedance.ttgame.tob.optional.aweme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

public class AwemeAuthEntryActivity extends Activity implements IApiEventHandler {
    public static AwemeAuthCallback pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DouYinOpenApi(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        AwemeAuthCallback callback = pending;
        pending = null;
        if (callback != null && resp instanceof Authorization.Response) {
            AuthResponse answer = new AuthResponse();
            answer.errorCode = resp.errorCode;
            answer.errorMsg = resp.errorMsg;
            answer.authCode = ((Authorization.Response) resp).authCode;
            callback.onResponse(answer);
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
    }
}
