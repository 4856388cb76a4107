/*
 * Walks the checkout flow against the MpayServer stubs. login sets up the game, logs a2001 in
 * through the bridge and has the server create an unpaid order limited to the given channels. Each
 * test then opens pay on an order and checks the channel screen and the final onPayFinish reply.
 * Replies are cleared after login and never by step, so lastReply is the latest answer since then.
 * An order counts as paid through MpayServer.markPaid or PayChannelStandIn.answerPaidForTest. The
 * last test checks PayChannelHelper's static mappings without any screen.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.example.Example;
import com.netease.mpay.billing.PayChannelStandIn;
import com.netease.mpay.pay.PaySession;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpayserver.MpayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class MpayCheckoutTest {
    private final Example ex = new Example();
    /**
     * Set by login; the order that most tests pay.
     */
    private String orderId;

    /** The game is set up, its user logged in, and its server made an order (unpaid). */
    private void login(String channels) throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:Player2001\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        step("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
        step("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
        // channels is a comma-separated list of the channel types the order may use.
        orderId = MpayServer.createOrder("g10001", "a2001", "60钻石", "6.00", channels);
        // Drops the login's replies so that lastReply can only give a pay answer.
        ex.replies.clear();
    }

    private void step(String cmd) throws Exception {
        JSONObject json = new JSONObject(cmd);
        // ms defaults to 800 here, and step neither clears the replies nor waits for one.
        ex.command(json.put("ms", json.optInt("ms", 800)));
    }

    private String lastReply() {
        return ex.replies.isEmpty() ? "" : ex.replies.get(ex.replies.size() - 1);
    }

    private boolean shows(String text) throws Exception {
        return ex.find(new JSONObject().put("text", text)) != null;
    }

    @After
    public void unpaidAgain() {
        // The paid answer is static, so it goes back to false after each test; otherwise a later
        // test's channel would report payment at once.
        PayChannelStandIn.answerPaidForTest(false);
    }

    @Test
    public void checkoutOffersSupportedChannelsAndTheGameGetsTheChannelsCancel() throws Exception {
        login("alipay,weixinpay,tenpay");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        assertTrue(shows("60钻石") && shows("微信支付") && shows("财付通"));
        // A channel the order lists can still be left off the screen.
        assertFalse("no Alipay SDK in the app", shows("支付宝"));

        step("{\"ui\":\"click\",\"text\":\"财付通\",\"ms\":1500}");
        assertEquals("BaseActivity", ex.top().getClass().getSimpleName());
        step("{\"ui\":\"wait\",\"ms\":3500}");
        // After 3.5 s the unpaid order has produced no reply and the channel screen is still up,
        // so payment is still being polled.
        assertEquals("the unpaid order is polled on", "", lastReply());
        assertEquals("BaseActivity", ex.top().getClass().getSimpleName());
        step("{\"ui\":\"back\",\"ms\":1500}");
        // Going back from the channel screen cancels, with result code 4, USER_CANCEL.
        assertEquals("onPayFinish " + orderId + " 4 USER_CANCEL 支付已取消", lastReply());
    }

    @Test
    public void theOrderIsPaidOnlyWhenTheTestSaysSo() throws Exception {
        login("tenpay");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        step("{\"ui\":\"click\",\"text\":\"财付通\",\"ms\":1500}");
        // The order is marked paid while the channel screen polls, so the next wait ends in code
        // 0, SUCCESS.
        MpayServer.markPaid(orderId);
        step("{\"ui\":\"wait\",\"ms\":3500}");
        assertEquals("onPayFinish " + orderId + " 0 SUCCESS 支付成功", lastReply());

        ex.replies.clear();
        String second = MpayServer.createOrder("g10001", "a2001", "60钻石", "6.00", "tenpay");
        PayChannelStandIn.answerPaidForTest(true);
        step("{\"mpay\":\"pay\",\"orderId\":\"" + second + "\",\"ms\":1500}");
        step("{\"ui\":\"click\",\"text\":\"财付通\",\"ms\":1500}");
        // With answerPaidForTest(true) the channel itself reports payment and the message is
        // empty, hence the trailing space.
        assertEquals("onPayFinish " + second + " 0 SUCCESS ", lastReply());
    }

    @Test
    public void backOnTheSelectorCancelsAnUnpaidOrder() throws Exception {
        login("weixinpay,tenpay");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        step("{\"ui\":\"back\",\"ms\":1500}");
        assertEquals("onPayFinish " + orderId + " 4 USER_CANCEL 支付已取消", lastReply());
    }

    @Test
    public void anEndedLoginLogsOutAndAnUnknownOrderShowsTheServersError() throws Exception {
        login("tenpay");
        step("{\"mpay\":\"pay\",\"orderId\":\"o9999\",\"ms\":1500}");
        // The error for an unknown order is shown in a dialog and reaches the game only after its
        // button is clicked, as code 1, ORDER_ERROR.
        assertTrue(shows("订单不存在"));
        step("{\"ui\":\"click\",\"text\":\"确定\",\"ms\":1500}");
        assertEquals("onPayFinish o9999 1 ORDER_ERROR 订单不存在", lastReply());

        // With a2001's tokens expired, the pay request ends the login: code 3, USER_LOGOUT.
        MpayServer.expireTokens("a2001");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        assertEquals("onPayFinish " + orderId + " 3 USER_LOGOUT 登录已过期，请重新登录", lastReply());
    }

    @Test
    public void anECardRequestThatComesBackUnfinishedRefreshesTheECardsDataOnce() throws Exception {
        login("tenpay,ecard");
        String free = MpayServer.createOrder("g10001", "a2001", "体验礼包", "0.00", "tenpay,ecard");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + free + "\",\"ms\":1500}");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Stdout is captured during the click so the logged request lines can be counted, and the
        // finally block restores it even if the step throws.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            step("{\"ui\":\"click\",\"text\":\"一卡通\",\"ms\":2000}");
        } finally {
            System.setOut(out);
        }
        String requests = log.toString("UTF-8");
        // Each count is the number of split pieces minus one. split drops trailing empty strings,
        // so a marker at the very end of the log would be counted one short. One ecard screen, one
        // session refresh and one new channel request are expected.
        assertEquals("the stand-in can't take a zero amount", 1, requests.split("\\[billing] EcardActivity").length - 1);
        assertEquals(1, requests.split("/pay/session/refresh").length - 1);
        assertEquals("the selector shown anew", 1, requests.split("/pay/order/channels").length - 1);
        OrderInit.PayChannel ecard = PaySession.getInstance().getOrder().findChannel("ecard");
        // ecard is second in "tenpay,ecard", and its channelType is 2.
        assertEquals("its place among the order's channels", 2, ecard.channelType);
        assertEquals("ak-a2001", ecard.accessKey);
    }

    @Test
    public void channelTypesMapToTheirScreensAndSupportFollowsWhatTheAppCarries() {
        // Passing true picks the deposit screen for the same channel type, and an unknown type
        // maps to null.
        assertEquals(ActivityLauncher.LaunchTarget.McardActivity, PayChannelHelper.resolveActivity("mobilecard", false));
        assertEquals(ActivityLauncher.LaunchTarget.McardDepositActivity, PayChannelHelper.resolveActivity("mobilecard", true));
        assertEquals(ActivityLauncher.LaunchTarget.EcardDepositActivity, PayChannelHelper.resolveActivity("ecard", true));
        assertEquals(ActivityLauncher.LaunchTarget.PayChannelQrCodeActivity, PayChannelHelper.resolveActivity("douyinpayqr", false));
        assertEquals(ActivityLauncher.LaunchTarget.EpayActivity, PayChannelHelper.resolveActivity("epay", false));
        assertNull(PayChannelHelper.resolveActivity("paypal", false));

        // These checks pass a null first argument and still get an answer, while a null channel is
        // unsupported.
        assertTrue(PayChannelHelper.isChannelSupported(null, "tenpay"));
        assertFalse("no Alipay SDK", PayChannelHelper.isChannelSupported(null, "huabei"));
        assertTrue("the pay SDK's card part is in the build", PayChannelHelper.isChannelSupported(null, "bankcard"));
        assertTrue("the video app's open SDK is", PayChannelHelper.isChannelSupported(null, "douyinpay"));
        assertFalse("not a cloud game", PayChannelHelper.isChannelSupported(null, "tiktokpay_v2"));
        assertFalse(PayChannelHelper.isChannelSupported(null, null));
        assertTrue(PayChannelHelper.isAlipayOrEpay("alipay"));
        assertTrue("the cashier is in the build", PayChannelHelper.isAlipayOrEpay("epay"));
        assertNotNull(ActivityLauncher.LaunchTarget.valueOf("DefaultPayActivity"));
    }
}
