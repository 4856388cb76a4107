/*
 * Polls one order's status on the main thread: start schedules the first query one interval later,
 * and each answer that is neither paid nor cancelled schedules the next, so at most one query is
 * in flight at a time. Every step shares the running flag; stop clears it and drops the pending
 * poll, and each callback checks it, so an answer that arrives after stop is ignored. Every ending
 * path goes through end, which stops before telling the listener.
 */
package com.netease.mpay.pay.polling;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.PaymentResult;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.CheckStandIntentData;
import com.netease.mpay.pay.PayStatus;
import com.netease.mpay.pay.activity.ErrorActionCallback;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.server.response.OrderStatusResp;
import com.netease.mpay.task.request.OrderStatusQuery;

/**
 * Asks the server for the order's status at each interval until it ends: paid (processing while
 * it is still being delivered) or cancelled goes to the listener; an unpaid order is asked again.
 * A failed query goes to the error handler, whose choice stops or goes on.
 */
public class OrderStatusPoller {
    private final Activity activity;
    private final CheckStandIntentData data;
    private final ResultListener listener;
    private final ErrorHandler errorHandler;
    /**
     * Bound to the main looper, so polls and their rescheduling run on the main thread whatever
     * thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval;
    private boolean running;

    public interface ResultListener {
        void onResult(int status, PaymentResult result, String msg);
    }

    public interface ErrorHandler {
        void onError(RequestCallback.LoginError error, String msg, boolean autoLogin, ErrorActionCallback callback);
    }

    public OrderStatusPoller(Activity activity, CheckStandIntentData data, ResultListener listener, ErrorHandler errorHandler) {
        this.activity = activity;
        this.data = data;
        this.listener = listener;
        this.errorHandler = errorHandler;
    }

    /**
     * Calling start while already running only changes the interval that the next scheduled poll
     * uses; it does not queue a second chain.
     */
    public void start(long intervalMs) {
        interval = intervalMs;
        if (!running) {
            running = true;
            next();
        }
    }

    public void stop() {
        running = false;
        // Removing every pending message cancels a scheduled poll; a query already sent is not
        // cancelled, but its callback sees running false and returns.
        handler.removeCallbacksAndMessages(null);
    }

    private void next() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, interval);
    }

    private void poll() {
        if (!running) {
            return;
        }
        new OrderStatusQuery.StatusRequest(activity, data.getGameId(), OrderInit.getQueryPath(activity, null), data.getUserId(),
                data.token, data.orderId, new RequestCallback<OrderStatusResp>() {
            @Override
            public void onSuccess(OrderStatusResp status) {
                if (!running) {
                    return;
                }
                // An unpaid or other state asks again after the same interval, e.g. an interval of
                // 3000 sends a new query three seconds after each unpaid answer.
                if (status.isSuccess() || status.isCancelled()) {
                    deliver(status);
                } else {
                    next();
                }
            }

            @Override
            public void onFailure(final LoginError error, final String msg) {
                if (!running) {
                    return;
                }
                // The third argument is true only for an expired login. The handler picks one
                // action: retry reschedules without ending, and each of the other three ends with
                // its own status and result.
                errorHandler.onError(error, msg, error == LoginError.ERR_LOGIN_EXPIRED, new ErrorActionCallback() {
                    @Override
                    public void onError() {
                        end(PayStatus.FAILED, PaymentResult.ORDER_ERROR, msg);
                    }

                    @Override
                    public void onRetry() {
                        next();
                    }

                    @Override
                    public void onCancel() {
                        end(PayStatus.CANCEL, PaymentResult.USER_CANCEL, msg);
                    }

                    @Override
                    public void onLogout() {
                        end(PayStatus.LOGOUT, PaymentResult.USER_LOGOUT, msg);
                    }
                });
            }
        }).execute();
    }

    /** The order's end state, from a poll or a single query: the polling stops. */
    public void deliver(OrderStatusResp status) {
        // Success wins over cancel, and any status that is not success is reported as a cancel
        // here; a paid order still being delivered gives PROCESSING with result SUCCESS.
        if (status.isSuccess()) {
            end(status.isProcessing() ? PayStatus.PROCESSING : PayStatus.SUCCESS, PaymentResult.SUCCESS, status.message);
        } else {
            end(PayStatus.CANCEL, PaymentResult.USER_CANCEL, status.message);
        }
    }

    private void end(int status, PaymentResult result, String msg) {
        // Stopping first means running is already false when the listener runs, so a listener that
        // calls start begins a fresh chain.
        stop();
        listener.onResult(status, result, msg);
    }
}
