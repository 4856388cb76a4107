/*
 * Tests the cashier, PayingActivity, through the Example harness with stubbed servers. checkout
 * merges per-test properties over the defaults, loads the remote config, inits and logs in.
 * cashier then creates a fresh order and clears the recorded replies, so lastReply only ever sees
 * this order's callbacks. The flow tests cover account switching, password errors, the second-pay
 * guide, the retain dialog and the game's cancel reply, while the other tests build the fragments
 * or call verifyPage directly. Unlike the password-free test, step here does not idle the main
 * looper; tests that need posted work to run idle it themselves. unpaidAgain resets the paid flag
 * and the properties the tests set.
 */
package com.netease.epay.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base_pay.model.PayMethodInfo;
import com.netease.epay.sdk.base_pay.model.SecondPayInfo;
import com.netease.epay.sdk.pay.presenter.EpayPayActvPresenter;
import com.netease.epay.sdk.pay.ui.PayEbankFragment;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.PayFingerFragment;
import com.netease.epay.sdk.pay.ui.PayPwdFragment;
import com.netease.epay.sdk.pay.ui.PayRetainDialogFragment;
import com.netease.epay.sdk.pay.ui.SecondPayGuideFragment;
import com.netease.epay.sdk.pay.ui.PayShortyFragment;
import com.netease.epay.sdk.pay.ui.PaySmsFragment;
import com.netease.epay.sdk.pay.ui.PayValidateFreeFragment;
import com.netease.epayserver.EpayServer;
import com.netease.example.Example;
import com.netease.mpayserver.MpayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EpayCashierTest {
    private final Example ex = new Example();
    /**
     * orderId is set by each cashier call and read by leave and by the reply assertions, so it
     * always holds the latest order.
     */
    private String orderId;

    /** The user a2001 with a second account a2001b, the order's switch allowed, the automatic switch on. */
    private static final String SWITCH = "{\"sys.epay.accounts\":\"a2001:135790:3.00:招商银行储蓄卡(8821),a2001b:246810:80.00:建设银行储蓄卡(3306)::a2001\","
            + "\"sys.mpay.epaySwitchAccount\":\"true\",\"sys.epay.qconfig\":\"{\\\"switchAccount\\\":{\\\"enableQuickSwitch\\\":true}}\"}";

    private void checkout() throws Exception {
        checkout("{}");
    }

    /** The checkout with the props over the usual ones. */
    private void checkout(String props) throws Exception {
        JSONObject all = new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer,com.netease.epayserver.EpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:P\","
                + "\"sys.epay.accounts\":\"a2001:135790:3.00:招商银行储蓄卡(8821)\",\"sys.epay.market\":\"\","
                + "\"sys.epay.server.url\":\"${EpayServer}\",\"MPAY_SERVER\":\"${MpayServer}\"}");
        // jsonPutAll lays props over the defaults, so SWITCH's sys.epay.accounts replaces the
        // single-account default instead of adding to it.
        com.netease.epay.sdk.base.util.LogicUtil.jsonPutAll(all, new JSONObject(props));
        ex.start(all);
        ConfigQuery.getInstance().load(() -> { });
        ex.settle(800);
        step("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
        step("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
        // Init and login run once per checkout; a test may call cashier again later for a second
        // order under the same login.
        cashier();
    }

    private void cashier() throws Exception {
        // The order costs 6.00 and allows epay and tenpay; a new order per cashier keeps a cancel
        // reply from matching an earlier order.
        orderId = MpayServer.createOrder("g10001", "a2001", "60钻石", "6.00", "epay,tenpay");
        // Replies are cleared before pay, so the reply assertions see nothing from an earlier
        // order in the same test.
        ex.replies.clear();
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        step("{\"ui\":\"click\",\"text\":\"示例支付\",\"ms\":2000}");
    }

    private void step(String cmd) throws Exception {
        JSONObject json = new JSONObject(cmd);
        ex.command(json.put("ms", json.optInt("ms", 1000)));
    }

    private boolean shows(String text) throws Exception {
        return ex.find(new JSONObject().put("text", text)) != null;
    }

    private String lastReply() {
        // Returning "" when nothing has been replied lets a test assert that the game has heard
        // nothing yet.
        return ex.replies.isEmpty() ? "" : ex.replies.get(ex.replies.size() - 1);
    }

    private String account() throws Exception {
        return ((TextView) ex.find(new JSONObject().put("id", "tv_current_account"))).getText().toString();
    }

    /** Back, leave in the retain dialog, back on the selector: the game gets the cancel. */
    private void leave() throws Exception {
        // back, then btn_left in the retain dialog, lands on the selector (MpayActivity), and back
        // there sends the cancel with code 4 USER_CANCEL.
        step("{\"ui\":\"back\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_left\",\"ms\":2000}");
        step("{\"ui\":\"back\",\"ms\":1500}");
        assertEquals("onPayFinish " + orderId + " 4 USER_CANCEL 支付已取消", lastReply());
    }

    @After
    public void unpaidAgain() {
        // Every test ends unpaid, whatever it set.
        EpayServer.answerPaidForTest(false);
        System.clearProperty("epay.qconfig");
        System.clearProperty("epay.switchRefused");
        System.clearProperty("mpay.epaySwitchAccount");
    }

    @Test
    public void theAccountRowSwitchesToAnotherAccountAndANewCashierSwitchesToTheLastPayingOneByItself() throws Exception {
        checkout(SWITCH);
        // No account has paid yet, so the cashier keeps a2001 and does not switch by itself.
        assertEquals("no account paid yet: no automatic switch", "a2001", account());
        assertTrue(shows("招商银行储蓄卡(8821)") && shows("可切换到你的其他支付账户"));
        step("{\"ui\":\"click\",\"id\":\"tv_switch_account_arrow\",\"ms\":1500}");
        // In the switch list, ● marks the current account and ○ the other.
        assertTrue("the history's accounts", shows("● a2001") && shows("○ a2001b"));
        step("{\"ui\":\"click\",\"text\":\"○ a2001b\",\"ms\":2000}");
        assertEquals("the home page again, for it", "a2001b", account());
        assertTrue(shows("建设银行储蓄卡(3306)"));
        // 246810 is a2001b's password; the stub still answers unpaid, so the card's failure guide
        // shows.
        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"246810\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2000}");
        assertTrue("its password, its card's failure", shows("银行卡支付失败"));
        step("{\"ui\":\"click\",\"id\":\"iv_frag_close_c\"}");
        leave();

        cashier();
        // The account that last tried to pay, a2001b, is chosen automatically for the next order
        // because quick switch is enabled.
        assertEquals("the new cashier switched to the last paying account", "a2001b", account());
        assertTrue(shows("建设银行储蓄卡(3306)"));
        leave();
    }

    @Test
    public void aSwitchTheServerDoesNotPermitLeavesTheAccountAndTheUrsLoginProtectionHidesTheSwitch() throws Exception {
        // switchRefused names a2001, so the server does not permit switching away from it.
        checkout(new JSONObject(SWITCH).put("sys.epay.switchRefused", "a2001").toString());
        step("{\"ui\":\"click\",\"id\":\"tv_switch_account_arrow\",\"ms\":1500}");
        step("{\"ui\":\"click\",\"text\":\"○ a2001b\",\"ms\":2000}");
        assertEquals("当前账户暂不支持切换", ShadowToast.getTextOfLatestToast());
        assertEquals("a2001", account());
        leave();

        // ursLoginProtected comes from the reloaded config and hides the switch arrow on the next
        // cashier, which stays on a2001.
        System.setProperty("epay.qconfig", "{\"dependencyGovern\":{\"ursLoginProtected\":true}}");
        ConfigQuery.getInstance().load(() -> { });
        ex.settle(800);
        cashier();
        assertEquals("a2001", account());
        assertFalse(ex.find(new JSONObject().put("id", "tv_switch_account_arrow")).isShown());
        leave();
    }

    @Test
    public void theCashierPaysNothingAndTheGameGetsTheUsersExit() throws Exception {
        checkout();
        assertEquals("PayingActivity", ex.top().getClass().getSimpleName());
        assertTrue(shows("招商银行储蓄卡(8821)") && shows("请输入支付密码"));

        // With no password typed, the page rejects the submit with its own toast and makes no
        // server call.
        step("{\"ui\":\"click\",\"id\":\"btn_done\"}");
        assertEquals("the page's own check", "请输入6位数字支付密码", ShadowToast.getTextOfLatestToast());
        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"111111\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2000}");
        assertEquals("the server's text", "支付密码错误，请重新输入", ShadowToast.getTextOfLatestToast());

        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"135790\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2000}");
        // The right password still ends unpaid, so the second-pay guide offers adding a card or
        // another method.
        assertTrue("the second-pay guide", shows("银行卡支付失败") && shows("添卡支付") && shows("其他方式支付"));
        step("{\"ui\":\"click\",\"text\":\"其他方式支付\"}");
        // The list shows the 3.00 balance from the accounts property, unselected.
        assertTrue("the pay methods", shows("选择付款方式") && shows("○ 账户余额（¥3.00）"));
        step("{\"ui\":\"back\"}");
        // Back from the method list returns to the chosen card's confirm page, not to the retain
        // dialog.
        assertTrue("back on the chosen card's page", shows("确认支付"));

        step("{\"ui\":\"back\"}");
        assertTrue("the retain dialog", shows("放弃支付") && shows("继续支付"));
        // Nothing is replied to the game until the user actually leaves.
        assertEquals("", lastReply());
        step("{\"ui\":\"click\",\"id\":\"btn_left\",\"ms\":2000}");
        assertEquals("the checkout's selector again", "MpayActivity", ex.top().getClass().getSimpleName());
        step("{\"ui\":\"back\",\"ms\":1500}");
        assertEquals("onPayFinish " + orderId + " 4 USER_CANCEL 支付已取消", lastReply());
    }

    @Test
    public void theSecondPayGuideShowsAgainAfterARotation() {
        SecondPayInfo info = new SecondPayInfo();
        info.failReason = "银行卡支付失败";
        info.secondPayGuideMsg = "请更换付款方式";
        org.robolectric.android.controller.ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The guide is shown on a bare FragmentActivity, so only the fragment's own saved state
        // can survive the recreate.
        SecondPayGuideFragment.newInstance(info).showNow(screen.get().getSupportFragmentManager(), "guide");
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SecondPayGuideFragment again = (SecondPayGuideFragment) screen.get().getSupportFragmentManager().findFragmentByTag("guide");
        // The rebuilt dialog must still carry failReason as its title, which means its
        // SecondPayInfo was kept across the recreate.
        assertEquals("银行卡支付失败", ((TextView) again.getDialog().findViewById(R.id.tv_titlemsg_title)).getText().toString());
    }

    @Test
    public void onlyTheTestMakesThePayServerAnswerPaid() throws Exception {
        // The paid flag is set before checkout, so the first correct submit succeeds.
        EpayServer.answerPaidForTest(true);
        checkout();
        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"135790\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2000}");
        assertFalse(ex.top().getClass().getSimpleName().equals("PayingActivity"));
        // After the cashier closes, the 3500 ms wait lets the success reach the game as code 0
        // SUCCESS.
        step("{\"ui\":\"wait\",\"ms\":3500}");
        assertEquals("onPayFinish " + orderId + " 0 SUCCESS 支付成功", lastReply());
    }

    @Test
    public void theVerifyPageFollowsTheServersAnswerAndTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        PayMethodInfo card = new PayMethodInfo();
        card.type = "quickpay";
        // verifyPage picks the page from the server's verify type and the card type: SHORT_PWD,
        // PWD, SMS and NONE each map to their own fragment for a quickpay card.
        assertTrue(EpayPayActvPresenter.verifyPage(context, "SHORT_PWD", card) instanceof PayShortyFragment);
        assertTrue(EpayPayActvPresenter.verifyPage(context, "PWD", card) instanceof PayPwdFragment);
        assertTrue(EpayPayActvPresenter.verifyPage(context, "SMS", card) instanceof PaySmsFragment);
        assertTrue(EpayPayActvPresenter.verifyPage(context, "NONE", card) instanceof PayValidateFreeFragment);
        // Without fingerprint hardware, FINGERPRINT falls back to the short-password page.
        assertTrue("no fingerprint hardware", EpayPayActvPresenter.verifyPage(context, "FINGERPRINT", card) instanceof PayShortyFragment);
        ((org.robolectric.shadows.ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(context.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        assertTrue(EpayPayActvPresenter.verifyPage(context, "FINGERPRINT", card) instanceof PayFingerFragment);
        card.type = "ebank";
        // An ebank card gets the ebank page even when the server asks for SHORT_PWD.
        assertTrue(EpayPayActvPresenter.verifyPage(context, "SHORT_PWD", card) instanceof PayEbankFragment);
    }

    @Test
    public void theFingerprintPageStopsListeningWhenLeft() throws Exception {
        checkout();
        ShadowFingerprintManager fingerprint = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        ((PayingActivity) ex.top()).switchVerifyItem("FINGERPRINT");
        step("{\"ui\":\"wait\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_done\"}");
        // The button switches from the fingerprint page to the short-password page.
        step("{\"ui\":\"click\",\"text\":\"使用密码\"}");
        assertTrue(ex.find(new JSONObject().put("id", "et_shorty_pwd")) != null);
        try {
            // If the left page had not cancelled its request, this would deliver a success to it;
            // the shadow throws because no request is active.
            fingerprint.authenticationSucceeds();
            fail("the left page still listens");
        } catch (IllegalStateException expected) {
            assertEquals("No active fingerprint authentication request.", expected.getMessage());
        }
    }

    @Test
    public void theRetainDialogCountsDownUnderAnHourAndShowsTheCouponFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 125 seconds reads 02:05. 3600 seconds still counts down and reads 60:00, but 3601
        // seconds drops the timer and shows the plain text.
        assertEquals("订单将在 02:05 后关闭，确定要放弃支付吗？", retainText(activity, 125, R.id.tv_msg));
        assertEquals("订单将在 60:00 后关闭，确定要放弃支付吗？", retainText(activity, 3600, R.id.tv_msg));
        PayRetainDialogFragment ticking = PayRetainDialogFragment.newInstance(() -> { }, null, 125);
        ticking.showNow(activity.getSupportFragmentManager(), "ticking");
        // Two seconds of looper time must move the shown text past 02:05 while it still starts
        // with 02:0.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        String later = ((TextView) ticking.getDialog().findViewById(R.id.tv_msg)).getText().toString();
        assertTrue("the count-down goes on: " + later, later.contains("02:0") && !later.contains("02:05"));
        ticking.dismissAllowingStateLoss();
        assertEquals("订单还未支付，确定要放弃吗？", retainText(activity, 3601, R.id.tv_msg));
        // When BaseData has a retention coupon, the dialog shows its amount with ¥ and its
        // description in place of the timer text.
        BaseData.retentionCouponAmount = "12345";
        BaseData.retentionCouponDesc = "立减券待使用";
        try {
            assertEquals("¥12345", retainText(activity, 125, R.id.tv_amount));
            assertEquals("立减券待使用", retainText(activity, 125, R.id.tv_msg));
        } finally {
            // These are static fields, so they are reset even if an assertion fails, keeping the
            // coupon out of other tests.
            BaseData.retentionCouponAmount = null;
            BaseData.retentionCouponDesc = null;
        }
    }

    private static String retainText(FragmentActivity activity, long seconds, int id) {
        PayRetainDialogFragment dialog = PayRetainDialogFragment.newInstance(() -> { }, null, seconds);
        // The tag combines seconds and view id, so each dialog shown on the shared activity gets
        // its own tag.
        dialog.showNow(activity.getSupportFragmentManager(), "retain" + seconds + id);
        String text = ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
        dialog.dismissAllowingStateLoss();
        // Idling lets the dismissal finish before the next dialog is shown on the same activity.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }
}
