/*
 * Holds a checkout's order read from the server's "order" object. parse fills the order's fields
 * and builds one PayChannel per entry of its channel list, and the lookup methods find or drop a
 * channel by its type string. The channel list keeps the server's order, and findChannel and
 * removeChannel each act on the first match only.
 */
package com.netease.mpay.server.response;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An order as the checkout loads it: product, prices, whether it is paid, the channels it may be
 * paid with, and the guides the server asks for.
 */
public class OrderInit extends BaseResp2 {
    public String gameId;
    public String orderId;
    public String productName;
    public String originalAmount;
    public String actualAmount;
    public boolean paid;
    public String lastPayType;
    public boolean showLastPayIcon;
    public String guideChannel;
    public boolean alipayOneStepGuide;
    public final ArrayList<PayChannel> channels = new ArrayList<>();

    public static OrderInit parse(JSONObject json) {
        JSONObject o = json.optJSONObject("order");
        OrderInit order = new OrderInit();
        // Without an "order" object the result is an empty order, with null fields, no channels
        // and paid set to false.
        if (o == null) {
            return order;
        }
        // Each missing field reads as an empty string or false; gameId is never set here.
        order.orderId = o.optString("id");
        order.productName = o.optString("product_name");
        order.originalAmount = o.optString("original_amount");
        order.actualAmount = o.optString("actual_amount");
        order.paid = o.optBoolean("paid");
        order.lastPayType = o.optString("last_pay_type");
        order.showLastPayIcon = o.optBoolean("show_last_pay_icon");
        order.guideChannel = o.optString("guide_channel");
        order.alipayOneStepGuide = o.optBoolean("alipay_one_step_guide");
        JSONArray list = o.optJSONArray("channels");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject c = list.optJSONObject(i);
            PayChannel channel = new PayChannel();
            channel.type = c.optString("type");
            channel.name = c.optString("name");
            channel.iconUrl = c.optString("icon_url");
            // A channel without its own prices takes the order's; for example, an order with
            // original_amount "6.00" and a channel with none gives the channel "6.00".
            channel.originalAmount = c.optString("original_amount", order.originalAmount);
            channel.actualAmount = c.optString("actual_amount", order.actualAmount);
            channel.oneStep = c.optBoolean("one_step");
            channel.supportSwitchAccount = c.optBoolean("support_switch_account");
            order.channels.add(channel);
        }
        return order;
    }

    /** The status query of the order (the same for every channel). */
    public static String getQueryPath(Context context, PayChannel channel) {
        // Every channel maps to the same path; neither the context nor the channel is read.
        return "/api/pay/order/status";
    }

    public boolean isPaid() {
        return paid;
    }

    public PayChannel getChannel(String type) {
        return findChannel(type);
    }

    public PayChannel findChannel(String type) {
        for (PayChannel channel : channels) {
            // TextUtils.equals treats two nulls as equal, so a null type matches a channel whose
            // type is null.
            if (TextUtils.equals(channel.type, type)) {
                return channel;
            }
        }
        return null;
    }

    /** True when the order offered the channel. */
    public boolean removeChannel(String type) {
        for (Iterator<PayChannel> it = channels.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().type, type)) {
                // Only the first match is removed. Removing through the iterator keeps the loop
                // from a concurrent-modification failure.
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** One way to pay the order, with its price. */
    public static class PayChannel {
        public String type;
        public String name;
        public String iconUrl;
        public String originalAmount;
        public String actualAmount;
        public boolean oneStep;
        public boolean supportSwitchAccount;
        public boolean designated;
        /**
         * -1 marks a channel type that is not yet set; parse leaves channelType, accessKey and
         * signature unset.
         */
        public int channelType = -1;
        public String accessKey;
        public String signature;

        /** The game named this channel for a direct pay: it opens its deposit screen. */
        public void markDesignated() {
            designated = true;
        }

        public boolean isOneStep() {
            return oneStep;
        }

        public String getAmount() {
            // The actual price wins unless it is null or empty; for example, actual "" with
            // original "6.00" gives "6.00".
            return TextUtils.isEmpty(actualAmount) ? originalAmount : actualAmount;
        }

        public int getDefaultIcon() {
            return R.drawable.netease_mpay__img_src_icon_netease;
        }
    }
}
