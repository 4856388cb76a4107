/*
 * Tests the "extend" channel through the Example harness: start feeds props to the harness, and
 * ask sends {"channel":"extend","methodId":...} and returns the last reply, or "" when none came.
 * The tests cover startup records logged under the ExtendStartupRecord tag as lifecycle commands
 * arrive, the app store check and jump chosen by LOGIN_CHANNEL (by installed package, by URL
 * scheme, or through the 4399 operate SDK), and the login and logout results reaching the game's
 * listeners and registered observers. Answers that are posted to the main looper show up only
 * after the test idles it.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.netease.example.Example;
import com.netease.ntunisdk.base.OnLoginDoneListener;
import com.netease.ntunisdk.base.OnLogoutDoneListener;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.modules.base.utils.LogModule;
import com.netease.ntunisdk.utils.LoginDoneHandler;
import com.netease.ntunisdk.utils.LogoutDoneHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkExtendTest {
    private final Example ex = new Example();

    /**
     * The same Example is reused, so a test may call start more than once, as storeByScheme does.
     */
    private Example start(String props) throws Exception {
        ex.start(new JSONObject(props));
        return ex;
    }

    private String ask(String methodId) throws Exception {
        ex.replies.clear();
        ex.command(new JSONObject().put("channel", "extend").put("methodId", methodId));
        // "" stands for "no answer", which tests assert for methods that reply nothing.
        return ex.replies.isEmpty() ? "" : ex.replies.get(ex.replies.size() - 1);
    }

    private static String startupLogs() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExtendStartupRecord")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void lifecycleSetsUpAndRecordsStartups() throws Exception {
        start("{\"LOGIN_CHANNEL\":\"baidu\"}");
        assertTrue(ex.replies.contains("finishInit extend 0"));
        boolean hotspot = false;
        // Startup registered a receiver for the Wi-Fi hotspot state broadcast.
        for (org.robolectric.shadows.ShadowApplication.Wrapper w
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            hotspot |= w.getIntentFilter().hasAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        }
        assertTrue(hotspot);
        ex.command(new JSONObject("{\"lifecycle\":\"create\"}"));
        assertTrue(LogModule.isDebug);
        // resume, resume, restart, resume must log exactly two records, a cold start then a warm
        // start after restart; the second resume adds none. The (?s) regex must match the whole
        // text, so a third line fails it.
        ex.command(new JSONObject("{\"lifecycle\":\"resume\"}"));
        ex.command(new JSONObject("{\"lifecycle\":\"resume\"}"));
        ex.command(new JSONObject("{\"lifecycle\":\"restart\"}"));
        ex.command(new JSONObject("{\"lifecycle\":\"resume\"}"));
        String logs = startupLogs();
        assertTrue(logs, logs.matches("(?s)startup: \\{\"type\":\"cold\".*\nstartup: \\{\"type\":\"warm\".*\n"));
    }

    @Test
    public void storeOfChannelInstalledOpensItsDetail() throws Exception {
        start("{\"LOGIN_CHANNEL\":\"baidu\",\"installed\":\"com.baidu.appsearch\"}");
        // substring(15) drops the "extendFuncCall " prefix of the reply, leaving its JSON.
        assertEquals(true, new JSONObject(ask("hasAppStoreOfChannel").substring(15)).get("result"));
        assertEquals("", ask("jumpToAppStoreDetailOfChannel"));
        Intent intent = ex.outside.get(0);
        assertEquals("com.baidu.appsearch", intent.getComponent().getPackageName());
        // The jump intent targets the store package and carries exactly FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void storeMissingAndUnknownMethod() throws Exception {
        start("{\"LOGIN_CHANNEL\":\"baidu\"}");
        JSONObject has = new JSONObject(ask("hasAppStoreOfChannel").substring(15));
        assertEquals(false, has.get("result"));
        assertEquals(0, has.getInt("respCode"));
        JSONObject jump = new JSONObject(ask("jumpToAppStoreDetailOfChannel").substring(15));
        // With no store installed the jump answers with an error and no intent leaves the app.
        assertTrue(jump.getString("errorMsg").contains("does not exist"));
        assertTrue(ex.outside.isEmpty());
        // a methodId that no handler takes (e.g. another plug-in's) gets no answer
        assertEquals("", ask("noSuchMethod"));
    }

    @Test
    public void storeByScheme() throws Exception {
        // A scheme store counts only when an app takes the scheme.
        start("{\"LOGIN_CHANNEL\":\"huawei\",\"installed\":\"com.other.app/market\"}");
        assertTrue(ask("hasAppStoreOfChannel").contains("\"result\":false"));
        start("{\"LOGIN_CHANNEL\":\"huawei\",\"installed\":\"com.huawei.appmarket/appmarket\"}");
        assertTrue(ask("hasAppStoreOfChannel").contains("\"result\":true"));
        ask("jumpToAppStoreDetailOfChannel");
        // The jump opens the scheme's details URI with this app's own package as id.
        assertEquals("appmarket://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                ex.outside.get(0).getDataString());
        // vivo's scheme is used unchecked: a device without its store refuses the start.
        start("{\"LOGIN_CHANNEL\":\"nearme_vivo\"}");
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and the reply names that exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(ask("jumpToAppStoreDetailOfChannel").contains("ActivityNotFoundException"));
    }

    @Test
    public void store4399AnswersThroughItsSdk() throws Exception {
        start("{\"LOGIN_CHANNEL\":\"4399com\",\"installed\":\"cn.m4399.store\"}");
        ex.replies.clear();
        // Called straight on SdkMgr: the 4399 check answers on the main looper, so no reply exists
        // until the looper is idled, and without a jump key it answers false.
        SdkMgr.getInst().extendFunc("{\"channel\":\"extend\",\"methodId\":\"hasAppStoreOfChannel\"}");
        assertTrue(ex.replies.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ex.replies.get(0).contains("\"result\":false"));
        assertTrue(ask("hasAppStoreOfChannel").contains("\"result\":false"));
        // With a jump key and the store package installed the check answers true.
        ex.command(new JSONObject("{\"channel\":\"extend\",\"methodId\":\"hasAppStoreOfChannel\",\"jumpKeyOf4399com\":\"k\"}"));
        assertTrue(ex.replies.get(ex.replies.size() - 1).contains("\"result\":true"));
    }

    @Test
    public void store4399JumpGoesThroughItsSdkWithoutError() throws Exception {
        start("{\"LOGIN_CHANNEL\":\"4399com\",\"installed\":\"cn.m4399.store\"}");
        ex.command(new JSONObject("{\"channel\":\"extend\",\"methodId\":\"hasAppStoreOfChannel\",\"jumpKeyOf4399com\":\"k\"}"));
        assertTrue(ex.replies.get(ex.replies.size() - 1).contains("\"result\":true"));
        // The jump goes through the 4399 SDK rather than startActivity, so even with activity
        // checks on no error reply comes back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("", ask("jumpToAppStoreDetailOfChannel"));
    }

    @Test
    public void loginAndLogoutReachGameAndObservers() throws Exception {
        start("{}");
        final List<String> heard = new ArrayList<>();
        final List<String> game = new ArrayList<>();
        SdkMgr.getInst().setLogoutListener(new OnLogoutDoneListener() {
            @Override
            public void logoutDone(int code) {
                game.add("logout " + code);
            }
        }, 1);
        LoginDoneHandler.addObserver(new OnLoginDoneListener() {
            @Override
            public void loginDone(int code) {
                heard.add("login " + code);
            }
        });
        LogoutDoneHandler.addObserver(new OnLogoutDoneListener() {
            @Override
            public void logoutDone(int code) {
                heard.add("logout " + code);
            }
        });
        // The login listener is replaced twice; the test still expects the observer to hear one
        // login.
        LoginDoneHandler.replaceLoginDoneListener();
        LoginDoneHandler.replaceLoginDoneListener();
        LogoutDoneHandler.replaceLogoutDoneListener();
        SdkBase extend = null;
        // The SDK whose channel is "extend" is picked; the last match wins.
        for (SdkBase sdk : SdkMgr.getInst().getSdks()) {
            extend = "extend".equals(sdk.getChannel()) ? sdk : extend;
        }
        ex.replies.clear();
        extend.login();
        extend.logoutDone(3);
        // Only the login result becomes a reply; the logout result goes to the game's logout
        // listener set above.
        assertEquals(1, ex.replies.size());
        assertEquals("loginDone 0", ex.replies.get(0));
        assertEquals("[logout 3]", game.toString());
        // Observers are told on the main looper, so they hear login then logout only after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[login 0, logout 3]", heard.toString());
    }
}
