/*
 * Concrete checkout that is enabled only when SdkEnvironment reports support. It fills the channel
 * selector by requesting the order's channel list from the server, handing a response to
 * onChannelsLoaded and a failure to onRequestFailed from PayChannelQueryActivity.
 */
package com.netease.mpay.pay.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ChannelSupport;
import com.netease.mpay.SdkEnvironment;
import com.netease.mpay.intent.PayQueryIntentData;
import com.netease.mpay.server.response.PayChannelListResp;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.task.request.PayChannelListRequest;

public class DefaultPayActivity extends PayChannelQueryActivity {

    public DefaultPayActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ChannelSupport.isPlatformAvailable(activity, 1);
    }

    @Override
    protected boolean isEnabled() {
        return SdkEnvironment.isSupported(activity);
    }

    @Override
    protected void showChannelSelector() {

        new PayChannelListRequest(activity, ((PayQueryIntentData) intentData).getGameId(),
                ((PayQueryIntentData) intentData).getUserId(),
                user.token, ((PayQueryIntentData) intentData).orderId,
                new RequestCallback<PayChannelListResp>() {
                    @Override
                    public void onFailure(RequestCallback.LoginError error, String msg) {
                        DefaultPayActivity.this.onRequestFailed(error, msg);
                    }

                    @Override
                    public void onSuccess(PayChannelListResp res) {
                        DefaultPayActivity.this.onChannelsLoaded(res);
                    }

                }).execute();

    }
}
