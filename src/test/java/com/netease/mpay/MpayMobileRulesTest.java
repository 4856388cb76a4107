/*
 * Checks two rules of the mobile login: the login screen's refusal of an empty or malformed
 * number, and the email SMS page's order of checks and requests. The first test runs through the
 * harness and a configured server. The second builds SmsLoginPage on a plain activity with a
 * recording SmsLoginView, so every check, lookup, send, submit and error appears in calls as one
 * string, in order. click moves the clock a second ahead before each tap, and dropLoginConfig
 * clears the login config property after each test.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.example.Example;
import com.netease.mpay.server.response.urslogin.EmailRelatedMobile;
import com.netease.mpay.view.login2.SmsLoginPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules of the mobile sub-screens: the number's check, and the email account's SMS page. */
@RunWith(RobolectricTestRunner.class)
public class MpayMobileRulesTest {
    private final Example ex = new Example();
    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";

    private List<String> run(String... commands) throws Exception {
        return ex.run("", commands);
    }

    /** An empty number and one not of 11 digits from 1 are refused by the screen's own check: no request, no mobile screen. */
    @Test
    public void emptyOrMalformedMobileIsRefused() throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\",\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.login_config.g10001\":\"{\\\"layout_style\\\":1,\\\"primary\\\":"
                + "[{\\\"type\\\":7,\\\"name\\\":\\\"手机登录\\\"}]}\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}",
                "{\"mpay\":\"login\"}", WAIT, "{\"ui\":\"click\",\"id\":\"netease_mpay__privacy_checkbox_content\"}");
        // Covers an empty number and a ten-digit one; both must give the same toast.
        for (String mobile : new String[]{"", "1380013800"}) {
            // Resetting the toasts ensures the latest toast comes from this round and not from the
            // previous one.
            ShadowToast.reset();
            assertTrue(run("{\"ui\":\"type\",\"id\":\"netease_mpay__editor_mobile\",\"value\":\"" + mobile + "\"}",
                    "{\"ui\":\"click\",\"id\":\"netease_mpay__login_login\"}", WAIT).isEmpty());
            // The number is the assertion message, so a failure names which case it was.
            assertEquals(mobile, "请输入手机号", ShadowToast.getTextOfLatestToast());
            assertTrue(ex.find(new JSONObject("{\"id\":\"netease_mpay__editor_mobile\"}")).isShown());
        }
        // Backing out of the login screen ends the login as onLoginFailed with 1 and null.
        assertEquals("[onLoginFailed 1 null]", run("{\"ui\":\"back\"}", WAIT).toString());
    }

    /** The email account's SMS page: its checks, one lookup of the linked mobile per email, the code sent to that mobile. */
    @Test
    public void smsLoginPageLooksUpTheMobileOncePerEmail() {
        // A plain activity given the login layout lets the page find its views without any SDK
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.netease_mpay__login);
        final List<String> calls = new ArrayList<>();
        // Keeps each lookup callback so the test can answer the first lookup later, with a linked
        // mobile of its choosing.
        final List<SmsLoginPage.SmsCodeListener> lookups = new ArrayList<>();
        SmsLoginPage page = new SmsLoginPage(activity, "邮箱", new SmsLoginPage.SmsLoginView() {
            public void requestCode(String account, SmsLoginPage.SmsCodeListener callback) {
                calls.add("lookup " + account);
                lookups.add(callback);
            }

            public void resendCode(EmailRelatedMobile mobile, String account, SmsLoginPage.SmsResendCallback callback) {
                calls.add("send " + mobile.mobile);
            }

            public void submitCode(String account, String mobile, String code, SmsLoginPage.SmsVerifyCallback callback) {
                calls.add("submit " + account + " " + mobile + " " + code);
            }

            public void onEmptyAccount() {
                calls.add("empty");
            }

            public void onInvalidAccount() {
                calls.add("invalid");
            }

            public void showError(String message) {
                calls.add(message);
            }
        });
        page.onResume();
        View root = activity.findViewById(R.id.netease_mpay__login_urs_sms);
        EditText email = root.findViewById(R.id.netease_mpay__urs_email);
        View box = root.findViewById(R.id.netease_mpay__sms_box);
        // The code field and the send button are found by position in the SMS box, as children 0
        // and 1.
        EditText code = (EditText) ((android.view.ViewGroup) box).getChildAt(0);
        View send = ((android.view.ViewGroup) box).getChildAt(1);
        View login = root.findViewById(R.id.netease_mpay__login);

        // Tapping login with no email gives empty.
        click(login);
        email.setText("p3001");
        // An email with no domain gives invalid on send.
        click(send);
        email.setText("p3001@mail.example");
        // A valid email with no code gives the enter-code error through showError.
        click(login);
        code.setText("123456");
        // A code typed before any lookup is refused with the ask-again error, and no submit
        // happens.
        click(login);
        // The first send for this email asks for a lookup of its linked mobile.
        click(send);
        // Answers the lookup; the expected list shows one send to the linked mobile before the
        // next tap adds another, and no second lookup happens.
        lookups.get(0).onCodeSent(new EmailRelatedMobile("13800138000", "138****8000"), "p3001@mail.example");
        click(send);
        code.setText("654321");
        // The submit carries the email, the mobile from the lookup and the newly typed code.
        click(login);
        assertEquals("[empty, invalid, 请输入验证码, 请重新获取验证码, lookup p3001@mail.example, send 13800138000, "
                + "send 13800138000, submit p3001@mail.example 13800138000 654321]", calls.toString());
        // The sent message shows the masked mobile from the lookup, with spaces around the stars.
        assertEquals("验证码已发送至138 **** 8000", ((TextView) root.findViewById(R.id.netease_mpay__sms_msg)).getText().toString());
    }

    /** The next test class starts with the server's own login config. */
    @After
    public void dropLoginConfig() {
        System.clearProperty("mpay.login_config.g10001");
    }

    private static void click(View view) {
        // Each tap moves the clock one second past the previous one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

}
