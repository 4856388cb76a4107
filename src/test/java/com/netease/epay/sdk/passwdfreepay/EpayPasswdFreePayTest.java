/*
 * Drives password-free pay end to end through the Example harness against stubbed pay and game
 * servers under Robolectric, and also checks the failure-guide fragment and the older
 * password-free activity directly. start clears controllers left on the router, boots the harness
 * with the shared properties, and loads the remote config. payWithTheOption then runs init, login,
 * order creation and the cashier with the option ticked. Every UI or harness command goes through
 * step, which idles the main looper so posted toasts and fragment transactions land before the
 * assertions. Tests share static state (the stub's paid flag, BaseData.appConfig and system
 * properties), and reset clears it after each test.
 */
package com.netease.epay.sdk.passwdfreepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.AppConfig;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.passwdfreepay.model.ResponseResultData;
import com.netease.epay.sdk.passwdfreepay.ui.PasswdFreePayActivity;
import com.netease.epay.sdk.passwdfreepay.ui.PasswdFreePayFailedGuideDialogFragment;
import com.netease.epayserver.EpayServer;
import com.netease.example.Example;
import com.netease.mpayserver.MpayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Password-free pay: from the cashier's option, its failure guide, its fall-backs to the cashier. */
@RunWith(RobolectricTestRunner.class)
public class EpayPasswdFreePayTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own harness; all the
     * helpers below drive this one.
     */
    private final Example ex = new Example();

    private void start(String props) throws Exception {
        // The loop stops only when getTop returns null, so it relies on each exitByCallBack taking
        // that controller off the router. A controller left by a failed test would otherwise
        // receive this test's routes.
        for (BaseController left; (left = ControllerRouter.getTop()) != null; ) {
            try {
                left.exitByCallBack(new ControllerResult("FC0000", "left running by an earlier test"));
            } catch (RuntimeException ignored) {
                // its screens are gone
            }
        }
        // props is spliced in just before the server URL keys, so a caller's fragment must end
        // with a comma, as in "\"sys.epay.couponFail\":\"a2001\",". The empty string adds nothing.
        // The tests later type 135790 as the accepted password for a2001. The ${...} values are
        // left for the harness to fill.
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer,com.netease.epayserver.EpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:P\","
                + "\"sys.epay.accounts\":\"a2001:135790:3.00:招商银行储蓄卡(8821)\",\"sys.epay.market\":\"\","
                + "\"sys.epay.passwdFree\":\"a2001\"," + props
                + "\"sys.epay.server.url\":\"${EpayServer}\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        // The empty callback ignores the load result; the settle gives it time to finish, so
        // demotion flags are in place before any route reads them.
        ConfigQuery.getInstance().load(() -> { });
        ex.settle(800);
    }

    /** The cashier with its password-free option on, the short password typed, pay. */
    private void payWithTheOption(String props, String password) throws Exception {
        start(props);
        // The order matters: init before login, and login before the pay command, because the
        // order is created for the logged-in account a2001.
        step("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
        step("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
        String orderId = MpayServer.createOrder("g10001", "a2001", "60钻石", "6.00", "epay,tenpay");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        // The click goes on the checkout's selector and opens the cashier; the next click ticks
        // the password-free checkbox, whose id is cb_addcard_agree_pact.
        step("{\"ui\":\"click\",\"text\":\"示例支付\",\"ms\":2000}");
        step("{\"ui\":\"click\",\"id\":\"cb_addcard_agree_pact\",\"ms\":1500}");
        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"" + password + "\"}");
        // The submit waits 2500 ms because the password-free request goes to the stub server
        // before any screen change.
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2500}");
    }

    private void step(String cmd) throws Exception {
        JSONObject json = new JSONObject(cmd);
        // Commands that give no ms wait 1000 ms; put writes the same value back when one is given.
        ex.command(json.put("ms", json.optInt("ms", 1000)));
        // Without this idle, toasts and dialogs posted by the command would not exist yet when the
        // caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shows(String text) throws Exception {
        // find returns null when no view on the top screen has that text, so a missing label reads
        // as false rather than throwing.
        return ex.find(new JSONObject().put("text", text)) != null;
    }

    @After
    public void reset() {
        // Leaving the stub answering paid would turn the next test's unpaid flows into successes.
        EpayServer.answerPaidForTest(false);
        // The caller-result test sets appConfig to show the result page; nulling it keeps that
        // page out of other tests.
        BaseData.appConfig = null;
        // epay.qconfig is also set directly by the caller-result test, so clearing it here drops
        // its demotion for the next load.
        System.clearProperty("epay.passwdFree");
        System.clearProperty("epay.couponFail");
        System.clearProperty("epay.qconfig");
    }

    @Test
    public void theCashiersOptionEndsUnpaidInTheFailureGuideWhoseSwitchGoesBackToTheCashier() throws Exception {
        // 111111 is not a2001's password, so the password that goes with the option is refused by
        // the server.
        payWithTheOption("", "111111");
        assertEquals("the password goes with it: refused", "支付密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // After a refused password the user stays on the cashier with the checkbox still ticked,
        // ready to retry.
        assertEquals("PayingActivity", ex.top().getClass().getSimpleName());
        assertTrue("the option stays on", ((CheckBox) ex.find(new JSONObject().put("id", "cb_addcard_agree_pact"))).isChecked());
        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"135790\"}");
        // With the right password the password-free pay still ends unpaid, and its guide opens in
        // CommonEntranceActivity.
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2500}");
        assertEquals("CommonEntranceActivity", ex.top().getClass().getSimpleName());
        // The guide must show its title, the reason, the card label taken from the accounts
        // property, and the action for the recommended method.
        assertTrue("the reasons and the recommended method", shows("免密支付失败") && shows("余额不足")
                && shows("招商银行储蓄卡(8821)") && shows("提现并免密支付"));
        // tv_switch_normal_pay returns to the cashier with the option unticked; the passwdFreePay
        // controller is gone and the pay controller remains.
        step("{\"ui\":\"click\",\"id\":\"tv_switch_normal_pay\",\"ms\":2000}");
        assertEquals("the cashier", "PayingActivity", ex.top().getClass().getSimpleName());
        assertFalse("its option is off", ((CheckBox) ex.find(new JSONObject().put("id", "cb_addcard_agree_pact"))).isChecked());
        assertNull(ControllerRouter.getController("passwdFreePay"));
        assertNotNull("the pay goes on", ControllerRouter.getController("pay"));
        // Leaving ends the pay controller, so the next test's start has nothing to clean up.
        leaveTheCashier();
    }

    /**
     * Back opens the cashier's retain dialog, and btn_left there gives the pay up.
     */
    private void leaveTheCashier() throws Exception {
        step("{\"ui\":\"back\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_left\",\"ms\":2000}");
    }

    @Test
    public void aFailedCouponIsPaidAgainWithTheServersRepeatCallInfo() throws Exception {
        // The couponFail property names a2001, so the pay is answered with an expired coupon and
        // the dialog asking to pay without it appears.
        payWithTheOption("\"sys.epay.couponFail\":\"a2001\",", "135790");
        assertTrue("the coupon dialog", shows("优惠券已失效，是否不用优惠券支付？"));
        step("{\"ui\":\"click\",\"text\":\"继续支付\",\"ms\":2500}");
        // The retry without the coupon still ends unpaid, so the guide shows the same reason as in
        // the plain case.
        assertTrue("the retry went on without the coupon: unpaid, the guide", shows("余额不足"));
        step("{\"ui\":\"click\",\"id\":\"tv_switch_normal_pay\",\"ms\":2000}");
        leaveTheCashier();
    }

    @Test
    public void theCallerLearnsWhetherThePayWasPasswordFree() throws Exception {
        start("");
        List<ControllerResult> results = new ArrayList<>();
        // Each route appends exactly one result, in order, so results indices 0, 1 and 2 match the
        // three routes.
        JSONObject order = new JSONObject().put("orderId", "p1").put("amount", "6.00").put("userId", "a2001");
        ControllerRouter.route("passwdFreePay", ex.top(), new JSONObject(), results::add);
        ex.settle(1000);
        // Params without an order are refused right away with FC2202, before any screen opens.
        assertEquals("no order: refused at once", "FC2202", results.get(0).code);

        EpayServer.answerPaidForTest(true);
        BaseData.appConfig = new AppConfig();
        // showPayResult makes the flow stop on a result page showing the 6.00 amount; the caller
        // hears nothing until btn_done closes it.
        BaseData.appConfig.showPayResult = true;
        ControllerRouter.route("passwdFreePay", ex.top(), order, results::add);
        ex.settle(2000);
        assertTrue("the result page", shows("支付成功") && shows("¥6.00"));
        step("{\"ui\":\"click\",\"id\":\"btn_done\"}");
        assertTrue(results.get(1).isSuccess);
        // isPasswdFreePay is 1 because the pay went through without the cashier.
        assertEquals(1, results.get(1).otherParams.optInt("isPasswdFreePay"));

        // Demotion with tips, reloaded like start does it; the next route shows these tips as a
        // toast and falls back to the cashier.
        System.setProperty("epay.qconfig", "{\"passwdFreePayDemotion\":{\"freePayDemotion\":true,\"freePayDemotionTips\":\"免密支付维护中\"}}");
        ConfigQuery.getInstance().load(() -> { });
        ex.settle(800);
        ControllerRouter.route("passwdFreePay", ex.top(), order, results::add);
        ex.settle(2500);
        assertEquals("the demotion's tips", "免密支付维护中", ShadowToast.getTextOfLatestToast());
        assertEquals("the cashier instead", "PayingActivity", ex.top().getClass().getSimpleName());
        leaveTheCashier();
        // Leaving the fallback cashier answers FC0000, with isPasswdFreePay 0. The -1 default
        // tells a missing key apart from 0.
        assertEquals("FC0000", results.get(2).code);
        assertEquals("not password-free", 0, results.get(2).otherParams.optInt("isPasswdFreePay", -1));
    }

    @Test
    public void aPayAtTheCashierFallBackIsNotReportedAsPasswordFree() throws Exception {
        // Demotion is on from the start and carries no tips, so the route goes straight to the
        // cashier.
        start("\"sys.epay.qconfig\":\"{\\\"passwdFreePayDemotion\\\":{\\\"freePayDemotion\\\":true}}\",");
        EpayServer.answerPaidForTest(true);
        List<ControllerResult> results = new ArrayList<>();
        JSONObject order = new JSONObject().put("orderId", "p3").put("amount", "6.00").put("userId", "a2001");
        ControllerRouter.route("passwdFreePay", ex.top(), order, results::add);
        ex.settle(2500);
        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"135790\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2500}");
        // The stub answers paid, so the cashier pay succeeds, but the result must report 0 because
        // the user typed the password at the cashier.
        assertTrue(results.get(0).isSuccess);
        assertEquals("paid at the cashier", 0, results.get(0).otherParams.optInt("isPasswdFreePay", -1));
    }

    @Test
    public void theGuideShowsAVouchersPriceNeverBelowOneCentAndOffersATopUpWithoutRecommendation() {
        ResponseResultData.PayFailGuideInfo info = new ResponseResultData.PayFailGuideInfo();
        info.orderAmount = "10.00";
        info.couponInfo = new ResponseResultData.CouponInfo();
        info.couponInfo.couponType = "VOUCHER";
        info.couponInfo.couponAmount = "12.00";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PasswdFreePayFailedGuideDialogFragment guide = PasswdFreePayFailedGuideDialogFragment.getInstance(info);
        guide.showNow(activity.getSupportFragmentManager(), "guide");
        assertEquals("0.01", text(guide, R.id.tv_order_amount));
        // The discount line keeps the original 10.00 and the full 12.00 coupon amount, not the
        // 10.00 actually taken off.
        assertEquals("原价¥10.00，已减12.00", text(guide, R.id.tv_discount_info));
        // The info sets no recommended method, so the button offers the top-up action.
        assertEquals("已充值，立即免密支付", text(guide, R.id.btn_done));
    }

    private static String text(PasswdFreePayFailedGuideDialogFragment guide, int id) {
        // getView is non-null here because showNow has already run the fragment's view creation.
        return ((TextView) guide.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void theOlderScreenOffersTheCashierWhenPasswordFreeIsTurnedOff() throws Exception {
        start("\"sys.epay.qconfig\":\"{\\\"passwdFreePayDemotion\\\":{\\\"freePayDemotion\\\":true}}\",");
        // Under demotion the older activity, given only an orderId, opens a two-button message
        // tagged twoButtonMsg instead of paying.
        PasswdFreePayActivity activity = Robolectric.buildActivity(PasswdFreePayActivity.class,
                new Intent().putExtra("orderId", "p2")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the choice: cancel or the cashier", activity.getSupportFragmentManager().findFragmentByTag("twoButtonMsg"));
    }

    @Test
    public void theOlderScreensChoiceIsShownAgainAfterARotation() throws Exception {
        start("\"sys.epay.qconfig\":\"{\\\"passwdFreePayDemotion\\\":{\\\"freePayDemotion\\\":true}}\",");
        ActivityController<PasswdFreePayActivity> screen = Robolectric.buildActivity(PasswdFreePayActivity.class,
                new Intent().putExtra("orderId", "p2")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity, as on a rotation; the restored fragment
        // manager brings the dialog back.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choice = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("twoButtonMsg");
        assertTrue(choice.getDialog().isShowing());
        // Exactly one fragment proves the rebuilt activity did not add a second choice on top of
        // the restored one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
