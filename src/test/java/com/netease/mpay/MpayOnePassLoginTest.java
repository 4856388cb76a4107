package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.example.Example;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.storage.AccountDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The one-pass screen: no target or caller opens it, so the test opens it over the game's login
 * screen (whose result path then answers the game) as the example does, in OnePassHost.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MpayOnePassLoginTest {
    private final Example ex = new Example();
    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";

    private List<String> run(String... commands) throws Exception {
        return ex.run("", commands);
    }

    private static String click(String id) {
        return "{\"ui\":\"click\",\"id\":\"" + id + "\"}";
    }

    /** The game's login screen (a mobile game with one-pass, the example's props), then the one-pass screen over it. */
    private void openOnePass(String carrierNumber) throws Exception {
        // The example's own props: a mobile game with one-pass.
        openOnePass("example/mpay/props-onepass.json", carrierNumber);
    }

    private void openOnePass(String props, String carrierNumber) throws Exception {
        // The props path is relative to the working directory.
        ex.start(new JSONObject(new String(Files.readAllBytes(Paths.get(props)), StandardCharsets.UTF_8)));
        // A null number clears the property, so no carrier number is offered at all.
        if (carrierNumber == null) {
            System.clearProperty("quicklogin.mobile");
        } else {
            System.setProperty("quicklogin.mobile", carrierNumber);
        }
        // The login screen first, then the one-pass screen over it, each given time to open.
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}",
                "{\"mpay\":\"login\"}", WAIT, "{\"mpay\":\"onepass\"}", WAIT);
    }

    /** The device logged in with the number before. */
    private static void saveDeviceAccount() {
        saveDeviceAccount("13800138000", "Player4001");
    }

    private static void saveDeviceAccount(String id, String name) {
        AccountInfo saved = new AccountInfo();
        // The saved account's id is the number itself; that is what the one-pass screen matches.
        saved.id = id;
        saved.username = name;
        new AccountDataManager(RuntimeEnvironment.getApplication(), "g10001").saveAccount(saved);
    }

    @Test
    public void carrierNumberOfASavedAccountLogsInWithOneTap() throws Exception {
        saveDeviceAccount();
        openOnePass("13800138000");
        // The masked number and the saved account's name are shown before any tap.
        assertTrue(ex.find(new JSONObject("{\"text\":\"138****8000\"}")).isShown());
        assertTrue(ex.find(new JSONObject("{\"text\":\"账号 Player4001\"}")).isShown());
        // the agreement comes first
        assertTrue(run(click("netease_mpay__login"), WAIT).isEmpty());
        assertEquals("请先阅读并同意协议后再登录", ShadowToast.getTextOfLatestToast());

        // Once the rule box is ticked, one tap gives the game exactly one success for the number's
        // account.
        List<String> done = run(click("netease_mpay__rule_selected"), click("netease_mpay__login"), WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=13800138000, token="));
    }

    /** Without the carrier's number (or its saved account) a tap falls back: another number by SMS. */
    @Test
    public void withoutCarrierNumberFallsBackToTheSmsScreen() throws Exception {
        openOnePass(null);
        // No carrier number: the tap gives the game nothing, shows the failure toast and leaves
        // the SMS screen.
        assertTrue(run(click("netease_mpay__rule_selected"), click("netease_mpay__login"), WAIT).isEmpty());
        assertEquals("一键登录失败，请换其他方式登录", ShadowToast.getTextOfLatestToast());

        run("{\"ui\":\"type\",\"id\":\"netease_mpay__editor_mobile\",\"value\":\"13800138000\"}",
                click("netease_mpay__login_login"), WAIT);
        assertTrue(ex.find(new JSONObject("{\"text\":\"手机号 138****8000\"}")).isShown());
        // The code typed is read from the system property mpay.sms.13800138000.
        List<String> done = run(click("netease_mpay__sms_send"), WAIT,
                "{\"ui\":\"type\",\"id\":\"netease_mpay__sms_code\",\"value\":\"${sys:mpay.sms.13800138000}\"}",
                click("netease_mpay__login"), WAIT);
        // Only the last reply is checked; earlier ones may come first.
        assertTrue(done.toString(), done.get(done.size() - 1).startsWith("onLoginSuccess {uid=13800138000, token="));
    }

    /** A tap checks again: the number's account saved meanwhile is offered, none falls back. */
    @Test
    public void tapChoosesBetweenTheSavedAccountAndTheFallBack() throws Exception {
        // The number is there but no account is saved for it yet, so this tap falls back.
        openOnePass("13800138000");
        assertTrue(run(click("netease_mpay__rule_selected"), click("netease_mpay__login"), WAIT).isEmpty());
        assertEquals("一键登录失败，请换其他方式登录", ShadowToast.getTextOfLatestToast());

        // Saved only after the first tap: the second tap must see it, so the check runs on each
        // tap, not once at opening.
        saveDeviceAccount();
        // The rule box is still ticked from the first tap.
        assertTrue(run(click("netease_mpay__login"), WAIT).isEmpty());
        assertTrue(ex.find(new JSONObject("{\"text\":\"账号 Player4001\"}")).isShown());
    }

    /** The privacy and terms links open their pages, whose addresses the server names. */
    @Test
    public void ruleLinksOpenTheirPages() throws Exception {
        openOnePass(null);
        run(click("netease_mpay__privacy_rule"), WAIT);
        // ex.outside holds the intents sent out of the app; the last one is the link just tapped.
        assertTrue(ex.outside.get(ex.outside.size() - 1).getDataString().endsWith("/mpay/pages/global_privacy_rule"));
        run(click("netease_mpay__service_rule"), WAIT);
        assertTrue(ex.outside.get(ex.outside.size() - 1).getDataString().endsWith("/mpay/pages/mobile_service_rule"));
    }

    /** A failed check of another number: the server's text over the screen, which stays. */
    @Test
    public void failedNumberCheckShowsTheServersText() throws Exception {
        openOnePass(null);
        run(click("netease_mpay__rule_selected"), click("netease_mpay__login"), WAIT);
        // the server no longer takes the game's key: it refuses the check's sign
        System.setProperty("mpay.games", "g10001=another-key");
        run("{\"ui\":\"type\",\"id\":\"netease_mpay__editor_mobile\",\"value\":\"13800138000\"}",
                click("netease_mpay__login_login"), WAIT);
        // The server's error text is shown, and the one-pass host stays on top.
        assertTrue(ex.find(new JSONObject("{\"text\":\"签名错误\"}")).isShown());
        assertTrue(ex.top() instanceof OnePassHost);
    }

    /** A number that several accounts share: its one-pass login needs an account bound first, the related pick. */
    @Test
    public void sharedNumberIsBoundThroughTheRelatedPick() throws Exception {
        // A second props file, in which this number is shared by several accounts.
        saveDeviceAccount("13700137000", "Player7001");
        openOnePass("example/mpay/props-mobile-shared.json", "13700137000");
        assertTrue(run(click("netease_mpay__rule_selected"), click("netease_mpay__login"), WAIT).isEmpty());
        assertTrue(ex.find(new JSONObject("{\"text\":\"Player7001\"}")).isShown());
        List<String> done = run("{\"ui\":\"click\",\"text\":\"Player5001\"}", WAIT);
        assertTrue(done.toString(), done.get(done.size() - 1).startsWith("onLoginSuccess {uid=p5001@mail.example, token="));
    }

    @After
    public void closeScreens() throws Exception {
        // Cleared so the next test starts with no carrier number, config or changed keys.
        System.clearProperty("quicklogin.mobile");
        System.clearProperty("mpay.login_config.g10001");
        System.clearProperty("mpay.games");
        // Back at most five times while the SDK's screens are on top, so the loop always ends.
        for (int i = 0; i < 5 && (ex.top() instanceof BaseActivity || ex.top() instanceof OnePassHost); i++) {
            run("{\"ui\":\"back\"}", WAIT);
        }
    }
}
