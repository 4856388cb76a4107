/*
 * Drives the mobile login screens end to end through the example harness and a configured server.
 * It checks what the game's callbacks receive, plus the toasts and dialogs along the way.
 * openMobileScreen sets up the game, three accounts and a login config whose one primary channel
 * is the given type. It then initialises, opens login, ticks the privacy box, types the number and
 * taps login, leaving the mobile sub-screen in front. Each test then types, taps and waits through
 * commands built by ui and type, and reads the list of callback lines that run returns.
 * closeScreen backs out of any SDK screen a test left open.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.example.Example;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** The mobile sub-screens, opened from the game's login screen as the code opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MpayMobileLoginTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts with its own harness.
     */
    private final Example ex = new Example();
    /**
     * Wait step placed after each action whose effect comes from the screen or the server.
     */
    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";

    private List<String> run(String... commands) throws Exception {
        // Passes an empty name as ex.run's first argument; the returned list holds the game
        // callbacks seen while these commands ran, and an empty list means none.
        return ex.run("", commands);
    }

    private static String ui(String step, String key, String value) {
        // Builds one command by plain concatenation with no escaping, so step, key and value must
        // hold no quote or backslash.
        return "{\"ui\":\"" + step + "\",\"" + key + "\":\"" + value + "\"}";
    }

    private static String type(String id, String value) {
        // Builds a type step the same unescaped way; it sets the text of the edit field with the
        // given id.
        return "{\"ui\":\"type\",\"id\":\"" + id + "\",\"value\":\"" + value + "\"}";
    }

    /** The login screen of a game whose only channel is mobile; the number goes to the mobile screen. */
    private void openMobileScreen(String mobile) throws Exception {
        // Uses channel type 7; the second-channel test calls the two-argument form with 14
        // instead.
        openMobileScreen(7, mobile);
    }

    private void openMobileScreen(int channel, String mobile) throws Exception {
        // The three accounts are comma-separated. 13700137000 is both the first account's last
        // field and the third account's id, so that number belongs to two accounts. 13800138000
        // with pw4001 is the account the SMS and password tests log in.
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"p3001@mail.example:pw3001::Player3001:13700137000,13800138000:pw4001::Player4001,13700137000:::Player7001\","
                + "\"sys.mpay.login_config.g10001\":\"{\\\"layout_style\\\":1,\\\"primary\\\":"
                + "[{\\\"type\\\":" + channel + ",\\\"name\\\":\\\"手机登录\\\"}]}\","
                + "\"MPAY_SERVER\":\"${MpayServer}\"}"));
        // Ticks the privacy box before the number is typed into the login screen's field, then
        // taps login_login to reach the mobile sub-screen.
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}",
                "{\"mpay\":\"login\"}", WAIT, ui("click", "id", "netease_mpay__privacy_checkbox_content"),
                type("netease_mpay__editor_mobile", mobile), ui("click", "id", "netease_mpay__login_login"), WAIT);
    }

    @Test
    public void smsCodeLogsInThroughTheLoginScreen() throws Exception {
        openMobileScreen("13800138000");
        // The sub-screen shows the number masked, keeping the first three and last four digits.
        assertTrue(ex.find(new JSONObject("{\"text\":\"手机号 138****8000\"}")).isShown());
        // the code's check of an empty code: nothing is sent
        assertTrue(run(ui("click", "id", "netease_mpay__login"), WAIT).isEmpty());
        // With no code typed, the screen reports the problem in a toast, and the empty list above
        // shows that no login reached the game.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Sending the code is what makes the later correct-code login possible.
        run(ui("click", "id", "netease_mpay__sms_send"), WAIT);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // A wrong code brings no callback, only the error toast checked next.
        assertTrue(run(type("netease_mpay__sms_code", "000000"), ui("click", "id", "netease_mpay__login"), WAIT).isEmpty());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The correct code is read from the system property named after this number; the later
        // tests pass the same value through a ${sys:...} reference in the command.
        List<String> done = run(type("netease_mpay__sms_code", System.getProperty("mpay.sms.13800138000")),
                ui("click", "id", "netease_mpay__login"), WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=13800138000, token="));
        // After a success, no SDK screen is left on top.
        assertTrue(!(ex.top() instanceof BaseActivity));
    }

    /** The second mobile channel (14) checks the number its own way and opens the same mobile screen. */
    @Test
    public void secondMobileChannelOpensTheMobileScreen() throws Exception {
        // System.out is redirected to capture the server's request log, and the finally block
        // restores it even if setup throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            openMobileScreen(14, "13800138000");
        } finally {
            System.setOut(out);
        }
        // the server stand-in logs each request it answers
        assertTrue(printed.toString("UTF-8").contains("/mpay/api/users/mobile/check2 {"));
        // Channel 14 still ends on the mobile screen, which is identified here by its intent
        // action.
        assertEquals("Mobile2LoginActivity", ex.top().getIntent().getAction());
        List<String> done = run(ui("click", "id", "netease_mpay__sms_send"), WAIT,
                type("netease_mpay__sms_code", "${sys:mpay.sms.13800138000}"), ui("click", "id", "netease_mpay__login"), WAIT);
        // Only the last callback is checked, so any earlier lines in this run do not fail the
        // test.
        assertTrue(done.toString(), done.get(done.size() - 1).startsWith("onLoginSuccess {uid=13800138000, token="));
    }

    @Test
    public void passwordModeLogsIn() throws Exception {
        openMobileScreen("13800138000");
        // Switches the screen to password entry; the next tap, with the password still empty,
        // gives a toast and no callback.
        run(ui("click", "id", "netease_mpay__mobile_switch_mode"));
        assertTrue(run(ui("click", "id", "netease_mpay__login"), WAIT).isEmpty());
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        List<String> done = run(type("netease_mpay__password", "pw4001"), ui("click", "id", "netease_mpay__login"), WAIT);
        assertTrue(done.toString(), done.get(0).startsWith("onLoginSuccess {uid=13800138000, token="));
    }

    /** An unknown number is asked to agree first, then logs in by its code and has its account. */
    @Test
    public void newNumberAgreesAndGetsItsAccount() throws Exception {
        // This number belongs to no configured account, so a dialog appears first, and its
        // positive button accepts.
        openMobileScreen("13900139000");
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(WAIT);
        List<String> done = run(ui("click", "id", "netease_mpay__sms_send"), WAIT,
                type("netease_mpay__sms_code", "${sys:mpay.sms.13900139000}"),
                ui("click", "id", "netease_mpay__login"), WAIT);
        // The new number logs in under its own number as uid.
        assertTrue(done.toString(), done.get(done.size() - 1).startsWith("onLoginSuccess {uid=13900139000, token="));
    }

    /** A number that several accounts share: its code lists them (the related-login target), the pick logs in. */
    @Test
    public void sharedNumberListsItsAccountsAndThePickLogsIn() throws Exception {
        // The number belongs to two accounts, so a correct code brings no callback and lists the
        // accounts instead.
        openMobileScreen("13700137000");
        assertTrue(run(ui("click", "id", "netease_mpay__sms_send"), WAIT, type("netease_mpay__sms_code", "${sys:mpay.sms.13700137000}"),
                ui("click", "id", "netease_mpay__login"), WAIT).isEmpty());
        assertTrue(ex.find(new JSONObject("{\"text\":\"Player7001\"}")).isShown());
        // Picking Player3001 logs in that account, whose uid is its configured id rather than the
        // number.
        List<String> done = run(ui("click", "text", "Player3001"), WAIT);
        assertTrue(done.toString(), done.get(done.size() - 1).startsWith("onLoginSuccess {uid=p3001@mail.example, token="));
    }

    /** A code asked again on a device that logged in with the number: no SMS, its account is offered and logs in. */
    @Test
    public void verifiedDeviceLogsInTheOfferedAccount() throws Exception {
        openMobileScreen("13800138000");
        // Logs in once by SMS, switches account, chooses to use another account, enters the same
        // number again and asks for a code; this time a dialog appears instead.
        run(ui("click", "id", "netease_mpay__sms_send"), WAIT, type("netease_mpay__sms_code", "${sys:mpay.sms.13800138000}"),
                ui("click", "id", "netease_mpay__login"), WAIT, "{\"mpay\":\"login\",\"mode\":\"SWITCH_ACCOUNT\"}", WAIT,
                ui("click", "text", "使用其他账号登录"), WAIT, type("netease_mpay__editor_mobile", "13800138000"),
                ui("click", "id", "netease_mpay__login_login"), WAIT, ui("click", "id", "netease_mpay__sms_send"), WAIT);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Accepting the dialog logs in the offered account without any code being typed.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> done = run(WAIT);
        assertTrue(done.toString(), done.get(done.size() - 1).startsWith("onLoginSuccess {uid=13800138000, token="));
    }

    @Test
    public void returnGoesBackAndCloseEndsTheLogin() throws Exception {
        openMobileScreen("13800138000");
        // mobile_back returns to the login screen with no callback, and the number field is shown
        // again.
        assertTrue(run(ui("click", "id", "netease_mpay__mobile_back"), WAIT).isEmpty());
        assertTrue(ex.find(new JSONObject("{\"id\":\"netease_mpay__editor_mobile\"}")).isShown());
        run(ui("click", "id", "netease_mpay__login_login"), WAIT);
        // mobile_close ends the whole login: the game receives onLoginFailed with 1 and null, and
        // no SDK screen stays on top.
        assertEquals("[onLoginFailed 1 null]", run(ui("click", "id", "netease_mpay__mobile_close"), WAIT).toString());
        assertTrue(!(ex.top() instanceof BaseActivity));
    }

    /** The account page's 注册账号 opens the registration screen; with no mode from the caller it cancels. */
    @Test
    public void registrationWithoutModeCancelsBackToTheLoginScreen() throws Exception {
        // No accounts and no login config are configured here; the test goes on to use the 账号登录
        // entry.
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        // Clears any login config property an earlier test left behind, in line with the rules
        // test's cleanup.
        System.clearProperty("mpay.login_config.g10001");
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}",
                "{\"mpay\":\"login\"}", WAIT, ui("click", "id", "netease_mpay__privacy_checkbox_content"),
                ui("click", "text", "账号登录"), WAIT);
        // The register tap brings no callback, so the registration screen's opening and closing
        // are checked from the log instead.
        assertTrue(run(ui("click", "id", "netease_mpay__register"), WAIT).isEmpty());
        List<String> screens = new ArrayList<>();
        // Collects the messages logged under the mpay tag; the BA lines name each screen as it is
        // created and destroyed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mpay")) {
            screens.add(item.msg);
        }
        assertTrue(screens.toString(), screens.contains("BA: onCreate: RegistrationActivity")
                && screens.contains("BA: onDestroy: RegistrationActivity"));
        // After the cancel, the account page with its email field is in front again.
        assertTrue(ex.find(new JSONObject("{\"id\":\"netease_mpay__urs_email\"}")).isShown());
    }

    @After
    public void closeScreen() throws Exception {
        // Presses back at most five times and stops once no SDK screen is on top, so a test that
        // failed midway does not leave screens open for the next one.
        for (int i = 0; i < 5 && ex.top() instanceof BaseActivity; i++) {
            run("{\"ui\":\"back\"}", WAIT);
        }
    }
}
