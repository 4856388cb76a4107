package com.netease.mpay.pay.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.PayChannelHelper;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.CheckStandIntentData;
import com.netease.mpay.intent.PayReturnIntent;
import com.netease.mpay.pay.PayStatus;
import com.netease.mpay.server.response.ChannelInfo;
import com.netease.mpay.server.response.PayChannelListResp;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.SafeClickListener;

/**
 * The checkout whose selector lists the channels the server gives for the order (PayChannelListResp),
 * as far as this device supports them and the order offers them; a chosen QR channel is paid by
 * its code, the others through their screen.
 */
public abstract class PayChannelQueryActivity extends CheckStandActivity {
    private OrderInit.PayChannel selectedChannel;

    public PayChannelQueryActivity(FragmentActivity activity) {
        super(activity);
        title = PluginHolder.getString(activity, R.string.netease_mpay__pay_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, so the views found later already exist.
        activity.setContentView(R.layout.netease_mpay__pay_checkout);
        super.onCreate(savedInstanceState);
    }

    /** Whether this device may pay here at all (the last channel's shortcut is offered then). */
    protected abstract boolean isEnabled();

    @Override
    protected void onOrderLoaded() {
        ((TextView) activity.findViewById(R.id.netease_mpay__product_name)).setText(order.productName);
        ((TextView) activity.findViewById(R.id.netease_mpay__order_amount)).setText(formatAmount(order.actualAmount));
    }

    /** The selector: each channel of the list that this device supports and the order offers, with its price. */
    protected void onChannelsLoaded(PayChannelListResp res) {
        state.setState(CheckStandState.STATE_SELECTOR);
        LinearLayout list = activity.findViewById(R.id.netease_mpay__pay_channels);
        // A reload of the list (a retry or e-card data) replaces its items instead of adding to
        // them.
        list.removeAllViews();
        for (ChannelInfo info : res.getChannels(activity)) {
            // A channel the server lists but the order does not offer gets no item.
            final OrderInit.PayChannel channel = order.getChannel(info.payChannel);
            if (channel != null) {
                TextView item = new TextView(activity);
                item.setText(channel.name + "  " + formatAmount(channel.getAmount()));
                item.setGravity(Gravity.CENTER_VERTICAL);
                // setPadding takes pixels, while setTextSize(16) below is in sp.
                item.setPadding(32, 28, 32, 28);
                item.setTextSize(16);
                item.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        // The choice is kept before the pay starts, so getSelectedChannel returns
                        // it during that pay.
                        selectedChannel = channel;
                        if (PayChannelHelper.isQrChannel(channel.type)) {
                            // A QR channel goes by its type. startQrPay looks the channel up again
                            // and starts polling.
                            startQrPay(channel.type);
                        } else {
                            startChannelPay(channel, false);
                        }
                    }
                });
                list.addView(item);
            }
        }
        // The last channel's shortcut comes only after the list is built, and only when this
        // device may pay.
        if (isEnabled()) {
            showLastPayChannel();
        }
    }

    /** The channel list could not be had: the user retries it, or the pay ends. */
    protected void onRequestFailed(RequestCallback.LoginError error, final String msg) {
        handleError(error, msg, new ErrorActionCallback() {
            @Override
            public void onError() {
                resultDispatcher.closeWithError(PayReturnIntent.ReturnTarget.GAME, msg);
            }

            @Override
            public void onRetry() {
                // A retry loads the selector again instead of ending the pay.
                showChannelSelector();
            }

            @Override
            public void onCancel() {
                resultDispatcher.close(PayReturnIntent.ReturnTarget.GAME);
            }

            @Override
            public void onLogout() {
                resultDispatcher.closeWithResult(PayReturnIntent.ReturnTarget.GAME, PayStatus.LOGOUT, PaymentResult.USER_LOGOUT, msg);
            }
        });
    }

    @Override
    protected OrderInit.PayChannel getSelectedChannel() {
        return selectedChannel;
    }

    /** Pays by the QR code of the channel type (one screen for all of them), and polls the order. */
    @Override
    protected void startQrPay(String channelType) {
        OrderInit.PayChannel channel = order.getChannel(channelType);
        // An unknown type only shows a toast. Nothing launches or polls, and the selection is
        // unchanged.
        if (channel == null) {
            toast(PluginHolder.getString(activity, R.string.netease_mpay__pay_channel_not_supported));
            return;
        }
        selectedChannel = channel;
        launchPayChannel(((CheckStandIntentData) intentData).orderId, order.productName, channel, false, createPayCallback(channel));
        // Polling starts right after the launch. The QR pay's end is learned from the order's
        // status.
        startPolling();
    }

    /** The e-card's pay data came back: the selector shows it anew. */
    @Override
    protected void onEcardLoaded() {
        showChannelSelector();
    }
}
