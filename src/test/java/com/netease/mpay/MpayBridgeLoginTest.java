/*
 * Drives the login bridge end to end against the MpayServer stubs under Robolectric. Each test
 * starts the example host with one game and its accounts, sends JSON commands and compares the
 * strings collected in ex.replies. The tests cover background bridge logins and their failures,
 * the server's signature check, the failure callbacks of AuthTokenRequest, and how a screen's
 * answer travels back through the result classes. Commands go through mpay, which clears the
 * replies first, so each assertion sees only its own command's answers.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.example.Example;
import com.netease.mpay.auth.AuthTokenRequest;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.CancelResult;
import com.netease.mpay.intent.ErrorResult;
import com.netease.mpay.server.response.BooleanResp;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.widget.ErrorNotifier;
import com.netease.mpay.widget.ResultReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MpayBridgeLoginTest {
    private final Example ex = new Example();

    /**
     * The server knows one game, g10001, and two accounts, and a2002's sid field is empty. init is
     * sent with the given appKey, so any other key makes later signed requests fail the server's
     * check.
     */
    private void start(String appKey) throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:Player2001,a2002:pw2002::Player2002\","
                + "\"MPAY_SERVER\":\"${MpayServer}\"}"));
        mpay("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"" + appKey + "\"}");
    }

    /**
     * Sends the command with ms defaulting to 300. Only a bridgeLogin whose text lacks "callback"
     * is waited for: up to 100 settles of 50 ms, about 5 s, stopping at the first reply. Gives the
     * last reply, or "" when none came.
     */
    private String mpay(String cmd) throws Exception {
        ex.replies.clear();
        JSONObject json = new JSONObject(cmd);
        ex.command(json.put("ms", json.optInt("ms", 300)));
        for (int i = 0; i < 100 && ex.replies.isEmpty() && cmd.contains("bridgeLogin") && !cmd.contains("callback"); i++) {
            ex.settle(50);
        }
        return ex.replies.isEmpty() ? "" : ex.replies.get(ex.replies.size() - 1);
    }

    @Test
    public void hostLogsInInTheBackgroundThroughTheBridge() throws Exception {
        start("k-g10001-secret");
        assertEquals("isEnable false", mpay("{\"mpay\":\"isEnable\"}"));
        mpay("{\"mpay\":\"registerExecutor\",\"action\":\"LOGIN\"}");
        assertEquals("isEnable true", mpay("{\"mpay\":\"isEnable\"}"));

        String ok = mpay("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"type\":\"netease\"}");
        assertTrue(ok, ok.startsWith("onLoginSuccess {uid=a2001, token="));
        AccountInfo kept = new AccountDataManager(ex.top(), "g10001").getAccount("a2001");
        // The trailing comma makes the check fail when the reply's token only begins with the
        // stored one.
        assertTrue(kept.loggedIn && ok.contains("token=" + kept.token + ","));

        assertEquals("onLoginFail 账号或密码错误", mpay("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw\",\"sid\":\"sid2001\"}"));
        assertEquals("onLoginFail 登录已过期，请重新登录", mpay("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"old\"}"));

        // With callback false nothing reaches the game, so the failure is read from the static
        // ErrorNotifier and ResultReporter.
        assertEquals("", mpay("{\"mpay\":\"bridgeLogin\",\"id\":\"a2002\",\"password\":\"pw2002\",\"callback\":false}"));
        assertEquals(10, ErrorNotifier.getLastError());
        assertEquals("game=g10001 code=null result=fail", ResultReporter.getLastReport());
    }

    @Test
    public void requestsAreSignedWithTheGamesKey() throws Exception {
        start("another-key");
        assertEquals("onLoginFail 签名错误", mpay("{\"mpay\":\"bridgeLogin\",\"id\":\"a2002\",\"password\":\"pw2002\"}"));
        // an empty account id is refused before anything is sent
        assertEquals("onLoginFail 登录失败", mpay("{\"mpay\":\"bridgeLogin\",\"id\":\"\",\"password\":\"pw2002\"}"));
    }

    /** The failure paths of a request's callback: refused before sending, by the server, unreachable. */
    @Test
    public void requestCallbackGetsEachFailure() throws Exception {
        start("k-g10001-secret");
        // Each answer becomes "error retryable message", so one string shows which LoginError
        // arrived and whether it may be retried.
        final List<String> answers = new ArrayList<>();
        RequestCallback<BooleanResp> callback = new RequestCallback<BooleanResp>() {
            @Override
            public void onSuccess(BooleanResp result) {
                answers.add("success");
            }

            @Override
            public void onFailure(LoginError error, String message) {
                answers.add(error + " " + error.isRetryable() + " " + message);
            }
        };
        // No account named nobody is saved on the device, so this request fails before anything is
        // sent.
        new AuthTokenRequest(ex.top(), "g10001", "", "nobody", true, "", callback);
        AccountInfo account = new AccountInfo();
        account.id = "a2001";
        account.accessToken = "t";
        // With a2001 saved, the next request reaches the server, which answers with its
        // unknown-request error.
        new AccountDataManager(ex.top(), "g10001").saveAccount(account);
        new AuthTokenRequest(ex.top(), "g10001", "", "a2001", true, "", callback);
        // Both requests were issued before this wait, and the assertions expect their answers in
        // issue order.
        for (int i = 0; i < 100 && answers.size() < 2; i++) {
            ex.settle(50);
        }
        // A loopback address makes the third request fail at the network level, the only failure
        // here reported as retryable.
        MpayApi.setServerAddress("http://127.0.0.1:9");
        new AuthTokenRequest(ex.top(), "g10001", "", "a2001", true, "", callback);
        for (int i = 0; i < 100 && answers.size() < 3; i++) {
            ex.settle(50);
        }
        assertTrue(answers.get(0), answers.get(0).startsWith("ERR_DEFAULT false 登录已过期"));
        assertEquals("ERR_DEFAULT false 未知的请求 /mpay/api/users/login/douyin/game_auth", answers.get(1));
        assertTrue(answers.get(2), answers.get(2).startsWith("ERR_NETWORK true"));
    }

    @Test
    public void launcherOpensTheTargetsScreenAndResultsComeBack() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.launch(game, ActivityLauncher.LaunchTarget.HuaBeiActivity, null,
                new ActivityLauncher.LaunchOptions(true), 7);
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("HuaBeiActivity", intent.getAction());
        assertEquals(MpayActivity.class.getName(), intent.getComponent().getClassName());
        // an action that names no target: the host closes at once
        intent = new Intent(game, BaseActivity.class).setAction("NoSuchScreen");
        ActivityController<BaseActivity> host = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        assertTrue(host.get().isFinishing());
        assertNull(ActivityLauncher.LaunchTarget.resolve(host.get()));

        // ErrorResult writes its message and reload flag into the host's result, and
        // ActivityIntent.create rebuilds the matching subclass from that code and intent.
        new ErrorResult("refused", true).deliver(host.get());
        ActivityIntent back = ActivityIntent.create(shadowOf(host.get()).getResultCode(), shadowOf(host.get()).getResultIntent());
        assertEquals("refused", ((ErrorResult) back).message);
        assertTrue(((ErrorResult) back).reload);
        assertTrue(ActivityIntent.create(Activity.RESULT_CANCELED, null) instanceof CancelResult);
        // Runs what the finished activities posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
