/*
 * Drives one game pay through the Example harness from the short-password check to the add-card
 * pay, then through the real-name step and the bank detail step. Each failing stage is checked by
 * its toast: a missing name caught on the page, an identity the server rejects, a bank that is not
 * offered, and a pay the server answers unpaid. The same pay then succeeds once EpayServer is told
 * to answer paid, and the last reply to the game reports it.
 */
package com.netease.epay.sdk.base_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.netease.epayserver.EpayServer;
import com.netease.example.Example;
import com.netease.mpayserver.MpayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** New card from the second-pay guide: the real-name check, then the bank detail step's pay. */
@RunWith(RobolectricTestRunner.class)
public class RealNameVerifyFragmentTest {
    private final Example ex = new Example();

    private void step(String cmd) throws Exception {
        JSONObject json = new JSONObject(cmd);
        ex.command(json.put("ms", json.optInt("ms", 1000)));
    }

    @After
    public void unpaidAgain() {
        // The paid answer is static on EpayServer, so it is turned off again for later tests.
        EpayServer.answerPaidForTest(false);
    }

    @Test
    public void theNameAndIdAreCheckedByTheServerBeforeTheBankDetail() throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer,com.netease.epayserver.EpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:P\","
                + "\"sys.epay.accounts\":\"a2001:135790:3.00:招商银行储蓄卡(8821)\",\"sys.epay.market\":\"\","
                + "\"sys.epay.server.url\":\"${EpayServer}\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        step("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
        step("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
        String orderId = MpayServer.createOrder("g10001", "a2001", "60钻石", "6.00", "epay,tenpay");
        // Emptied before the pay so the last reply at the end belongs to this order.
        ex.replies.clear();
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        step("{\"ui\":\"click\",\"text\":\"示例支付\",\"ms\":2000}");
        // 135790 is the short password given to account a2001 in sys.epay.accounts.
        step("{\"ui\":\"type\",\"id\":\"et_shorty_pwd\",\"value\":\"135790\"}");
        step("{\"ui\":\"click\",\"id\":\"btn_done\",\"ms\":2000}");
        step("{\"ui\":\"click\",\"text\":\"添卡支付\",\"ms\":1500}");
        assertEquals("CardPayActivity", ex.top().getClass().getSimpleName());

        // Only the identity is typed, so the page stops on the empty name by itself.
        step("{\"ui\":\"type\",\"id\":\"etIdentity\",\"value\":\"110105194912310021\"}");
        step("{\"ui\":\"click\",\"id\":\"btnNext\"}");
        assertEquals("the page's own check", "请填写本人姓名", ShadowToast.getTextOfLatestToast());
        step("{\"ui\":\"type\",\"id\":\"etName\",\"value\":\"张三\"}");
        step("{\"ui\":\"click\",\"id\":\"btnNext\",\"ms\":1500}");
        assertEquals("a wrong check digit, found by the server", "姓名与身份证号不匹配", ShadowToast.getTextOfLatestToast());

        // The same number with a different last character, which the server accepts.
        step("{\"ui\":\"type\",\"id\":\"etIdentity\",\"value\":\"11010519491231002X\"}");
        step("{\"ui\":\"click\",\"id\":\"btnNext\",\"ms\":1500}");
        assertNotNull("the bank detail step, not " + ShadowToast.getTextOfLatestToast(),
                ((FragmentActivity) ex.top()).getSupportFragmentManager().findFragmentByTag("CardBankDetailFragment"));

        // A card number of a bank that is not among the home page's banks, refused at the pay tap.
        step("{\"ui\":\"type\",\"id\":\"etCardNo\",\"value\":\"6228480012345678\"}");
        step("{\"ui\":\"type\",\"id\":\"etMobile\",\"value\":\"13800138000\"}");
        step("{\"ui\":\"click\",\"id\":\"btnPay\"}");
        assertEquals("a bank not among the home page's", "暂不支持该银行卡，请更换其他银行卡", ShadowToast.getTextOfLatestToast());
        step("{\"ui\":\"type\",\"id\":\"etCardNo\",\"value\":\"6214830012345673\"}");
        step("{\"ui\":\"click\",\"id\":\"btnPay\",\"ms\":1500}");
        // EpayServer answers unpaid until answerPaidForTest(true), so this first pay fails.
        assertEquals("unpaid", "银行卡支付失败", ShadowToast.getTextOfLatestToast());
        EpayServer.answerPaidForTest(true);
        step("{\"ui\":\"click\",\"id\":\"btnPay\",\"ms\":1500}");
        // The extra wait lets the success result reach the game before the last reply is read.
        step("{\"ui\":\"wait\",\"ms\":3500}");
        assertEquals("onPayFinish " + orderId + " 0 SUCCESS 支付成功", ex.replies.get(ex.replies.size() - 1));
    }
}
