package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.example.Example;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sign-in through the outside services that the login screen offers, as the user works it. */
@RunWith(RobolectricTestRunner.class)
public class MpayThirdPartyLoginTest {
    private final Example ex = new Example();
    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";

    /** The login screen: the account channel and the given ones, with the given apps installed. */
    static void start(Example ex, String installed, String channels) throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\",\"installed\":\"" + installed + "\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"MPAY_SERVER\":\"${MpayServer}\","
                + "\"sys.mpay.login_config.g10001\":\"{\\\"layout_style\\\":1,\\\"primary\\\":"
                + "[{\\\"type\\\":1,\\\"name\\\":\\\"账号登录\\\"}," + channels + "]}\"}"));
        ex.run("", "{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}",
                "{\"mpay\":\"login\"}", WAIT, "{\"ui\":\"click\",\"id\":\"netease_mpay__privacy_checkbox_content\"}");
    }

    /** Runs the commands; gives what reached the game meanwhile. */
    private List<String> run(String... commands) throws Exception {
        return ex.run("onLogin", commands);
    }

    /**
     * The video app: a cancel there leaves the screen open; a code it never issued, handed to the
     * app's entry activity, is refused by the server; its own code logs in the server's user.
     */
    @Test
    public void videoAppSignIn() throws Exception {
        start(ex, "com.ss.android.ugc.aweme", "{\\\"type\\\":21,\\\"name\\\":\\\"抖音登录\\\"}");
        String tap = "{\"ui\":\"click\",\"text\":\"抖音登录\"}";
        String cancel = "{\"app\":\"com.ss.android.ugc.aweme.StandInApp\",\"cancel\":true}";
        assertTrue(run(tap, WAIT, cancel, WAIT).isEmpty());
        assertTrue(ex.top() instanceof BaseActivity);

        run(tap, WAIT);
        RuntimeEnvironment.getApplication().startActivity(new Intent().setComponent(new ComponentName("com.netease.xyh5",
                "com.netease.xyh5.douyinapi.DouYinEntryActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(DouYinOpenApi.TYPE, 2).putExtra(DouYinOpenApi.ERROR_CODE, 0).putExtra(DouYinOpenApi.AUTH_CODE, "forged"));
        assertTrue(run(WAIT).isEmpty());
        assertEquals("授权码无效", ShadowToast.getTextOfLatestToast());

        List<String> done = run(tap, WAIT, "{\"app\":\"com.ss.android.ugc.aweme.StandInApp\"}", WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=douyin_"));
    }

    /**
     * The companion app, opened by its link (to its package alone, as the link carries the code),
     * answers by the app's link: a cancel there leaves the screen open; an answer for a code it
     * never approved is refused; its approval logs in.
     */
    @Test
    public void companionAppSignIn() throws Exception {
        start(ex, "com.netease.gl/neteaseglauthlogin", "{\\\"type\\\":13,\\\"name\\\":\\\"大神登录\\\"}");
        String tap = "{\"ui\":\"click\",\"text\":\"大神登录\"}";
        assertTrue(run(tap, WAIT, "{\"app\":\"com.netease.gl.auth.DaShenApp\",\"cancel\":true}", WAIT).isEmpty());
        assertEquals("com.netease.gl", ex.outside.get(0).getPackage());
        assertTrue(ex.top() instanceof BaseActivity);

        run(tap, WAIT);
        assertTrue(run("{\"mpay\":\"link\",\"uri\":\"https://links.example/app/login/dashen?action=finishlogin&code=true\"}",
                WAIT).isEmpty());
        assertEquals("授权码无效", ShadowToast.getTextOfLatestToast());

        List<String> done = run(tap, WAIT, "{\"app\":\"com.netease.gl.auth.DaShenApp\"}", WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=dashen_"));
    }
}
