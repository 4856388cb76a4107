/*
 * Runs the phone-link plug-in's bind job through Example with per-user props and checks init,
 * linking by SMS, a screen recreated mid-flow, a wrong code and missing login data. props builds
 * the game's props from the example file with a base64 login JSON for the user. openLink starts
 * the game, waits, and sends bindMobile; sendCode and submitCode then type into the link screen
 * and click, each command's ms letting time pass. Each test uses its own user, so
 * BindMobileServer's bound map holds separate entries for them.
 */
package com.netease.mobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.netease.bindmobile.BindMobileServer;
import com.netease.example.Example;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The jobs of the phone-link plug-in, run as the game runs them (through the example). */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkJobsTest {
    /** The game's props for a user, in a new process as far as the link SDK's state goes. */
    static JSONObject props(String user) throws Exception {
        // Clearing the session instance first makes the SDK build a new session, as it would in a
        // fresh process.
        MobileLinkSession.instance = null;
        JSONObject props = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("example/mobilelink/props.json")), StandardCharsets.UTF_8));
        // The user appears twice: as username, and as sdk_uid inside chl_sdk_json, which is itself
        // a JSON string.
        String login = new JSONObject().put("username", user).put("chl_sdk_json", "{\"sdk_uid\":\"" + user + "\"}").toString();
        // NO_WRAP keeps the base64 on one line, with no newline inside the prop value.
        props.put("UNISDK_LOGIN_JSON", Base64.encodeToString(login.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return props;
    }

    static void step(Example ex, String json) throws Exception {
        ex.command(new JSONObject(json));
    }

    static Example openLink(String user) throws Exception {
        Example ex = new Example();
        ex.start(props(user));
        // The wait comes before bindMobile is sent, and each of the two steps lets 1.5 s pass.
        step(ex, "{\"ui\":\"wait\",\"ms\":1500}");
        step(ex, "{\"methodId\":\"bindMobile\",\"scene\":0,\"channel\":\"netease_bind_mobile\",\"ms\":1500}");
        return ex;
    }

    static void sendCode(Example ex, String phone) throws Exception {
        step(ex, "{\"ui\":\"type\",\"id\":\"mobile_link__phone\",\"value\":\"" + phone + "\"}");
        step(ex, "{\"ui\":\"click\",\"id\":\"mobile_link__get_sms\",\"ms\":800}");
    }

    static void submitCode(Example ex, String code) throws Exception {
        step(ex, "{\"ui\":\"type\",\"id\":\"mobile_link__sms\",\"value\":\"" + code + "\"}");
        step(ex, "{\"ui\":\"click\",\"id\":\"btn_mobile_link__link_phone\",\"ms\":800}");
    }

    @Test
    public void initNeedsTheGameId() throws Exception {
        Example ex = new Example();
        ex.start(props("u-init"));
        assertTrue(ex.replies.contains("finishInit netease_bind_mobile 0"));
        JSONObject noGame = props("u-init");
        // Only JF_GAMEID is removed, and init then answers 1 instead of 0.
        noGame.remove("JF_GAMEID");
        ex = new Example();
        ex.start(noGame);
        assertTrue(ex.replies.contains("finishInit netease_bind_mobile 1"));
    }

    @Test
    public void linksANewPhoneBySms() throws Exception {
        Example ex = openLink("u-link");
        assertEquals(MobileLinkActivity.class, ex.top().getClass());
        sendCode(ex, "13800138000");
        // The code the server issued for this user and phone is read back and typed in.
        submitCode(ex, BindMobileServer.smsCode("u-link", "13800138000"));
        step(ex, "{\"ui\":\"wait\",\"ms\":1100}");
        step(ex, "{\"ui\":\"click\",\"id\":\"btn_mobile_link__confirm\",\"ms\":800}");
        // The last reply, with its extendFuncCall prefix removed, is the JSON result, which must
        // have code 0 and bindStatus 1.
        JSONObject reply = new JSONObject(ex.replies.get(ex.replies.size() - 1).replace("extendFuncCall ", ""));
        assertEquals(0, reply.getInt("code"));
        assertEquals(1, reply.getInt("bindStatus"));
        assertEquals("13800138000", BindMobileServer.bound.get("u-link"));
    }

    @Test
    public void aScreenRecreatedMidFlowStillAnswersWithTheLink() throws Exception {
        Example ex = openLink("u-recreate");
        int replies = ex.replies.size();
        // A configuration change that the screen does not handle itself (e.g. night mode).
        ex.top().recreate();
        ex.settle(1500);
        assertEquals(replies, ex.replies.size());
        sendCode(ex, "13800138000");
        submitCode(ex, BindMobileServer.smsCode("u-recreate", "13800138000"));
        step(ex, "{\"ui\":\"wait\",\"ms\":1100}");
        step(ex, "{\"ui\":\"click\",\"id\":\"btn_mobile_link__confirm\",\"ms\":800}");
        // Exactly one reply is added after the recreate, the link result with code 0, so the
        // rebuilt screen answered once.
        assertEquals(replies + 1, ex.replies.size());
        assertEquals(0, new JSONObject(ex.replies.get(replies).replace("extendFuncCall ", "")).getInt("code"));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        Example ex = openLink("u-wrong");
        sendCode(ex, "13900139000");
        submitCode(ex, "000000");
        // A wrong code only shows a toast: the phone stays unbound and the link screen stays on
        // top.
        assertEquals("Wrong SMS code", ShadowToast.getTextOfLatestToast());
        assertFalse(BindMobileServer.bound.containsKey("u-wrong"));
        assertEquals(MobileLinkActivity.class, ex.top().getClass());
    }

    @Test
    public void withoutLoginDataTheGameGetsCode2() throws Exception {
        JSONObject props = props("u-none");
        props.remove("UNISDK_LOGIN_JSON");
        Example ex = new Example();
        ex.start(props);
        step(ex, "{\"methodId\":\"bindMobile\",\"scene\":0,\"channel\":\"netease_bind_mobile\"}");
        // Without login JSON, bindMobile answers at once with code 2 and bindStatus 0, and no link
        // screen opens.
        assertTrue(ex.replies.get(ex.replies.size() - 1).contains("\"result\":{\"code\":2,\"bindStatus\":0}"));
        assertFalse(ex.top() instanceof MobileLinkActivity);
    }
}
