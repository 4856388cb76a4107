package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.netease.example.Example;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.data.entity.AccountInfo;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.view.login.LoginLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game's login screen (MpayApi.login → ApiAuthLoginActivity), as the user works it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MpayLoginScreenTest {
    private final Example ex = new Example();

    private void start(String loginConfig) throws Exception {
        JSONObject props = new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"p3001@mail.example:pw3001::Player3001,13800138000:pw4001::Player4001\","
                + "\"MPAY_SERVER\":\"${MpayServer}\"}");
        if (loginConfig != null) {
            props.put("sys.mpay.login_config.g10001", loginConfig);
        } else {
            System.clearProperty("mpay.login_config.g10001");
        }
        ex.start(props);
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
    }

    /** Runs the commands; gives what reached the game meanwhile. */
    private List<String> run(String... commands) throws Exception {
        return ex.run("", commands);
    }

    private static String ui(String step, String key, String value) {
        return "{\"ui\":\"" + step + "\",\"" + key + "\":\"" + value + "\"}";
    }

    private static final String WAIT = "{\"ui\":\"wait\",\"ms\":1500}";
    private static final String LOGIN = "{\"mpay\":\"login\"}";

    private List<String> passwordLogin(String account, String password) throws Exception {
        return run(ui("type", "id", "netease_mpay__urs_email"), ui("type", "id", "netease_mpay__urs_password_box"),
                "{\"ui\":\"type\",\"id\":\"netease_mpay__urs_email\",\"value\":\"" + account + "\"}",
                "{\"ui\":\"type\",\"id\":\"netease_mpay__urs_password_box\",\"value\":\"" + password + "\"}",
                ui("click", "id", "netease_mpay__login"), WAIT);
    }

    private void openAccountPage() throws Exception {
        run(LOGIN, WAIT, ui("click", "id", "netease_mpay__privacy_checkbox_content"), ui("click", "text", "账号登录"), WAIT);
    }

    @Test
    public void passwordLoginOnTheScreen() throws Exception {
        start(null);
        openAccountPage();
        // the code's own check of an empty account: nothing is sent
        assertTrue(run(ui("click", "id", "netease_mpay__login"), WAIT).isEmpty());
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // the server's refusal is shown on the page, the game hears nothing yet
        assertTrue(passwordLogin("p3001@mail.example", "wrong").isEmpty());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(ex.top().getClass().getName(), ex.top() instanceof BaseActivity);

        List<String> done = passwordLogin("p3001@mail.example", "pw3001");
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("onLoginSuccess {uid=p3001@mail.example, token="));
        AccountInfo kept = new AccountDataManager(ex.top(), "g10001").getAccount("p3001@mail.example");
        assertTrue(kept.loggedIn && done.get(0).contains("token=" + kept.token + ","));
    }

    @Test
    public void savedAccountsArePickedSwitchedAndRemoved() throws Exception {
        start(null);
        openAccountPage();
        passwordLogin("p3001@mail.example", "pw3001");

        // the next login lists the saved account: a tap logs in with its token, nothing typed; the
        // same login goes on, so the game hears no logout
        List<String> picked = run(LOGIN, WAIT, ui("click", "text", "Player3001"), WAIT);
        assertEquals(1, picked.size());
        assertTrue(picked.toString(), picked.get(0).startsWith("onLoginSuccess {uid=p3001@mail.example"));

        // switching logs the current account out first; another account logs in
        assertEquals("onLogout p3001@mail.example", run("{\"mpay\":\"login\",\"mode\":\"SWITCH_ACCOUNT\"}", WAIT).get(0));
        run(ui("click", "text", "使用其他账号登录"), WAIT, ui("click", "text", "账号登录"), WAIT);
        assertTrue(passwordLogin("13800138000", "pw4001").get(0).startsWith("onLoginSuccess {uid=13800138000"));

        // a removed account leaves the list and the device, and its token is dropped
        run(LOGIN, WAIT);
        assertNotNull(ex.find(new JSONObject("{\"text\":\"Player4001\"}")));
        String token = new AccountDataManager(ex.top(), "g10001").getAccount("13800138000").token;
        assertEquals("13800138000", tokenOwner(token));
        run(ui("click", "id", "netease_mpay__login_user_remove"), ui("click", "text", "确定"), WAIT);
        assertNull(ex.find(new JSONObject("{\"text\":\"Player4001\"}")));
        assertNotNull(ex.find(new JSONObject("{\"text\":\"Player3001\"}")));
        assertNull(new AccountDataManager(ex.top(), "g10001").getAccount("13800138000"));
        assertNull(tokenOwner(token));
    }

    /** A saved account whose token the server no longer takes: one refused try, then its channel's page. */
    @Test
    public void savedAccountWithEndedTokenOpensItsChannel() throws Exception {
        start(null);
        openAccountPage();
        passwordLogin("p3001@mail.example", "pw3001");
        com.netease.mpayserver.MpayServer.expireTokens("p3001@mail.example");
        run(LOGIN, WAIT, ui("click", "text", "Player3001"), WAIT);
        assertTrue(shown("netease_mpay__urs_email"));
    }

    private static String tokenOwner(String token) throws Exception {
        java.lang.reflect.Field tokens = com.netease.mpayserver.MpayServer.class.getDeclaredField("tokens");
        tokens.setAccessible(true);
        return (String) ((java.util.Map<?, ?>) tokens.get(null)).get(token);
    }

    /** A config whose first channel is mobile opens on the number field, the other channels below. */
    @Test
    public void firstPageFollowsTheLoginConfig() throws Exception {
        start("{\"layout_style\":1,\"primary\":[{\"type\":7,\"name\":\"手机登录\"},"
                + "{\"type\":1,\"name\":\"账号登录\"},{\"type\":17,\"name\":\"扫码登录\"}]}");
        run(LOGIN, WAIT);
        assertTrue(shown("netease_mpay__editor_mobile"));
        // the code's check of the number, before anything is sent
        assertTrue(run(ui("click", "id", "netease_mpay__login_login"), WAIT).isEmpty());
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // a channel of the row below opens its page
        run(ui("click", "id", "netease_mpay__privacy_checkbox_content"));
        View label = ex.find(new JSONObject("{\"text\":\"账号登录\"}"));
        ((View) label.getParent()).findViewById(R.id.netease_mpay__login_type_icon).performClick();
        run(WAIT);
        assertTrue(shown("netease_mpay__urs_email") && !shown("netease_mpay__editor_mobile"));
        run("{\"ui\":\"back\"}", WAIT);
        assertTrue(shown("netease_mpay__editor_mobile"));
    }

    /** A config whose first channel is the QR code opens the QR-code screen; a phone reads and confirms its code: the game is in. */
    @Test
    public void qrCodeConfirmedOnAPhoneLogsIn() throws Exception {
        start("{\"layout_style\":1,\"primary\":[{\"type\":17,\"name\":\"扫码登录\"},"
                + "{\"type\":1,\"name\":\"账号登录\"}]}");
        run(LOGIN, WAIT);
        assertEquals("QrCodeLoginActivity", ex.top().getIntent().getAction());
        // the phone's user logs in, reads the shown code and confirms; the page polls until then
        run("{\"mpay\":\"bridgeLogin\",\"id\":\"p3001@mail.example\",\"password\":\"pw3001\"}", WAIT);
        assertTrue(run("{\"mpay\":\"scan\",\"code\":\"page\"}", WAIT).isEmpty());
        List<String> heard = run(ui("click", "id", "netease_mpay__scan_confirm"), WAIT, WAIT);
        assertTrue(heard.toString(), heard.get(heard.size() - 1).startsWith("onLoginSuccess {uid=p3001@mail.example, token="));
        assertFalse(ex.top() instanceof BaseActivity);
    }

    /** A direct re-login on a device with no saved account asks for a new login. */
    @Test
    public void directReLoginWithNoSavedAccount() throws Exception {
        start(null);
        run("{\"mpay\":\"login\",\"mode\":\"DIRECT_RE_LOGIN\"}", WAIT);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** A config that pins a channel among more than four: the pinned one first, three more and the separator, the rest on the next page. */
    @Test
    public void pinnedChannelSplitsTheListInTwoGroups() throws Exception {
        start("{\"pay_mode\":3,\"primary\":[{\"type\":1,\"name\":\"账号登录\"},{\"type\":3,\"name\":\"微信登录\"},"
                + "{\"type\":4,\"name\":\"易信登录\"},{\"type\":21,\"name\":\"抖音登录\",\"pinned\":true},"
                + "{\"type\":5,\"name\":\"微博登录\"},{\"type\":13,\"name\":\"大神登录\"}]}");
        run(LOGIN, WAIT);
        assertEquals("[channel_21, channel_1, channel_3, channel_4, channel_10001]", entries(ex.top().getWindow().getDecorView(), new ArrayList<String>()).toString());
        run(ui("click", "text", "更多登录方式"), WAIT);
        assertEquals("[channel_5, channel_13]", entries(ex.top().getWindow().getDecorView(), new ArrayList<String>()).toString());
        // 手机登录 pinned: the mobile page's channels end in the same entry to the second group
        run("{\"ui\":\"back\"}", WAIT, "{\"ui\":\"back\"}", WAIT);
        System.setProperty("mpay.login_config.g10001", "{\"pay_mode\":3,\"sort_by_frequency\":false,\"primary\":[{\"type\":3,\"name\":\"微信登录\"},"
                + "{\"type\":4,\"name\":\"易信登录\"},{\"type\":14,\"name\":\"手机登录\",\"pinned\":true},"
                + "{\"type\":21,\"name\":\"抖音登录\"},{\"type\":1,\"name\":\"账号登录\"},{\"type\":13,\"name\":\"大神登录\"}]}");
        run(LOGIN, WAIT);
        assertEquals("[channel_14, channel_3, channel_4, channel_10001]", entries(ex.top().getWindow().getDecorView(), new ArrayList<String>()).toString());
        run(ui("click", "tag", "channel_10001"), WAIT);
        assertEquals("[channel_21, channel_1, channel_13]", entries(ex.top().getWindow().getDecorView(), new ArrayList<String>()).toString());
    }

    /** On the test server line (mode 1: no agreement dialog) an action that the user agreed to runs. */
    @Test
    public void agreedActionRunsOnTheTestLine() throws Exception {
        start(null);
        RuntimeEnvironment.getApplication().getSharedPreferences("mpay_g10001", 0).edit().putInt("server_mode", 1).commit();
        run(LOGIN, WAIT);
        boolean[] ran = new boolean[1];
        ((LoginLayout) LoginFlow.getInstance().pageHost).runAfterPrivacyCheck(() -> ran[0] = true, true, false, null);
        assertTrue(ran[0]);
    }

    /** With the privacy row ticked, an action asked for through runIfAgreed runs without the agreement dialog. */
    @Test
    public void tickedPrivacyRowRunsTheAction() throws Exception {
        start("{\"layout_style\":1,\"primary\":[{\"type\":7,\"name\":\"手机登录\"},{\"type\":1,\"name\":\"账号登录\"}]}");
        run(LOGIN, WAIT, ui("click", "id", "netease_mpay__privacy_checkbox_content"));
        boolean[] ran = new boolean[1];
        ((LoginLayout) LoginFlow.getInstance().pageHost).runIfAgreed(() -> ran[0] = true);
        assertTrue(ran[0]);
    }

    /** The carrier's number, found while the account page is shown, leaves the way back to the mobile page. */
    @Test
    public void numberFoundOnTheAccountPageKeepsTheWayBack() throws Exception {
        start("{\"layout_style\":1,\"primary\":[{\"type\":7,\"name\":\"手机登录\"},{\"type\":1,\"name\":\"账号登录\"}]}");
        run(LOGIN, WAIT, ui("click", "id", "netease_mpay__privacy_checkbox_content"));
        View label = ex.find(new JSONObject("{\"text\":\"账号登录\"}"));
        ((View) label.getParent()).findViewById(R.id.netease_mpay__login_type_icon).performClick();
        run(WAIT);
        ((LoginLayout) LoginFlow.getInstance().pageHost).onCredentialsChanged("138****8000", "86", "中国");
        assertTrue(run("{\"ui\":\"back\"}", WAIT).isEmpty());
        assertTrue(shown("netease_mpay__editor_mobile"));
    }

    /** The tags of the channel entries shown. */
    private static List<String> entries(View view, List<String> tags) {
        if (view.isShown() && view.getTag() instanceof String && ((String) view.getTag()).startsWith("channel_")) {
            tags.add((String) view.getTag());
        }
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            entries(((ViewGroup) view).getChildAt(i), tags);
        }
        return tags;
    }

    private boolean shown(String id) throws Exception {
        return ex.find(new JSONObject().put("id", id)).isShown();
    }

    /** The screen is closed (as the user would) before the next test's process. */
    @After
    public void closeScreen() throws Exception {
        for (int i = 0; i < 5 && ex.top() instanceof BaseActivity; i++) {
            run("{\"ui\":\"back\"}", WAIT);
        }
    }

    @Test
    public void backCancelsTheLogin() throws Exception {
        start(null);
        assertEquals("[onLoginFailed 1 null]", run(LOGIN, WAIT, "{\"ui\":\"back\"}", WAIT).toString());
        assertFalse(ex.top() instanceof BaseActivity);
    }
}
