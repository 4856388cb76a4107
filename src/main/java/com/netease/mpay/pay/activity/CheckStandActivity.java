/*
 * Drives the checkout for one order. onCreate builds the account manager, state holder, status
 * poller and main-thread executor, then loads the order from the server. Once the order arrives,
 * selectPayChannel picks one path: a designated channel, an Alipay one-step dialog, an alipay/epay
 * guide dialog, or the subclass's channel selector. Each channel launch gets a callback from
 * createPayCallback that routes outcomes into startPayResult or handlePayFailure. The poller
 * reports order status through the same startPayResult, and CheckStandStateHolder records which
 * path is active so repeat results and failures are handled according to that path.
 */
package com.netease.mpay.pay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.ChannelSupport;
import com.netease.mpay.Logger;
import com.netease.mpay.PaymentResult;
import com.netease.mpay.PluginHolder;
import com.netease.mpay.PayChannelHelper;
import com.netease.mpay.R;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.storage.entity.PayRecord;
import com.netease.mpay.auth.CredentialRefreshRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.task.request.OrderInitRequest;
import com.netease.mpay.task.request.OrderStatusQuery;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.PayResultIntent;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.PayReturnIntent;
import com.netease.mpay.intent.CheckStandIntentData;
import com.netease.mpay.intent.PayIntentData;
import com.netease.mpay.pay.PaySession;
import com.netease.mpay.pay.PayStatus;
import com.netease.mpay.pay.executor.MainThreadExecutor;
import com.netease.mpay.pay.polling.OrderStatusPoller;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.PayChannelInitResp;
import com.netease.mpay.widget.SdkConfig;
import com.netease.mpay.widget.ActivityUtils;
import com.netease.mpay.widget.SafeClickListener;
import com.netease.mpay.widget.GameIconUtils;
import com.netease.mpay.widget.image.ImageLoader;

/**
 * Subclasses supply the channel selector, the currently selected channel, QR payment and the
 * reaction to refreshed ecard data; onOrderLoaded is an optional hook.
 */
abstract public class CheckStandActivity extends BasePayActivity {
    protected AccountDataManager payManager;

    /**
     * Stays null until loadOrderInit succeeds, which is why the poller listener and
     * showLastPayChannel check it before use.
     */
    protected OrderInit order = null;
    /**
     * Started by startPolling and stopped when startPayResult moves the state to STATE_COMPLETE.
     */
    protected OrderStatusPoller payProcessor;
    /**
     * Moves epay and ecard channel results onto the main thread before they touch dialogs or the
     * selector.
     */
    protected MainThreadExecutor mainExecutor;

    /**
     * Created in onCreate before the order request starts, because every path that reacts to the
     * order reads or sets it.
     */
    protected CheckStandStateHolder state;

    public CheckStandActivity(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Queries the status path of the currently selected channel. onContinue does nothing, so the
     * screen stays open, while onFinish closes back to the game; dialog close buttons, onBack and
     * onClose all go through here.
     */
    private void queryOrderStatus() {
        OrderInit.PayChannel channel = getSelectedChannel();

        String path = OrderInit.getQueryPath(activity, channel);
        new OrderStatusQuery(activity, path, payManager, user, new OrderStatusQuery.Callback() {
            @Override
            public void onContinue() {
            }

            @Override
            public void onFinish() {
                resultDispatcher.close(PayReturnIntent.ReturnTarget.GAME);
            }
        }).start();
    }

    /**
     * Requests the order for the intent's game, user and order id, passing the current
     * orientation. On failure, handleError offers the user choices: retry re-runs this method, and
     * error, cancel and logout each open the result screen with status 1, 4 or 3 and the matching
     * PaymentResult.
     */
    private void loadOrderInit() {
        new OrderInitRequest(activity, ((CheckStandIntentData)intentData).getGameId(), ((CheckStandIntentData)intentData).getUserId(),
                user.token, ((CheckStandIntentData)intentData).orderId,
                ActivityUtils.isLandscape(activity), new RequestCallback<OrderInit>() {
            @Override
            public void onFailure(RequestCallback.LoginError error, String msg) {
                handleError(error, msg, new ErrorActionCallback() {
                    @Override
                    public void onError() {
                        finishPay(1, PaymentResult.ORDER_ERROR, msg);
                    }

                    @Override
                    public void onRetry() {
                        loadOrderInit();
                    }

                    @Override
                    public void onCancel() {
                        finishPay(4, PaymentResult.USER_CANCEL, msg);
                    }

                    @Override
                    public void onLogout() {
                        finishPay(3, PaymentResult.USER_LOGOUT, msg);
                    }

                    private void finishPay(int status, PaymentResult result, String msg) {
                        startPayResult(status, result, msg, null);
                    }
                });
            }

            @Override
            public void onSuccess(OrderInit order) {
                // The order is stored before attach, onOrderLoaded and selectPayChannel run, since
                // all of them read this field.
                CheckStandActivity.this.order = order;

                // Registers the order and poller with the shared PaySession, which onDestroy
                // clears.
                PaySession.getInstance().attach(CheckStandActivity.this.order, payProcessor);

                assert !CheckStandActivity.this.order.channels.contains(null) : "List contains null elements";

                // Runs before selectPayChannel, so a subclass sees the order before any dialog or
                // selector appears.
                onOrderLoaded();

                selectPayChannel();
            }
        }, false).execute();
    }

    /**
     * Refreshes the ecard channel after request code 1 returns unfinished; failure choices mirror
     * loadOrderInit, with retry re-calling this method. On success, a negative channelType or an
     * order without an "ecard" channel ends quietly, without calling onEcardLoaded.
     */
    private void loadEcardInfo() {
        new CredentialRefreshRequest(activity, ((CheckStandIntentData)intentData).getGameId(), ((CheckStandIntentData)intentData).getGameId(),  ((CheckStandIntentData)intentData).getUserId(),
                user.token, new RequestCallback<PayChannelInitResp>() {
            @Override
            public void onFailure(RequestCallback.LoginError error, String msg) {
                handleError(error, msg, new ErrorActionCallback() {
                    @Override
                    public void onError() {
                        finishPay(1, PaymentResult.ORDER_ERROR, msg);
                    }

                    @Override
                    public void onRetry() {
                        loadEcardInfo();
                    }

                    @Override
                    public void onCancel() {
                        finishPay(4, PaymentResult.USER_CANCEL, msg);
                    }

                    @Override
                    public void onLogout() {
                        finishPay(3, PaymentResult.USER_LOGOUT, msg);
                    }

                    private void finishPay(int status, PaymentResult result, String msg) {
                        startPayResult(status, result, msg, null);
                    }
                });
            }

            @Override
            public void onSuccess(PayChannelInitResp resp) {
                if(resp.channelType < 0) {
                    return;
                }

                OrderInit.PayChannel channel = order.findChannel("ecard");
                if(null == channel) {
                    return;
                }

                // Writes the response into the order's own ecard channel object, then lets the
                // subclass redraw it.
                resp.applyTo(channel);
                onEcardLoaded();
            }
        }).execute();
    }

    /**
     * Chooses how checkout starts. Example: payType "alipay" present in the order sets
     * STATE_DESIGNATED and launches it directly; payType not in the order with directPay closes
     * with a "not allowed" error; payType not in the order without directPay falls through to the
     * guide checks below.
     */
    private void selectPayChannel() {
        // Starts from STATE_INIT, so no guide or designated state applies until a branch below
        // sets one.
        state.setState(CheckStandState.STATE_INIT);

        // An already paid order skips channel choice entirely.
        if(order.isPaid()) {
            finishPaidOrder(((CheckStandIntentData)intentData).orderId);
            return;
        }

        boolean hasDesignatedPayType = !TextUtils.isEmpty(((CheckStandIntentData)intentData).payType);
        OrderInit.PayChannel targetChannel = null;
        if(hasDesignatedPayType) {
            targetChannel = order.getChannel(((CheckStandIntentData)intentData).payType);
        }

        if(hasDesignatedPayType) {
            if(targetChannel != null) {
                state.setState(CheckStandState.STATE_DESIGNATED);

                //是否是直接启动的支付(指定渠道选择)
                if(((CheckStandIntentData)intentData).directPay) {
                    // The channel is marked only for direct launches, although the designated
                    // state is set in either case.
                    targetChannel.markDesignated();
                }
                startChannelPay(targetChannel, true);
                return;
            } else if(((CheckStandIntentData)intentData).directPay) {
                resultDispatcher.closeWithError(PayReturnIntent.ReturnTarget.GAME, PluginHolder.getString(activity, R.string.netease_mpay__pay_method_not_allowed));
                return;
            }
        }

        // 支付宝一键支付， 引导
        OrderInit.PayChannel alipayChannel = order.getChannel("alipay");
        OrderInit.PayChannel epayChannel = order.getChannel("epay");

        // The Alipay one-step guide takes precedence over guideChannel "alipay", and the epay
        // guide is checked only when neither Alipay dialog was shown.
        if(null != alipayChannel) {
            if(order.alipayOneStepGuide) {
                showAlipayOneStepDialog(alipayChannel);
                return;
            } else if("alipay".equals(order.guideChannel)) {
                showAlipayGuideDialog(alipayChannel);
                return;
            }
        }

        if(null != epayChannel && "epay".equals(order.guideChannel)) {
            // Epay reuses the guide dialog, which sets STATE_GUIDE_EPAY for it.
            showAlipayGuideDialog(epayChannel);
            return;
        }

        //没有引导
        showChannelSelector();
    }

    /**
     * Opens the result screen, ignoring any call made once the state is STATE_COMPLETE, for
     * example a poll result arriving after a channel callback. The one-step flag passed on is true
     * only when a one-step guide or one-step channel is involved and the state is not designated:
     * STATE_GUIDE_ALIPAY_ONE_STEP gives true, STATE_DESIGNATED with a one-step channel gives
     * false.
     */
    private void startPayResult(final int status, final PaymentResult result, String msg, OrderInit.PayChannel channel) {
        Logger.debug("startPayResultActivity...");

        if(state.isComplete()) {
            Logger.debug("CheckStandState has completed, startPayResultActivity ignore");
            return;
        }

        boolean onStep = state.isGuideAlipayOneStep() ||
                (channel != null && channel.isOneStep());
        if(onStep && !state.isDesignated() ) {
            onStep = true;
        } else {
            onStep = false;
        }
        // A null channel sends a null amount and an empty type.
        launchIntent(new PayResultIntent(((PayIntentData)intentData)).setOrderId(((CheckStandIntentData)intentData).orderId).setResult(status, result, msg)
               .setPayInfo(getOrderId(), channel == null ? null : channel.getAmount(), channel == null ? "" : channel.type, onStep));

        // In either one-step state, polling continues and the state is not completed, so a later
        // result can open the result screen again.
        if(!state.isOneStepState()) {
            stopPolling();
            state.setState(CheckStandState.STATE_COMPLETE);
        }
    }

    /**
     * Closes to the game with the returned code, payment result and message unchanged.
     */
    private void notifyPayResult(PayReturnIntent result) {

        resultDispatcher.closeWithResult(PayReturnIntent.ReturnTarget.GAME, result.code, result.paymentResult, result.message);
    }

    /**
     * Replaces the message for weixinpay and douyinpay with localized texts and shows the selector
     * unless it is already showing. For those two types it then switches to the QR variants
     * "weixinpayqr" and "douyinpayqr"; any other type stops after the toast.
     */
    private void showNotInstalledToast(String msg, OrderInit.PayChannel channel) {
        boolean isWeixinpay = "weixinpay".equals(channel.type);
        boolean isDouyinpay = "douyinpay".equals(channel.type);
        if(isWeixinpay) {
            msg = PluginHolder.getString(activity, R.string.netease_mpay__weixinpay_weixin_not_install2);
        } else if(isDouyinpay) {
            msg = PluginHolder.getString(activity, R.string.netease_mpay__douyinpay_douyin_not_install2);
        }

        toast(msg);

        if(!state.isSelector()) {
            showChannelSelector();
        }

        String channelType = null;
        if(isWeixinpay) {
            channelType = "weixinpayqr";
        } else if(isDouyinpay) {
            channelType = "douyinpayqr";
        } else {
            return ;
        }
        startQrPay(channelType);
    }

    /**
     * Only handles type "alipay"; any other channel goes straight to the selector. The
     * non-cancelable dialog offers close (status query), pay (one-step launch) and other
     * (selector), and any exception while building it falls back to the selector.
     */
    private void showAlipayOneStepDialog(final OrderInit.PayChannel channel) {
        if(!"alipay".equals(channel.type)) {
            showChannelSelector();
            return;
        }

        // The state is set before the dialog is built, so failures and results during the one-step
        // flow see the one-step state.
        state.setState(CheckStandState.STATE_GUIDE_ALIPAY_ONE_STEP);

        int layoutId = R.layout.netease_mpay__pay_one_step_pay_dialog;

        try {
            final Dialog dialog = ChannelSupport.createAlertDialog(activity, true);
            dialog.setCancelable(false);
            dialog.setContentView(layoutId);

            ImageView image = (ImageView)dialog.findViewById(R.id.netease_mpay__channel_icon);
            TextView name = dialog.findViewById(R.id.netease_mpay__channel_name);
            // Icon size is twice the ic_22 dimension resource.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22) * 2;
            ImageLoader.load(image, channel.iconUrl, size, channel.getDefaultIcon());
            name.setText(channel.name);

            TextView productTitle = (TextView)dialog.findViewById(R.id.netease_mpay__product_name);
            productTitle.setText(order.productName);

            TextView priceTitle = (TextView)dialog.findViewById(R.id.netease_mpay__order_amount);
            priceTitle.setText(formatAmount(channel.getAmount()));


            dialog.findViewById(R.id.netease_mpay__title_close).setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The dialog is not dismissed here; queryOrderStatus closes the screen to the
                    // game when the query finishes.
                    SdkConfig.getInstance().trackEvent(activity, "alipay_one_step_pay_guide", "close");
                    queryOrderStatus();
                }
            });

            LinearLayout content = dialog.findViewById(R.id.netease_mpay__pay_one_step_pay_content);
            ViewGroup.LayoutParams params = null;
            if(content != null) {
                params = content.getLayoutParams();
            }
            // The window takes the content's layout size when the layout provides one; otherwise
            // it keeps the dialog's default size.
            if(params != null) {
                dialog.getWindow().setLayout(params.width, params.height);
            }

            dialog.findViewById(R.id.netease_mpay__one_step_pay).setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    SdkConfig.getInstance().trackEvent(activity, "alipay_one_step_pay_guide", "pay");
                    dialog.dismiss();

                    launchOneStepPay(((CheckStandIntentData)intentData).orderId, channel, createPayCallback(channel));
                }
            });

            View noUse = dialog.findViewById(R.id.netease_mpay__no_use_one_step_pay);
            noUse.setOnClickListener(new SafeClickListener() {

                @Override
                public void onSafeClick(View v) {
                    SdkConfig.getInstance().trackEvent(activity, "alipay_one_step_pay_guide", "other");
                    dialog.dismiss();

                    showChannelSelector();
                }
            });

        } catch (Exception e) {
            Logger.error(e);
            showChannelSelector();
        }
    }

    /**
     * Shows the message, then decides whether to reopen the selector. In the one-step guide state
     * the channel is removed and the selector always shown; in the selector one-step state it is
     * shown only if removeChannel reports a removal. Designated and alipay/epay guide states also
     * reopen it. Example: an alipay failure in STATE_INIT leaves the current screen after the
     * toast.
     */
    private void handlePayFailure(String msg, OrderInit.PayChannel channel) {
        toast(msg);

        boolean needRemoveChannel = false;
        if(channel != null && state.isOneStepState()) {
            if(state.isGuideAlipayOneStep()) {
                order.removeChannel(channel.type);
                needRemoveChannel = true;
            } else {
                needRemoveChannel = order.removeChannel(channel.type);
            }
        }

        if(needRemoveChannel || state.isDesignated() || state.isGuideAny()) {
            showChannelSelector();
        }
    }

    /**
     * DefaultPayActivity implements this by requesting the order's channel list from the server.
     */
    abstract protected void showChannelSelector();

    /**
     * Read for the status query path and the QR tip check in the last-pay click handler.
     */
    abstract protected OrderInit.PayChannel getSelectedChannel();

    /**
     * Like the one-step dialog, but for alipay or epay. It also shows the game icon and user name,
     * and its pay button runs a normal non-designated startChannelPay. closeId sets the stats key,
     * "alipay_guide" or "epay_guide", that all three buttons report.
     */
    private void showAlipayGuideDialog(final OrderInit.PayChannel channel) {
        boolean isAlipay = "alipay".equals(channel.type);
        boolean isEPay = "epay".equals(channel.type);
        if(!isAlipay && !isEPay) {
            showChannelSelector();
            return;
        }

        state.setState(isAlipay ? CheckStandState.STATE_GUIDE_ALIPAY : CheckStandState.STATE_GUIDE_EPAY);

        int layoutId = R.layout.netease_mpay__pay_alipay_guide_dialog;

        String closeId = isAlipay ? "alipay_guide" : "epay_guide";

        try {
            final Dialog dialog = ChannelSupport.createAlertDialog(activity, true);
            dialog.setCancelable(false);
            dialog.setContentView(layoutId);

            ImageView image = (ImageView)dialog.findViewById(R.id.netease_mpay__channel_icon);
            TextView name = dialog.findViewById(R.id.netease_mpay__channel_name);
            int size = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22) * 2;
            ImageLoader.load(image, channel.iconUrl, size, channel.getDefaultIcon());
            name.setText(channel.name);

            // The game icon is replaced only when one is available, so the layout's own image
            // stays otherwise.
            Drawable gameIcon = GameIconUtils.getGameIcon(activity);
            if(gameIcon != null) {
                ImageView gameIconImage = (ImageView)dialog.findViewById(R.id.netease_mpay__game_icon);
                gameIconImage.setImageDrawable(gameIcon);
            }

            TextView productTitle = (TextView)dialog.findViewById(R.id.netease_mpay__product_name);
            productTitle.setText(order.productName);

            TextView userName = (TextView)dialog.findViewById(R.id.netease_mpay__user);
            userName.setText(user.username);

            TextView priceTitle = (TextView)dialog.findViewById(R.id.netease_mpay__order_amount);
            priceTitle.setText(formatAmount(channel.getAmount()));


            final String closeAlipayDialogStatsKey = closeId;
            dialog.findViewById(R.id.netease_mpay__title_close).setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    SdkConfig.getInstance().trackEvent(activity, closeAlipayDialogStatsKey, "close");
                    queryOrderStatus();
                }
            });

            LinearLayout content = dialog.findViewById(R.id.netease_mpay__pay_alipay_guide_content);
            ViewGroup.LayoutParams params = null;
            if(content != null) {
                params = content.getLayoutParams();
            }
            if(params != null) {
                dialog.getWindow().setLayout(params.width, params.height);
            }

            final String payAlipayDialogStatsKey = closeId;
            dialog.findViewById(R.id.netease_mpay__alipay_pay).setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    SdkConfig.getInstance().trackEvent(activity, payAlipayDialogStatsKey, "pay");
                    dialog.dismiss();

                    startChannelPay(channel, false);
                }
            });

            final String otherAlipayDialogStatsKey = closeId;
            View noUse = dialog.findViewById(R.id.netease_mpay__no_use_alipay_pay);
            noUse.setOnClickListener(new SafeClickListener() {

                @Override
                public void onSafeClick(View v) {
                    SdkConfig.getInstance().trackEvent(activity, otherAlipayDialogStatsKey, "other");
                    dialog.dismiss();

                    showChannelSelector();
                }
            });

        } catch (Exception e) {
            Logger.error(e);
            showChannelSelector();
        }
    }

    /**
     * Hides the last-pay shortcut first and shows it only when the order is loaded, lastPayType is
     * non-empty and that channel is still in the order. A click starts QR payment for QR channels,
     * with a tip when that type is already selected, and otherwise a non-designated channel pay.
     */
    protected void showLastPayChannel() {
        View lastPayLayout = activity.findViewById(R.id.netease_mpay__pay_lastpay);
        lastPayLayout.setVisibility(View.GONE);

        if(order == null) {
            return;
        }
        String payType = order.lastPayType;

        if(TextUtils.isEmpty(payType)) {
            return;
        }

        final OrderInit.PayChannel channel = order.getChannel(payType);
        if(null == channel) {
            return;
        }

        ImageView image = (ImageView)lastPayLayout.findViewById(R.id.netease_mpay__lastpay_icon);

        // The icon is loaded only when the order allows it; otherwise the view keeps its layout
        // image.
        if(order.showLastPayIcon) {
            int size = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__ic_22) * 2;
            ImageLoader.load(image, channel.iconUrl, size, channel.getDefaultIcon());
        }

        if(!ActivityUtils.isLandscape(activity)) {
            // This cast requires the shortcut's parent layout to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)lastPayLayout.getLayoutParams();
            lp.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.netease_mpay__space_125);
            lastPayLayout.setLayoutParams(lp);
        }

        ActivityUtils.adjustLayout(lastPayLayout);

        lastPayLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                SdkConfig.getInstance().trackClick(activity, "last_pay_"+channel.type);
                if(PayChannelHelper.isQrChannel(channel.type)) {
                    OrderInit.PayChannel guideChannel = getSelectedChannel();
                    if(guideChannel != null && TextUtils.equals(guideChannel.type, channel.type)) {
                        toast(PluginHolder.getString(activity, R.string.netease_mpay__qrcode_pay_tips));
                    }
                    startQrPay(channel.type);
                } else {
                    startChannelPay(channel, false);
                }
            }
        });

        lastPayLayout.setVisibility(View.VISIBLE);
    }

    protected void startPolling() {
        // Status is checked every 3000 ms until stopPolling.
        payProcessor.start(3000L);
    }

    protected void stopPolling() {
        payProcessor.stop();
    }


    @Override
    protected IntentData parseIntent(Intent intent) {
        return createIntentData(intent);
    }

    /**
     * Overridable so subclasses can build their own intent type; every cast in this class requires
     * the result to be a CheckStandIntentData.
     */
    protected CheckStandIntentData createIntentData(Intent intent) {
        return new CheckStandIntentData(intent);
    }

    protected abstract void startQrPay(String channelType);

    /**
     * Epay and ecard results are posted to the main thread, where a non-success status goes to
     * handlePayFailure instead of the result screen. Other channels call startPayResult directly,
     * whatever the status. A missing app goes to showNotInstalledToast, and a launch failure uses
     * the channel the launcher passes in, which shadows the captured one.
     */
    protected PayChannelCallback createPayCallback(final OrderInit.PayChannel channel) {
        return new PayChannelCallback() {
            @Override
            public void onResult(final int status, final PaymentResult result, final String msg) {
                Logger.debug("OneStepPayChannelCallback... " + status + " " + msg);
                boolean isPartnerOrderId = "epay".equals(channel.type) || "ecard".equals(channel.type);
                if(isPartnerOrderId) {
                    // Computed before posting, so the runnable uses the status seen at callback
                    // time.
                    boolean failure = !PayStatus.isSuccess(status);
                    mainExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if(failure) {
                                handlePayFailure(msg, channel);
                            } else {
                                startPayResult(status, result, msg, channel);
                            }
                        }
                    });
                } else {
                    startPayResult(status, result, msg, channel);
                }
            }

            @Override
            public void onAppNotInstalled(String msg) {
                showNotInstalledToast(msg, channel);
            }

            @Override
            public void onLaunchFailed(String msg, OrderInit.PayChannel channel) {
                handlePayFailure(msg, channel);
            }
        };
    }

    /**
     * With request code 2 and a failed launch, direct pay opens the result screen and other flows
     * treat it as a channel failure. Unfinished results with code 0 open the result screen and
     * with code 1 reload ecard data. Every other case, including code 2 without a launch failure,
     * goes back to the game.
     */
    @Override
    public void onActivityResult(int requestCode, int status, Intent data, ActivityIntent intent) {
        Logger.debug("onActivityResult... " + status);
        if(intent instanceof PayReturnIntent) {
            PayReturnIntent result = (PayReturnIntent)intent;
            if(2 == requestCode && result.launchFailed) {
                if(((CheckStandIntentData)intentData).directPay) {
                    startPayResult(result.code, result.paymentResult, result.message, result.channel);
                } else {
                    handlePayFailure(result.message, result.channel);
                }
            } else if(2 != requestCode && ! result.isFinished()) {
                if(0 == requestCode) {
                    startPayResult(result.code, result.paymentResult, result.message, result.channel);
                } else if(1 == requestCode) {
                    loadEcardInfo();
                }
            } else {
                // For user type 2 with result code 0 or 2, the stored pay record of this game is
                // flagged as paid; it is saved only when the flag changes.
                if(null != user && 2 == user.type && (result.code == 0 || 2 == result.code)) {
                    AccountDataManager accountDataManager = new AccountDataManager(activity, ((CheckStandIntentData)intentData).getGameId());
                    PayRecord record = accountDataManager.payRecords().get();
                    if(record != null && !record.paid) {
                        record.paid = true;
                        accountDataManager.payRecords().save(record);
                    }
                }
                notifyPayResult(result);
            }
        }
    }

    /**
     * A designated channel is launched with the designated flag, and polling starts unless it is a
     * QR channel. A non-designated QR channel only starts polling, with no launch here. One-step
     * applies only to alipay or epay channels marked one-step, and only alipay sets
     * STATE_SELECTOR_ALIPAY_ONE_STEP, so an epay one-step launch keeps the current state.
     */
    protected void startChannelPay(final OrderInit.PayChannel channel, boolean isDesignated) {

        final PayChannelCallback payCallback = createPayCallback(channel);

        if(isDesignated) {
            launchPayChannel(((CheckStandIntentData)intentData).orderId, order.productName, channel, true, payCallback);

            if(!PayChannelHelper.isQrChannel(channel.type)) {
                startPolling();
            }
            return;
        } else if(PayChannelHelper.isQrChannel(channel.type)) {
            startPolling();
            return;
        }
        boolean isOneStep = channel.isOneStep() && PayChannelHelper.isAlipayOrEpay(channel.type);
        if(isOneStep) {
            if("alipay".equals(channel.type)){
                state.setState(CheckStandState.STATE_SELECTOR_ALIPAY_ONE_STEP);
            }
            launchOneStepPay(((CheckStandIntentData)intentData).orderId, channel, payCallback);
        } else {
            launchPayChannel(((CheckStandIntentData)intentData).orderId, order.productName, channel, false, payCallback);
        }

        // Every non-designated, non-QR launch starts polling after the launch call.
        startPolling();
    }

    protected String formatAmount(String price) {
        // Prefixes the localized currency unit, e.g. the unit string followed by "6.00".
        return PluginHolder.getString(activity, R.string.netease_mpay__price_unit_rmb) + price;
    }

    protected String getOrderId() {
        // Returns null until the order has loaded.
        return order != null ? order.productName : null;
    }

    /**
     * The manager, state holder, poller and executor are all created before loadOrderInit, because
     * its success path attaches the poller and sets the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payManager = new AccountDataManager(activity, ((CheckStandIntentData)intentData).getGameId());

        state = new CheckStandStateHolder();

        payProcessor = new OrderStatusPoller(activity, ((CheckStandIntentData)intentData), new OrderStatusPoller.ResultListener() {
            @Override
            public void onResult(int status, PaymentResult result, String msg) {
                // Poll results that arrive before the order has loaded are dropped.
                if(order == null) {
                    return;
                }
                // Builds a channel with an empty type that only carries the order amounts;
                // actualAmount is replaced by priceInfo's value when that value is non-empty.
                OrderInit.PayChannel channel = new OrderInit.PayChannel();
                channel.type = "";
                channel.originalAmount = order.originalAmount;
                channel.actualAmount = order.actualAmount;

                if(priceInfo != null  && !TextUtils.isEmpty(priceInfo.actualAmount)) {
                    channel.actualAmount = priceInfo.actualAmount;
                }

                startPayResult(status, result, msg, channel);
            }
        }, new OrderStatusPoller.ErrorHandler() {
            @Override
            public void onError(RequestCallback.LoginError error, String msg, boolean autoLogin, ErrorActionCallback callback) {
                // Polling errors go through the activity's own handling, with the poller's
                // callback passed along.
                CheckStandActivity.this.handlePollingError(error, msg, autoLogin, callback);
            }
        });

        mainExecutor = new MainThreadExecutor(activity);

        loadOrderInit();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the session registered when the order loaded.
        PaySession.getInstance().clear();
    }

    @Override
    void onBack() {
        queryOrderStatus();
    }

    @Override
    void onClose() {
        queryOrderStatus();
    }

    /**
     * Called after loadEcardInfo writes refreshed data into the order's ecard channel.
     */
    protected abstract void onEcardLoaded();

    protected void onOrderLoaded() {}

    /**
     * Holds the single current state; every predicate is a plain comparison against it, and
     * setState logs each change.
     */
    protected static class CheckStandStateHolder {
        private CheckStandState state;

        void setState(CheckStandState state) {
            Logger.debug("CheckStandState.setState: " + state);
            this.state = state;
        }

        boolean isDesignated() {
            return state == CheckStandState.STATE_DESIGNATED;
        }

        boolean isGuideAlipayOneStep() {
            return state == CheckStandState.STATE_GUIDE_ALIPAY_ONE_STEP;
        }

        boolean isGuideAny() {
            return isGuideAlipay() || isGuideEpay();
        }

        boolean isGuideAlipay() {
            return state == CheckStandState.STATE_GUIDE_ALIPAY;
        }

        boolean isGuideEpay() { return state == CheckStandState.STATE_GUIDE_EPAY;}

        boolean isSelector() {
            return state == CheckStandState.STATE_SELECTOR;
        }

        boolean isSelectorAlipayOneStep() {
            return state == CheckStandState.STATE_SELECTOR_ALIPAY_ONE_STEP;
        }

        /**
         * True for either Alipay one-step state, the guide dialog or the selector launch.
         */
        boolean isOneStepState() {
            return isGuideAlipayOneStep() || isSelectorAlipayOneStep();
        }

        boolean isComplete() {
            return state == CheckStandState.STATE_COMPLETE;
        }
    }

    /**
     * Checkout paths, set by selectPayChannel, the guide dialogs, startChannelPay and
     * startPayResult.
     */
    protected enum CheckStandState {
        STATE_INIT,
        STATE_DESIGNATED,
        STATE_GUIDE_ALIPAY_ONE_STEP,
        STATE_GUIDE_ALIPAY,
        STATE_GUIDE_EPAY,
        STATE_SELECTOR,
        STATE_SELECTOR_ALIPAY_ONE_STEP,
        STATE_COMPLETE,
    }
}
