package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.netease.example.Example;
import com.netease.mpay.auth.BindAccountTask;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.response.UserInfoResponse;
import com.tencent.mm.opensdk.WXApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sign-in through WeChat, YiXin and Weibo from the login screen (channels 3, 4, 5), as the user works it. */
@RunWith(RobolectricTestRunner.class)
public class MpayWeixinYixinLoginTest {
    private final Example ex = new Example();
    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";

    private void start(String installed) throws Exception {
        // All three channels are on the screen at once; each test taps only its own. A button
        // whose app is not installed gives 登录失败 (see appMissing).
        MpayThirdPartyLoginTest.start(ex, installed, "{\\\"type\\\":3,\\\"name\\\":\\\"微信登录\\\"},"
                + "{\\\"type\\\":4,\\\"name\\\":\\\"易信登录\\\"},{\\\"type\\\":5,\\\"name\\\":\\\"微博登录\\\"}");
    }

    /** Runs the commands; gives the login answers that reached the game meanwhile. */
    private List<String> run(String... commands) throws Exception {
        return ex.run("onLogin", commands);
    }

    /**
     * WeChat: a cancel there leaves the login screen open; a code it never issued, handed to the
     * app's wxapi.WXEntryActivity, is refused by the server; its own code logs in the server's user.
     */
    @Test
    public void weixinSignIn() throws Exception {
        start("com.tencent.mm");
        String tap = "{\"ui\":\"click\",\"text\":\"微信登录\"}";
        assertTrue(run(tap, WAIT, "{\"app\":\"com.tencent.mm.StandInApp\",\"cancel\":true}", WAIT).isEmpty());
        assertTrue(ex.top() instanceof BaseActivity);

        run(tap, WAIT);
        RuntimeEnvironment.getApplication().startActivity(new Intent().setComponent(new ComponentName("com.netease.xyh5",
                "com.netease.xyh5.wxapi.WXEntryActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(WXApi.ERR_CODE, WXApi.ERR_OK).putExtra(WXApi.CODE, "forged"));
        assertTrue(run(WAIT).isEmpty());
        assertEquals("授权码无效", ShadowToast.getTextOfLatestToast());

        List<String> done = run(tap, WAIT, "{\"app\":\"com.tencent.mm.StandInApp\"}", WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=weixin_"));

        // the server's account is the app's user: the same user again gets it, another user another
        String uid = weixinUser("wx_user");
        // Splitting on "uid=" or "," leaves the uid at index 1. For example, "onLoginSuccess
        // {uid=weixin_a, …" gives "weixin_a".
        assertEquals(done.get(0).split("uid=|,")[1], uid);
        assertTrue(uid, !uid.equals(weixinUser("wx_user2")));
    }

    /** The game's next login through WeChat, the app signed in as user; gives the uid the game got. */
    private String weixinUser(String user) throws Exception {
        List<String> done = run("{\"mpay\":\"login\"}", WAIT, "{\"ui\":\"click\",\"text\":\"使用其他账号登录\"}", WAIT,
                "{\"ui\":\"click\",\"text\":\"微信登录\"}", WAIT, "{\"app\":\"com.tencent.mm.StandInApp\",\"user\":\"" + user + "\"}", WAIT);
        // The last login answer belongs to this login.
        return done.get(done.size() - 1).split("uid=|,")[1];
    }

    /** YiXin: its code, handed to yxapi.YXEntryActivity, logs in (TicketLoginTask) the server's user. */
    @Test
    public void yixinSignIn() throws Exception {
        start("im.yixin");
        List<String> done = run("{\"ui\":\"click\",\"text\":\"易信登录\"}", WAIT, "{\"app\":\"im.yixin.StandInApp\"}", WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=yixin_"));
    }

    /** Weibo answers the screen's request for a result: a cancel leaves the screen open; a token logs in. */
    @Test
    public void weiboSignIn() throws Exception {
        start("com.sina.weibo");
        String tap = "{\"ui\":\"click\",\"text\":\"微博登录\"}";
        assertTrue(run(tap, WAIT, "{\"app\":\"com.sina.weibo.StandInApp\",\"cancel\":true}", WAIT).isEmpty());
        assertTrue(ex.top() instanceof BaseActivity);

        List<String> done = run(tap, WAIT, "{\"app\":\"com.sina.weibo.StandInApp\"}", WAIT);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=weibo_"));
    }

    /**
     * Battle.net (BindAccountTask; no screen or channel names its sign-in): its SSO token logs in,
     * with the nickname the caller gives; an empty token sends nothing; an unknown one is refused.
     */
    @Test
    public void battleNetToken() throws Exception {
        // Only sso-1 is known and gives player1, so sso-2 below is refused.
        System.setProperty("mpay.battlenet", "sso-1=player1");
        start("");
        final List<String> got = new ArrayList<>();
        LoginFlow.LoginListener listener = new LoginFlow.LoginListener() {
            @Override
            public void onLoginSuccess(String loginChannel, UserInfoResponse userInfo) {
                got.add(userInfo.userId + " " + userInfo.nickname);
            }

            @Override
            public void onError(RequestCallback.LoginError error, String message) {
                got.add(message);
            }
        };
        // The expected list follows this order: a success, then an empty token (登录失败, nothing
        // sent), then an unknown token (授权码无效).
        for (String token : new String[] {"sso-1", "", "sso-2"}) {
            // ex.top() is the login screen that start() left open.
            new BindAccountTask(ex.top(), "g10001", "g10001", null, token, listener).setNickname("Hero").execute();
            run(WAIT);
        }
        // The nickname comes from setNickname, so "Hero" appears in the success answer.
        assertEquals(Arrays.asList("battlenet_player1 Hero", "登录失败", "授权码无效"), got);
        run("{\"ui\":\"back\"}", WAIT);
    }

    /** Without the app the sign-in can't start: 登录失败 on the login screen, the game hears nothing. */
    @Test
    public void appMissing() throws Exception {
        start("");
        // With nothing installed, the tap alone must fail before any outside app is involved.
        assertTrue(run("{\"ui\":\"click\",\"text\":\"微信登录\"}", WAIT).isEmpty());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ex.top() instanceof BaseActivity);
        run("{\"ui\":\"back\"}", WAIT);
    }
}
