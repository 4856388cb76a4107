/*
 * A process-wide singleton holding the open checkout's order and its status poller. attach sets
 * both at once and clear drops both. Every accessor locks the instance, so no reader sees one
 * field written by attach and the other not yet.
 */
package com.netease.mpay.pay;

import com.netease.mpay.pay.polling.OrderStatusPoller;
import com.netease.mpay.server.response.OrderInit;

/**
 * The checkout that is open: its order and the poller of its status.
 */
public class PaySession {
    private static final PaySession INSTANCE = new PaySession();
    private OrderInit order;
    private OrderStatusPoller poller;

    public static PaySession getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(OrderInit order, OrderStatusPoller poller) {
        this.order = order;
        this.poller = poller;
    }

    public synchronized OrderInit getOrder() {
        return order;
    }

    public synchronized OrderStatusPoller getPoller() {
        return poller;
    }

    /**
     * After this, both getters return null until the next attach.
     */
    public synchronized void clear() {
        order = null;
        poller = null;
    }
}
