/*
 * Tests of the account-binding check that runs between the checkout and the cashier. checkout
 * starts the harness with the epay account's last field set to the given value and a qconfig that
 * turns on the bindAccountDemotion tips, loads that config, then logs in and pays through the epay
 * channel. With unbound the tips dialog shows, and confirming it returns to MpayActivity with the
 * same text as a toast; with skip the pay goes on to PayingActivity.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.example.Example;
import com.netease.mpayserver.MpayServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The URS account-binding check that runs before the cashier (route queryAccountBind). */
@RunWith(RobolectricTestRunner.class)
public class BindUrsInfoQueryActionTest {
    private final Example ex = new Example();

    private void checkout(String urs) throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer,com.netease.epayserver.EpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:P\","
                + "\"sys.epay.accounts\":\"a2001:135790:3.00:招商银行储蓄卡(8821):" + urs + "\",\"sys.epay.market\":\"\","
                + "\"sys.epay.qconfig\":\"{\\\"bindAccountDemotion\\\":{\\\"payDemotionTips\\\":true,\\\"payDemotionTipsMsg\\\":\\\"绑定升级中\\\"}}\","
                + "\"sys.epay.server.url\":\"${EpayServer}\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        // Loads the qconfig before the pay route runs; the completion callback does nothing.
        ConfigQuery.getInstance().load(() -> { });
        step("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
        step("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
        String orderId = MpayServer.createOrder("g10001", "a2001", "60钻石", "6.00", "epay,tenpay");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        step("{\"ui\":\"click\",\"text\":\"示例支付\",\"ms\":2000}");
    }

    private void step(String cmd) throws Exception {
        JSONObject json = new JSONObject(cmd);
        ex.command(json.put("ms", json.optInt("ms", 1000)));
        // Runs the main looper's pending tasks after each command, so the screen asserted next is
        // in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnboundAccountGetsTheDemotionTipsAndThePayEnds() throws Exception {
        checkout("unbound");
        assertEquals("CommonEntranceActivity", ex.top().getClass().getSimpleName());
        assertNotNull("the tips", ex.find(new JSONObject().put("text", "绑定升级中")));
        step("{\"ui\":\"click\",\"text\":\"确定\",\"ms\":1500}");
        assertEquals("back on the checkout's selector", "MpayActivity", ex.top().getClass().getSimpleName());
        // The tips text comes back as a toast after the dialog closes.
        assertEquals("绑定升级中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnboundAccountAllowedToPayGoesOnToTheCashier() throws Exception {
        checkout("skip");
        assertEquals("PayingActivity", ex.top().getClass().getSimpleName());
    }
}
