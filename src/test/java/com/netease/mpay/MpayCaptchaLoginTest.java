/*
 * Exercises the SMS captcha login screen against the MpayServer stubs. The setup opens the screen
 * for the one registered number. Each test clicks, types and waits through ex.run, then checks
 * toasts, the code field and the game's replies. A test learns the code just sent, and sees it
 * change, by reading the mpay.captcha.<number> system property after a send.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.netease.example.Example;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The captcha login screen: nothing in the code opens it, so the example's host opens it directly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MpayCaptchaLoginTest {
    private final Example ex = new Example();
    /**
     * One 1.5 s wait follows each step that talks to the server.
     */
    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";
    private static final String SEND = "{\"ui\":\"click\",\"id\":\"netease_mpay__sms_send\"}";
    private static final String LOGIN = "{\"ui\":\"click\",\"id\":\"netease_mpay__login\"}";

    private List<String> run(String... commands) throws Exception {
        return ex.run("", commands);
    }

    /**
     * The value goes into the JSON unescaped, so it must hold no quote or backslash.
     */
    private static String type(String value) {
        return "{\"ui\":\"type\",\"id\":\"netease_mpay__sms_code\",\"value\":\"" + value + "\"}";
    }

    private String code() {
        return ((TextView) ex.top().findViewById(R.id.netease_mpay__sms_code)).getText().toString();
    }

    @Before
    public void openCaptchaScreen() throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"13800138000:pw4001::Player4001\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        // The captcha command opens the screen for this number, and WAIT lets it come up before
        // any test clicks.
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}",
                "{\"mpay\":\"captcha\",\"mobile\":\"13800138000\"}", WAIT);
    }

    @Test
    public void loggedCaptchaLogsIn() throws Exception {
        // the code's check of an empty captcha: nothing is sent
        assertTrue(run(LOGIN, WAIT).isEmpty());
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        run(SEND, WAIT);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The property is read here, after the send above, so it holds the code just sent.
        assertEquals("[captcha screen: login 13800138000]",
                run(type(System.getProperty("mpay.captcha.13800138000")), LOGIN, WAIT).toString());
    }

    @Test
    public void wrongCaptchaIsRefusedAndCleared() throws Exception {
        run(SEND, WAIT);
        assertTrue(run(type("000000"), LOGIN, WAIT).isEmpty());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code is also cleared from the field.
        assertEquals("", code());
    }

    /** A captcha asked again on a device that logged in with the number: its account is offered and logs in. */
    @Test
    public void verifiedDeviceLogsInTheOfferedAccount() throws Exception {
        // The code is given as a ${sys:...} placeholder because this same batch sends it first; a
        // Java-side read would run before the send. After this login, asking for a captcha again
        // brings up the dialog that offers the account.
        run(SEND, WAIT, type("${sys:mpay.captcha.13800138000}"), LOGIN, WAIT,
                "{\"mpay\":\"captcha\",\"mobile\":\"13800138000\"}", WAIT, SEND, WAIT);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[captcha screen: login 13800138000]", run(WAIT).toString());
    }

    /** A new captcha (here by voice call) replaces the last one: the old one no longer logs in. */
    @Test
    public void refreshedCaptchaReplacesTheOldOne() throws Exception {
        run(SEND, WAIT);
        String old = System.getProperty("mpay.captcha.13800138000");
        run("{\"ui\":\"click\",\"id\":\"netease_mpay__mobile_switch_mode\"}", SEND, WAIT);
        assertEquals("语音验证码已发送，请留意来电", ShadowToast.getTextOfLatestToast());
        String fresh = System.getProperty("mpay.captcha.13800138000");
        // The old code must be refused, unless the new send happened to give the same code.
        assertTrue(run(type(old), LOGIN, WAIT).isEmpty() || old.equals(fresh));
        assertEquals("[captcha screen: login 13800138000]", run(type(fresh), LOGIN, WAIT).toString());
    }
}
