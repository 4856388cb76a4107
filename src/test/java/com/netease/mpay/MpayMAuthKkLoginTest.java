package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.netease.example.Example;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.intent.LoginResult;
import com.netease.mpay.storage.AccountDataManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Sign-in through the MAuth app and the KK web page, as the login screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class MpayMAuthKkLoginTest {
    private final Example ex = new Example();
    /**
     * 1.5 s between steps lets screens and requests finish. It also covers the 1.5 s give-up of
     * the MAuth screen below.
     */
    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";

    private void start(String channel) throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\",\"installed\":\"com.mostone.app\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:Player2001\","
                + "\"MPAY_SERVER\":\"${MpayServer}\",\"sys.mpay.login_config.g10001\":\"{\\\"layout_style\\\":1,"
                + "\\\"primary\\\":[{\\\"type\\\":1,\\\"name\\\":\\\"账号登录\\\"},"
                + channel + "]}\"}"));
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
    }

    /** Runs the commands; gives what reached the game meanwhile. */
    private List<String> run(String... commands) throws Exception {
        return ex.run("onLogin", commands);
    }

    /**
     * A cancel in the MAuth app leaves the login screen, as does coming back from it with no
     * answer; a code it never issued is refused (the
     * retry dialog, 返回 back to the login screen); its own code logs in with the server's token.
     */
    @Test
    public void mauthSignIn() throws Exception {
        start("{\\\"type\\\":31,\\\"name\\\":\\\"MAuth登录\\\"}");
        // The privacy box is ticked before any channel tap; every tap below comes after it.
        run("{\"mpay\":\"login\"}", WAIT, "{\"ui\":\"click\",\"id\":\"netease_mpay__privacy_checkbox_content\"}");
        String tap = "{\"ui\":\"click\",\"text\":\"MAuth登录\"}";
        assertTrue(run(tap, WAIT, "{\"app\":\"com.mostone.open.sdk.MAuthApp\",\"cancel\":true}", WAIT).isEmpty());
        assertTrue(ex.top() instanceof BaseActivity);

        // back from the app (its window in front again) with no answer: after 1.5 s the screen gives up
        run(tap, WAIT);
        Activity waiting = ex.top();
        // Pausing, resuming and regaining focus is what returning from the other app with no
        // answer looks like to the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(waiting);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(waiting);
        waiting.onWindowFocusChanged(true);
        assertTrue(run(WAIT).isEmpty());
        assertTrue(waiting.isFinishing() && ex.top() != waiting);
        // the app's answer after that logs no one in
        assertTrue(run("{\"app\":\"com.mostone.open.sdk.MAuthApp\"}", WAIT).isEmpty());
        assertNull(new AccountDataManager(ex.top(), "g10001").getAccount("mauth_ma_user"));

        run(tap, WAIT, "{\"app\":\"com.mostone.open.sdk.MAuthApp\",\"code\":\"forged\"}", WAIT);
        assertEquals("授权码无效", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        Activity screen = ex.top();
        assertTrue(run("{\"ui\":\"click\",\"text\":\"返回\"}", WAIT).isEmpty());
        assertTrue(screen.isFinishing() && ex.top() != screen);

        List<String> done = run(tap, WAIT, "{\"app\":\"com.mostone.open.sdk.MAuthApp\"}", WAIT);
        assertEquals(1, done.size());
        // Example: "onLoginSuccess {uid=mauth_x, token=t, …" split on "uid=" or "," gives index 1
        // = "mauth_x".
        String token = new AccountDataManager(ex.top(), "g10001").getAccount(done.get(0).split("uid=|,")[1]).token;
        // The trailing comma makes the check match the whole stored token, not a prefix of a
        // longer one.
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=mauth_") && done.get(0).contains("token=" + token + ","));
    }

    /**
     * The KK page: a code the service never issued is refused on the page (the game hears
     * nothing); closing the page ends the login with a cancel; the service's code logs in, and the
     * account is kept as the others are: a tap on it logs the same login in (its token and channel),
     * a switch logs it out.
     */
    @Test
    public void kkSignIn() throws Exception {
        start("{\\\"type\\\":32,\\\"name\\\":\\\"KK登录\\\"}");
        run("{\"mpay\":\"login\"}", WAIT, "{\"ui\":\"click\",\"id\":\"netease_mpay__privacy_checkbox_content\"}");
        String tap = "{\"ui\":\"click\",\"text\":\"KK登录\"}";
        assertTrue(run(tap, WAIT, "{\"web\":\"kkservice.KkService\",\"code\":\"forged\"}", WAIT).isEmpty());
        // Closing the page ends the login as onLoginFailed with code 1 and a null message.
        assertEquals("[onLoginFailed 1 null]", run("{\"web\":\"kkservice.KkService\",\"cancel\":true}", WAIT).toString());

        // The cancel above ended that login, so a new login command is needed before tapping
        // again.
        List<String> done = run("{\"mpay\":\"login\"}", WAIT, tap, WAIT, "{\"web\":\"kkservice.KkService\"}", WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=kk_"));

        String uid = done.get(0).split("uid=|,")[1];
        // Tapping the kept account must give exactly the same callbacks as the first login, token
        // included.
        assertEquals(done, run("{\"mpay\":\"login\"}", WAIT, "{\"ui\":\"click\",\"text\":\"kk kk_user\"}", WAIT));
        assertEquals("kk", new AccountDataManager(ex.top(), "g10001").getAccount(uid).loginChannel);
        assertEquals("[onLogout " + uid + "]", ex.run("onLogout", "{\"mpay\":\"login\",\"mode\":\"SWITCH_ACCOUNT\"}", WAIT).toString());
        run("{\"ui\":\"back\"}", WAIT);
    }

    /** The guest bind (opened directly: nothing in the program opens it): the session's user signs in through KK. */
    @Test
    public void kkGuestBind() throws Exception {
        start("");
        run("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\"}", WAIT);
        String session = new AccountDataManager(ex.top(), "g10001").getAccount("a2001").token;
        // The KK page is reached as BaseActivity with this action. It needs the login intent data
        // written in, plus the guest_bind flag and the bridged account's token as session.
        Intent intent = new Intent(ex.top(), BaseActivity.class).setAction("KkLoginActivity");
        new LoginIntentData("g10001", null, null, null).writeTo(intent);
        ex.top().startActivity(intent.putExtra("guest_bind", true).putExtra("session", session));
        run(WAIT);
        Activity page = ex.top();
        run("{\"web\":\"kkservice.KkService\"}", WAIT);
        // The page's result code and intent are decoded into a LoginResult, which carries the
        // bridged user and the kk channel.
        ActivityIntent result = ActivityIntent.create(shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("a2001", ((LoginResult) result).userId);
        assertEquals("kk", ((LoginResult) result).user.loginChannel);
    }
}
