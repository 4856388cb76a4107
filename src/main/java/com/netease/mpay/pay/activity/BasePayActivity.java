package com.netease.mpay.pay.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.AbstractIntentActivity;
import com.netease.mpay.ActivityLauncher;
import com.netease.mpay.ChannelSupport;
import com.netease.mpay.Logger;
import com.netease.mpay.PayCallback;
import com.netease.mpay.PayChannelHelper;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.R;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.intent.PayIntentData;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.PayReturnIntent;
import com.netease.mpay.pay.PayStatus;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.storage.AccountDataManager;

/**
 * A pay screen: the user it pays for (the account this device keeps, with the game's token), the
 * pay channels it opens (their answer comes to a PayChannelCallback), its error handling, and the
 * end of the pay that goes to the game's callback.
 */
public abstract class BasePayActivity extends AbstractIntentActivity {
    protected AccountInfo user;
    protected ResultDispatcher resultDispatcher;
    /** The price of the channel last opened. */
    protected OrderInit.PayChannel priceInfo;

    public BasePayActivity(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PayIntentData data = (PayIntentData) intentData;
        // The account this device keeps for the user. A user not stored gets a fresh account
        // holding only the id.
        user = new AccountDataManager(activity, data.getGameId()).getAccount(data.getUserId());
        if (user == null) {
            user = new AccountInfo();
            user.id = data.getUserId();
        }
        // The intent's user id and token always replace the stored ones. The nickname replaces the
        // name only when given; otherwise the stored username stays.
        user.userId = data.getUserId();
        user.token = data.token;
        if (data.nickname != null) {
            user.username = data.nickname;
        }
        resultDispatcher = new ResultDispatcher();
    }

    /** The back key. */
    abstract void onBack();

    /** The close button of the action bar. */
    abstract void onClose();

    @Override
    protected boolean onBackPressed() {
        onBack();
        return true;
    }

    @Override
    protected void onHomeClicked() {
        onClose();
    }

    /**
     * A failed request: an ended login goes the relogin way; one that may go through later asks
     * to retry or cancel; any other shows the server's message before the error is taken.
     */
    protected void handleError(RequestCallback.LoginError error, String msg, final ErrorActionCallback callback) {
        // An ended login is checked first, so it never reaches the dialog, even if it is
        // retryable.
        if (error == RequestCallback.LoginError.ERR_LOGIN_EXPIRED) {
            relogin(callback);
            return;
        }
        // Not cancelable: the dialog can be left only through its buttons, so the callback always
        // hears one of them.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false);
        if (error.isRetryable()) {
            builder.setPositiveButton(PluginHolder.getString(activity, R.string.netease_mpay__retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onRetry();
                }
            }).setNegativeButton(PluginHolder.getString(activity, R.string.netease_mpay__cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCancel();
                }
            });
        } else {
            builder.setPositiveButton(PluginHolder.getString(activity, R.string.netease_mpay__ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onError();
                }
            });
        }
        builder.show();
    }

    /**
     * A failed status poll: autoLogin (the login ended) goes the relogin way; a poll that may go
     * through later waits for the next one; any other is handled as a failed request.
     */
    protected void handlePollingError(RequestCallback.LoginError error, String msg, boolean autoLogin, ErrorActionCallback callback) {
        // autoLogin goes first whatever the error. A retryable poll error retries at once with no
        // dialog; only other errors show one.
        if (autoLogin) {
            relogin(callback);
        } else if (error.isRetryable()) {
            callback.onRetry();
        } else {
            handleError(error, msg, callback);
        }
    }

    /** The user's login has ended: the pay ends with the logout, and the game logs the user in again. */
    private void relogin(ErrorActionCallback callback) {
        // The toast comes first, then onLogout hands the ended login to the callback.
        toast(PluginHolder.getString(activity, R.string.netease_mpay__err_login_expired_and_login_again));
        callback.onLogout();
    }

    /** The pay's end: shown, then handed to the game. */
    protected void launchIntent(PayResultIntent result) {
        Logger.log("pay result: " + result);
        // Always goes to the game with the result's status, result and message.
        resultDispatcher.closeWithResult(PayReturnIntent.ReturnTarget.GAME, result.status, result.result, result.message);
    }

    /**
     * Opens the channel's screen (PayChannelHelper.resolveActivity; direct opens a deposit
     * screen) with the order and the channel's price; the channel answers the callback. A channel
     * with no screen here fails, one whose app is not installed says so.
     */
    protected void launchPayChannel(String orderId, String productName, OrderInit.PayChannel channel, boolean direct, PayChannelCallback callback) {
        // Recorded before the checks, so it holds this channel even when the channel fails to
        // open.
        priceInfo = channel;
        ActivityLauncher.LaunchTarget target = PayChannelHelper.resolveActivity(channel.type, direct);
        if (target == null) {
            callback.onLaunchFailed(PluginHolder.getString(activity, R.string.netease_mpay__pay_channel_not_supported), channel);
            return;
        }
        // Only weixinpay (1) and douyinpay (2) need their app installed; other types skip the
        // check.
        int platform = "weixinpay".equals(channel.type) ? 1 : "douyinpay".equals(channel.type) ? 2 : 0;
        if (platform != 0 && !ChannelSupport.isPlatformAvailable(activity, platform)) {
            callback.onAppNotInstalled(PluginHolder.getString(activity, R.string.netease_mpay__pay_app_not_installed));
            return;
        }
        PayIntentData data = (PayIntentData) intentData;
        // The channel's screen gets the token and name held by user: the intent's values, or for
        // the name the stored username.
        PayIntentData channelData = new PayIntentData(data.getGameId(), data.getUserId(), user.token, user.username, orderId, callback);
        channelData.productName = productName;
        channelData.channelType = channel.type;
        channelData.channelName = channel.name;
        channelData.amount = channel.getAmount();
        channelData.designated = direct;
        channelData.supportSwitchAccount = channel.supportSwitchAccount;
        // The request code is 1 for ecard and 2 for every other channel.
        ActivityLauncher.launch(activity, target, channelData, null, "ecard".equals(channel.type) ? 1 : 2);
    }

    /** The order was paid before the checkout opened: the game gets it as paid. */
    protected void finishPaidOrder(String orderId) {
        // The order id goes in the message slot, with SUCCESS and PaymentResult.SUCCESS.
        resultDispatcher.closeWithResult(PayReturnIntent.ReturnTarget.GAME, PayStatus.SUCCESS, PaymentResult.SUCCESS, orderId);
    }

    /** The channel's one-step pay: no choice on its screen, it pays the order at once. */
    protected void launchOneStepPay(String orderId, OrderInit.PayChannel channel, PayChannelCallback callback) {
        // No product name; direct makes the channel resolve to its deposit screen.
        launchPayChannel(orderId, null, channel, true, callback);
    }

    /** Hands the pay's end to the game's callback, once, and closes the screen. */
    protected class ResultDispatcher {
        /**
         * Once set, every later close is ignored, so the game hears only the first end.
         */
        private boolean done;

        /** The user left without paying. */
        public void close(PayReturnIntent.ReturnTarget target) {
            // A cancel: PayStatus.CANCEL with PaymentResult.USER_CANCEL and the cancelled text.
            closeWithResult(target, PayStatus.CANCEL, PaymentResult.USER_CANCEL, PluginHolder.getString(activity, R.string.netease_mpay__pay_cancelled));
        }

        public void closeWithError(PayReturnIntent.ReturnTarget target, String message) {
            closeWithResult(target, PayStatus.FAILED, PaymentResult.FAILED, message);
        }

        public void closeWithResult(PayReturnIntent.ReturnTarget target, int code, PaymentResult result, String message) {
            if (done) {
                return;
            }
            done = true;
            PayIntentData data = (PayIntentData) intentData;
            Object callback = data.getCallback();
            // The callback is released from the intent data before it is called. A callback that
            // is not a PayCallback hears nothing, and the screen still finishes.
            data.releaseCallback();
            if (callback instanceof PayCallback) {
                ((PayCallback) callback).onPayFinish(data.orderId, code, result, message);
            }
            activity.finish();
        }
    }
}
