package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.optional.aweme.AwemeAuthEntryActivity;
import com.netease.example.Example;
import com.netease.mpay.intent.ActivityIntent;
import com.netease.mpay.intent.GetCredentialsData;
import com.netease.mpay.intent.IntentData;
import com.netease.mpay.intent.LoginFailResult;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.intent.LoginResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in screens of their own (ExtendedLoginActivity): the number entry of the second mobile
 * channel, opened from the login screen's channel list; the video app's game-SDK screens, which
 * nothing in the program opens: those tests open the screen as ActivityLauncher does and read its
 * answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MpayExtendedLoginTest {
    private final Example ex = new Example();
    /**
     * The class that "app" commands act on, standing for the video app's reply to the sign-in
     * request.
     */
    private static final String APP = "com.ss.android.ugc.aweme.StandInApp";

    private void start() throws Exception {
        // The video app's package is marked installed. The client key is checked again at the end
        // of the credentials test.
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\",\"installed\":\"com.ss.android.ugc.aweme\","
                + "\"sys.ttgame.client_key\":\"xyh5-ttgame-client\",\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        command("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
    }

    private void command(String cmd) throws Exception {
        ex.command(new JSONObject(cmd));
    }

    /** Opens the target's screen from the game's activity; gives the screen. */
    private Activity open(ActivityLauncher.LaunchTarget target, IntentData data) throws Exception {
        ActivityLauncher.launch(ex.top(), target, data, null, 1);
        ex.settle(1000);
        return ex.top();
    }

    /**
     * The screen must already have finished. Its result code and intent are turned back into the
     * typed answer.
     */
    private static ActivityIntent answer(Activity screen) {
        assertTrue(screen.isFinishing());
        return ActivityIntent.create(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The video app's game SDK: a cancel in the app ends with a login failure; a code the app
     * never issued is refused by the server (its text in a dialog); the app's own code logs in
     * the server's user.
     */
    @Test
    public void videoAppGameSdkLogin() throws Exception {
        start();
        // The same login data is reused for all three openings.
        LoginIntentData data = new LoginIntentData("g10001", null, LoginIntentData.Mode.LOGIN, null);
        Activity screen = open(ActivityLauncher.LaunchTarget.DouYinLoginActivity, data);
        command("{\"app\":\"" + APP + "\",\"cancel\":true,\"ms\":1000}");
        assertTrue(answer(screen) instanceof LoginFailResult);

        screen = open(ActivityLauncher.LaunchTarget.DouYinLoginActivity, data);
        // The app's reply is sent straight to the auth entry activity, carrying a code the app
        // never issued.
        RuntimeEnvironment.getApplication().startActivity(new Intent().setComponent(new ComponentName("com.netease.xyh5",
                AwemeAuthEntryActivity.class.getName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(DouYinOpenApi.TYPE, 2).putExtra(DouYinOpenApi.ERROR_CODE, 0).putExtra(DouYinOpenApi.AUTH_CODE, "forged"));
        ex.settle(1500);
        assertTrue(answer(screen) instanceof LoginFailResult);
        // The server's refusal text is shown in a dialog while the screen ends with a failure.
        assertEquals("授权码无效", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen = open(ActivityLauncher.LaunchTarget.DouYinLoginActivity, data);
        command("{\"app\":\"" + APP + "\",\"ms\":1500}");
        ActivityIntent done = answer(screen);
        assertTrue(done instanceof LoginResult);
        // The server names users of this channel with the "douyin_" prefix.
        assertTrue(((LoginResult) done).userId, ((LoginResult) done).userId.startsWith("douyin_"));
    }

    /** The credential alone: the app's code goes to the game's callback; a cancel is its failure. */
    @Test
    public void videoAppGameSdkCredentials() throws Exception {
        start();
        final List<String> got = new ArrayList<>();
        // The callback records answers in order: the first opening is cancelled and the second
        // goes through.
        GetCredentialsData data = new GetCredentialsData(new IntentData.CommonData("g10001", null, null), new GetCredentialsCallback() {
            @Override
            public void onSuccess(java.util.Map<String, String> params) {
                got.add("code " + params.get("code"));
            }

            @Override
            public void onFail(GetCredentialsErrCode errCode) {
                got.add("fail " + errCode);
            }
        });
        open(ActivityLauncher.LaunchTarget.DouYinGetCredentialsActivity, data);
        command("{\"app\":\"" + APP + "\",\"cancel\":true,\"ms\":1000}");
        open(ActivityLauncher.LaunchTarget.DouYinGetCredentialsActivity, data);
        command("{\"app\":\"" + APP + "\",\"ms\":1000}");
        assertEquals(2, got.size());
        assertEquals("fail UNKNOWN_ERR", got.get(0));
        // substring(5) strips "code ". Redeeming the code at the app gives back the client key set
        // in start.
        assertEquals("xyh5-ttgame-client", com.ss.android.ugc.aweme.StandInApp.redeem(got.get(1).substring(5))[0]);
    }

    /**
     * The second mobile channel from the login screen's list: an empty number is refused by the
     * screen's own check; an unregistered number waits for the agreement (refused: the screen
     * stays); a registered one goes through the server's check to the mobile screen, whose SMS
     * login comes back through this screen to the login screen and the game.
     */
    @Test
    public void mobileInputFromChannelList() throws Exception {
        // The login list holds the account channel (type 1) and the mobile entry (type 14), which
        // the test clicks by its name.
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\",\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"13800138000:pw4001::Player4001\",\"MPAY_SERVER\":\"${MpayServer}\",\"sys.mpay.login_config.g10001\":\"{\\\"layout_style\\\":1,\\\"primary\\\":"
                + "[{\\\"type\\\":1,\\\"name\\\":\\\"账号登录\\\"},"
                + "{\\\"type\\\":14,\\\"name\\\":\\\"手机号登录\\\"}]}\"}"));
        // The privacy box is ticked before a channel is picked. The last click sends an empty
        // number, which the screen refuses itself.
        for (String cmd : new String[] {"{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}",
                "{\"mpay\":\"login\",\"ms\":1500}", "{\"ui\":\"click\",\"id\":\"netease_mpay__privacy_checkbox_content\"}",
                "{\"ui\":\"click\",\"text\":\"手机号登录\",\"ms\":1000}", "{\"ui\":\"click\",\"id\":\"netease_mpay__login\"}"}) {
            command(cmd);
        }
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        Activity input = ex.top();
        // This number is not among the accounts, so the agreement dialog is shown.
        command("{\"ui\":\"type\",\"id\":\"netease_mpay__mobile_input\",\"value\":\"13900139000\"}");
        command("{\"ui\":\"click\",\"id\":\"netease_mpay__login\",\"ms\":1500}");
        android.app.AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // its rule link shows the server's text on the rule for the number
        agreement.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        ex.settle(500);
        assertTrue(ex.find(new JSONObject("{\"text\":\"139****9000尚未注册\"}")).isShown());
        // Declining the agreement leaves the number screen on top.
        agreement.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        ex.settle(500);
        assertEquals(input, ex.top());
        for (String cmd : new String[] {"{\"ui\":\"type\",\"id\":\"netease_mpay__mobile_input\",\"value\":\"13800138000\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__login\",\"ms\":1500}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__sms_send\",\"ms\":1500}",
                "{\"ui\":\"type\",\"id\":\"netease_mpay__sms_code\",\"value\":\"${sys:mpay.sms.13800138000}\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__login\",\"ms\":1500}"}) {
            command(cmd);
        }
        // command() never clears replies here, so the game's login success is searched among
        // everything heard.
        assertTrue(ex.replies.toString(), ex.replies.toString().contains("onLoginSuccess {uid=13800138000"));
    }
}
