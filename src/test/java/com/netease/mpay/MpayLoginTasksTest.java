/*
 * Runs three login tasks directly against a configured server and checks the one outcome each
 * reports. start configures the harness with a game, an account, two tickets and a client, then
 * initialises the SDK for that game. Each test builds a task on the top activity with a Listener,
 * which turns every callback into one string in events. answer waits until an event arrives,
 * asserts that exactly one came, and removes it, so the next task in the same test starts from an
 * empty list.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;

import com.netease.example.Example;
import com.netease.mpay.auth.CredentialLoginTask;
import com.netease.mpay.auth.ExtendedLoginTask;
import com.netease.mpay.auth.LoginFlow;
import com.netease.mpay.auth.PhoneLoginTask;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.response.UserInfoResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The login tasks that no screen starts (PhoneLoginTask, CredentialLoginTask, ExtendedLoginTask):
 * each run directly against the server stand-in, as a caller would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class MpayLoginTasksTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own harness
     * and event list.
     */
    private final Example ex = new Example();
    /**
     * Holds the callback lines that answer drains; each task must add exactly one entry, or
     * answer's size check fails.
     */
    private final List<String> events = new ArrayList<>();

    private void start() throws Exception {
        // Both configured tickets map to account a2001, so the phone login and the extended login
        // both end as that one user.
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\",\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"a2001:pw2001::Player2001\",\"sys.mpay.tickets\":\"tk-p1=a2001,tk-x1=a2001\","
                + "\"sys.mpay.clients\":\"client-1=secret-1\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        // Initialises the SDK with the game id and key configured just above; every task below
        // passes the same game id.
        ex.command(new JSONObject("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}"));
    }

    /** The task's one answer, once it has come. */
    private String answer() throws Exception {
        // Runs at most 200 rounds of settle(50) and stops as soon as any event is present; if none
        // ever comes, the size check below fails with 0.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            ex.settle(50);
        }
        // One callback per task: a second event, such as an error after a success, fails the test
        // here.
        assertEquals(1, events.size());
        // Removing the entry instead of reading it leaves events empty for the next task in the
        // same test.
        return events.remove(0);
    }

    /**
     * Each callback appends one line that starts with its kind, so a test can compare the whole
     * outcome as a single string.
     */
    private class Listener implements PhoneLoginTask.PhoneLoginListener, CredentialLoginTask.CredentialLoginListener {
        @Override
        public void onLoginSuccess(String loginChannel, UserInfoResponse userInfo) {
            events.add("success " + loginChannel + " " + userInfo.userId);
        }

        @Override
        public void onError(RequestCallback.LoginError error, String message) {
            events.add("error " + message);
        }

        @Override
        public void onChannelMigrate(ServerException.ChannelMigrateInfo info) {
            events.add("migrate " + info.ticket);
        }

        @Override
        public void onLoginTicket(String type, String ticket) {
            events.add("ticket " + type + " " + ticket);
        }

        @Override
        public void onVerifyRequired(String verifyUrl) {
            events.add("verify " + verifyUrl);
        }

        @Override
        public void onCodeError(String errMsg1, String errMsg2) {
            events.add("code error " + errMsg1);
        }
    }

    /** The phone login starts itself: the ticket and the chosen channel log the ticket's user in. */
    @Test
    public void phoneLoginWithTicket() throws Exception {
        start();
        // This task starts from its constructor alone, while the other two need execute(); the
        // channel name given here reappears in the success line.
        new PhoneLoginTask(ex.top(), "g10001", "g10001", new LoginFlow.LoginParams(), "douyin", "tk-p1", new Listener());
        assertEquals("success douyin a2001", answer());
    }

    /** A username and password log the account in; a wrong password is the server's refusal. */
    @Test
    public void credentialLogin() throws Exception {
        start();
        // The same account logs in first with its configured password and is then refused with a
        // wrong one, each outcome read by its own answer call.
        new CredentialLoginTask(ex.top(), "g10001", "g10001", new LoginFlow.LoginParams(), null,
                new CredentialLoginTask.LoginCredentials("a2001", "pw2001"), true, new Listener()).execute();
        assertEquals("success netease a2001", answer());
        new CredentialLoginTask(ex.top(), "g10001", "g10001", new LoginFlow.LoginParams(), null,
                new CredentialLoginTask.LoginCredentials("a2001", "wrong"), true, new Listener()).execute();
        // The server's refusal text reaches onError as the message and is compared verbatim.
        assertEquals("error 账号或密码错误", answer());
    }

    /** A known client's code is the code's user. */
    @Test
    public void extendedLogin() throws Exception {
        start();
        // tk-x1 is a configured ticket for a2001, and client-1 with secret-1 is the configured
        // client pair, so the result is that account on the extended channel.
        new ExtendedLoginTask(ex.top(), "g10001", "g10001", new LoginFlow.LoginParams(), "tk-x1", "client-1", "secret-1",
                "{}", true, new Listener()).execute();
        assertEquals("success extended a2001", answer());
    }

    /** An unknown code and a phone login with no ticket are refused. */
    @Test
    public void refused() throws Exception {
        start();
        // tk-none is not among the configured tickets, so the server's refusal text is the error
        // message.
        new ExtendedLoginTask(ex.top(), "g10001", "g10001", new LoginFlow.LoginParams(), "tk-none", "client-1", "secret-1",
                "{}", true, new Listener()).execute();
        assertEquals("error 票据无效或已使用", answer());
        // An empty ticket ends in an error whose expected text is the SDK's login-failed string
        // from resources.
        new PhoneLoginTask(ex.top(), "g10001", "g10001", new LoginFlow.LoginParams(), "douyin", "", new Listener());
        assertEquals("error " + PluginHolder.getString(ex.top(), R.string.netease_mpay__login_failed), answer());
    }
}
