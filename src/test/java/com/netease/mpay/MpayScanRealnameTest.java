/*
 * Drives the scan, real-name and mobile-disabled flows of MpayApi on a Robolectric device against
 * the MpayServer stubs, through JSON commands fed to the Example driver. Each test checks the
 * game's replies gathered in ex.replies, the latest toast, the accounts stored by
 * AccountDataManager or the server's own state. Each test first calls serve or start for a fresh
 * server and init; start also logs a2001 in with its sid. run clears the replies first, so each
 * call returns only what its own commands caused. The @After method resets the paid flag and the
 * system properties some tests set, so they don't reach the next test.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.example.Example;
import com.netease.mpay.auth.base.RequestCallback;
import com.netease.mpay.intent.ScanIntentData;
import com.netease.mpay.storage.AccountDataManager;
import com.netease.mpay.task.VerifyCertificateTask;
import com.netease.mpay.view.dialog.RealnameDialog;
import com.netease.mpayserver.MpayServer;
import com.netease.payconfirm.ConfirmApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MpayScanRealnameTest {
    private final Example ex = new Example();

    /**
     * Leaves the device logged in as a2001, waiting 1500 ms for the bridge login.
     */
    private void start() throws Exception {
        serve("");
        run("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
    }

    /** The server (with the props given first) and the game's set-up, no one logged in. */
    private void serve(String props) throws Exception {
        // props is spliced in before "stubs", so it must be empty or end with a comma, as in the
        // real-name config test; a2002 has an empty third field where a2001 has sid2001.
        ex.start(new JSONObject("{" + props + "\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:Player2001,a2002:pw2002::Player2002\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        run("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
    }

    /** Runs the commands; the game's replies since. */
    private List<String> run(String... cmds) throws Exception {
        // Clearing first makes the returned list hold only the replies of these commands.
        ex.replies.clear();
        for (String cmd : cmds) {
            JSONObject json = new JSONObject(cmd);
            // Each command waits 1200 ms unless it brings its own "ms", e.g. a bridge login's 1500
            // is kept.
            ex.command(json.put("ms", json.optInt("ms", 1200)));
        }
        // A copy, so the next run's clear doesn't empty a list a test still holds.
        return new ArrayList<>(ex.replies);
    }

    /**
     * Puts back the unpaid state and drops the config and identity properties, which are JVM-wide
     * and would otherwise carry into later tests.
     */
    @After
    public void unpaid() {
        ConfirmApi.setPaid(false);
        System.clearProperty("mpay.login_config.g10001");
        System.clearProperty("alipay.identity");
    }

    @Test
    public void scannedLoginCodeConfirmedOnThePhoneIsDoneForThatUser() throws Exception {
        // Only the set-up: no device login yet, so a scan without a token has no one to act for.
        serve("");
        // no token handed in and no device login: the code's "log in first" (4)
        List<String> replies = run("{\"mpay\":\"scan\",\"code\":\"login\",\"token\":false}", "{\"ui\":\"click\",\"text\":\"确定\"}");
        assertEquals("[scan onFinish 4]", replies.toString());
        run("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
        // A code made directly on the server and scanned through the API call; the server marks it
        // 1 once scanned and 2 once confirmed, as the asserts below read.
        String uuid = MpayServer.createQrCode("g10001", 1, null);
        ex.replies.clear();
        MpayApi.scan(ex.top(), MpayServer.qrScanUrl(uuid), null, options(true, true), null, null);
        // Gives the scan's request time to reach the server before its state is read.
        ex.settle(1200);
        assertEquals(1, MpayServer.qrCodeState(uuid).getInt("status"));

        // no token handed in: the device's login (the account logged in) confirms
        replies = run("{\"mpay\":\"scan\",\"code\":\"login\",\"token\":false}", "{\"ui\":\"click\",\"text\":\"确认登录\"}", "{\"mpay\":\"qrState\"}");
        assertTrue(replies.toString(), replies.get(0).startsWith("scan onLoginSuccess {uid=a2001,"));
        // The reply is "qrState " followed by JSON; the prefix is cut off before parsing.
        JSONObject state = new JSONObject(replies.get(1).substring("qrState ".length()));
        assertEquals(2, state.getInt("status"));
        assertEquals("a2001", state.getString("confirmed_by"));
        assertFalse(state.getJSONObject("login_info").getString("code").isEmpty());
    }

    @Test
    public void scannedPayCodeIsConfirmedThroughPayConfirmAndAnswersUnpaid() throws Exception {
        start();
        // Confirming the pay code brings up the unpaid dialog; its button is pressed in a second
        // run.
        List<String> replies = run("{\"mpay\":\"scan\",\"code\":\"pay\"}", "{\"ui\":\"click\",\"text\":\"确认支付\"}");
        assertTrue(ex.find(new JSONObject("{\"text\":\"订单未支付\"}")) != null);
        // The second run clears the replies, so its result is appended to the first list, giving
        // the single 999.
        replies.addAll(run("{\"ui\":\"click\",\"text\":\"确定\"}"));
        assertEquals("[scan onFinish 999]", replies.toString());
        // a test's own call makes it paid: a PayResult, which the flow answers 998
        ConfirmApi.setPaid(true);
        assertEquals("[scan onFinish 998]", run("{\"mpay\":\"scan\",\"code\":\"payjson\"}", "{\"ui\":\"click\",\"text\":\"确认支付\"}").toString());
        // Leaving the pay confirm with back answers 8 instead of a pay result.
        assertEquals("[scan onFinish 8]", run("{\"mpay\":\"scan\",\"code\":\"pay\"}", "{\"ui\":\"back\"}").toString());
    }

    @Test
    public void scanRulesAndOptionGates() throws Exception {
        start();
        String prefix = ServerAddress.getApiPrefix();
        // Spaces around the URL are tolerated; below, a look-alike host and a path other than
        // /api/qrcode/scan are not.
        assertTrue(ServerAddress.isQrScanUrl(" https://g.payhub.example/mpay/api/qrcode/scan?uuid=1 "));
        assertTrue(ServerAddress.isQrScanUrl(prefix + "/api/qrcode/scan?uuid=1"));
        assertFalse(ServerAddress.isQrScanUrl("https://payhub.example.evil/api/qrcode/scan?uuid=1"));
        assertFalse(ServerAddress.isQrScanUrl(prefix + "/api/qrcode/other"));
        // A mpayqr JSON code counts only with action "1"; text that isn't JSON gives false.
        assertTrue(ServerAddress.isMpayQrCodeJson("{\"key\":\"mpayqr\",\"action\":\"1\"}"));
        assertFalse(ServerAddress.isMpayQrCodeJson("{\"key\":\"mpayqr\",\"action\":\"2\"}"));
        assertFalse(ServerAddress.isMpayQrCodeJson("not json"));
        assertNull(ScanIntentData.targetOf("https://evil.example/api/qrcode/scan?uuid=1"));

        // A code on an unknown host ends at once with 999, no page shown.
        assertEquals("[scan onFinish 999]", run("{\"mpay\":\"scan\",\"code\":\"https://evil.example/api/qrcode/scan\"}").toString());
        // A kind of code the options don't allow ends with 5 for login and 6 for pay.
        assertEquals("[scan onFinish 5]", run("{\"mpay\":\"scan\",\"code\":\"login\",\"allowLogin\":false}").toString());
        assertEquals("[scan onFinish 6]", run("{\"mpay\":\"scan\",\"code\":\"pay\",\"allowPay\":false}").toString());
        // a confirmed login without the game's login callback ends with code 1
        assertEquals("[scan onFinish 1]", run("{\"mpay\":\"scan\",\"code\":\"login\",\"loginCallback\":false}",
                "{\"ui\":\"click\",\"text\":\"确认登录\"}").toString());
        // a pay code without its order is refused by the pay-confirm service
        List<String> replies = run("{\"mpay\":\"scan\",\"code\":\"{\\\"key\\\":\\\"mpayqr\\\",\\\"action\\\":\\\"1\\\"}\"}",
                "{\"ui\":\"click\",\"text\":\"确定\"}");
        assertEquals("[scan onFinish 999]", replies.toString());
    }

    @Test
    public void realnameWithNameAndIdIsAcceptedOrRefused() throws Exception {
        start();
        // a2002 logs in after a2001, so the real-name check below targets a saved account that
        // isn't the current login.
        run("{\"mpay\":\"bridgeLogin\",\"id\":\"a2002\",\"password\":\"pw2002\",\"ms\":1500}");
        // a2001, not the account logged in now
        run("{\"mpay\":\"realname\",\"uid\":\"a2001\"}", "{\"ui\":\"type\",\"id\":\"netease_mpay__realname_id\",\"value\":\"110105199003071239\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__realname_submit\"}");
        // With no name typed the form refuses locally, so nothing is sent.
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        run("{\"ui\":\"type\",\"id\":\"netease_mpay__realname_name\",\"value\":\"张三\"}",
                "{\"ui\":\"type\",\"id\":\"netease_mpay__realname_id\",\"value\":\"110105199003071235\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__realname_submit\"}");
        // 110105199003071235 differs from the accepted number only in its last, check character,
        // and is refused locally.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        List<String> replies = run("{\"ui\":\"type\",\"id\":\"netease_mpay__realname_id\",\"value\":\"110105199003071239\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__realname_submit\"}");
        assertEquals("[realname onFinish 2]", replies.toString());
        com.netease.mpay.storage.AccountDataManager store = new AccountDataManager(ex.top(), "g10001");
        // The check is stored on a2001's own entry, while the "login" slot still points at a2002.
        assertTrue(store.getAccount("a2001").certificationChecked);
        // kept in its place: the account logged in stays so
        assertEquals("a2002", store.getAccounts().getAccount("login").id);
        // a uid with no account on the device ends at once with 999
        assertEquals("[realname onFinish 999]", run("{\"mpay\":\"realname\",\"uid\":\"a9999\"}").toString());
    }

    @Test
    public void realnameRoutesFollowTheGamesConfig() throws Exception {
        // the game's config (only its real-name settings: the login screen has no channel and closes)
        serve("\"sys.mpay.login_config.g10001\":\"{\\\"realname_type\\\":3,\\\"alipay_verify\\\":true}\","
                + "\"sys.alipay.identity\":\"王五:110105199003071239\",");
        run("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}",
                "{\"mpay\":\"login\",\"ms\":1500}");
        // the certificate form: the server checks the number (a permit's birth date and check character)
        run("{\"mpay\":\"realname\"}", "{\"ui\":\"type\",\"id\":\"netease_mpay__realname_name\",\"value\":\"张三\"}",
                "{\"ui\":\"type\",\"id\":\"netease_mpay__realname_id\",\"value\":\"810000201503071234\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__realname_submit\"}");
        // Only the server refuses here: 810000201503071234 passes the form, and the same number
        // ending in 3 is accepted.
        assertEquals("证件号码有误", ShadowToast.getTextOfLatestToast());
        assertEquals("[realname onFinish 2]", run("{\"ui\":\"type\",\"id\":\"netease_mpay__realname_id\",\"value\":\"810000201503071233\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__realname_submit\"}").toString());
        com.netease.mpay.storage.AccountDataManager store = new AccountDataManager(ex.top(), "g10001");
        // The certificate's 2015 birth date leaves adult false; the Alipay identity's 1990 number
        // below sets it true.
        assertFalse(store.getAccount("a2001").adult);
        // the Alipay route (the app's id 20001) fills the form with the identity signed in with
        run("{\"mpay\":\"realname\"}", "{\"ui\":\"click\",\"id\":\"netease_mpay__realname_alipay\",\"ms\":1500}");
        // The id field holds the number from the identity property, filled in by the Alipay route.
        assertEquals("110105199003071239", ((android.widget.TextView) ex.find(new JSONObject("{\"id\":\"netease_mpay__realname_id\"}"))).getText().toString());
        assertEquals("[realname onFinish 2]", run("{\"ui\":\"click\",\"id\":\"netease_mpay__realname_submit\"}").toString());
        assertTrue(store.getAccount("a2001").adult);
    }

    /** A certificate's verification and valid time, where given, reach the server with it. */
    @Test
    public void certificateSendsItsVerificationAndValidTime() throws Exception {
        start();
        String token = new AccountDataManager(ex.top(), "g10001").getAccount("a2001").token;
        // System.out is swapped for a buffer because the sent request is checked through what is
        // printed; finally puts it back even if the task throws.
        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true));
        try {
            // The task is built directly so that the optional verification and valid time can be
            // set before execute.
            new VerifyCertificateTask(ex.top(), "g10001", "a2001", "a2001", token, "张三", null, "810000201503071233",
                    new VerifyCertificateTask.Callback() {
                        @Override
                        public void onSuccess(boolean adult) {
                        }

                        @Override
                        public void onFailure(RequestCallback.LoginError error, String message) {
                        }
                    }).setVerification("v-123").setValidTime("20300101").execute();
            // The task runs asynchronously; settling lets its request go out before the buffer is
            // read.
            ex.settle(1200);
        } finally {
            System.setOut(out);
        }
        // Both fields must appear in the printed request, not just one.
        assertTrue(sent.toString(), sent.toString().contains("verification=v-123") && sent.toString().contains("valid_time=20300101"));
    }

    @Test
    public void idNumberChecks() {
        // A valid 18-character number; the next line shows an upper-case X accepted as check
        // character.
        assertTrue(RealnameDialog.isValidIdCard("110105199003071239"));
        assertTrue(RealnameDialog.isValidIdCard("11010519491231002X"));
        // Failures in turn: wrong check character, 17 characters, month 13, and a letter other
        // than X at the end.
        assertFalse(RealnameDialog.isValidIdCard("110105199003071235"));
        assertFalse(RealnameDialog.isValidIdCard("11010519900307123"));
        assertFalse(RealnameDialog.isValidIdCard("110105199013071239"));
        assertFalse(RealnameDialog.isValidIdCard("11010519900307123a"));
    }

    @Test
    public void disabledMobilePageOpensTheServersLinkAndCancelsOnLeave() throws Exception {
        start();
        run("{\"mpay\":\"mobileDisabled\",\"extra\":\"x\"}");
        // The page's WebView is taken as the first child of the content view.
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) ex.top()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The loaded URL must end in the mobile_disabled page with the command's extra passed as a
        // query.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl(), org.robolectric.Shadows.shadowOf(web)
                .getLastLoadedUrl().endsWith("/mpay/pages/mobile_disabled?extra=x"));
        // Back from the page answers onCancel with an empty argument.
        assertEquals("[mobileDisabled onCancel ]", run("{\"ui\":\"back\"}").toString());
    }

    private static ScanIntentData.Options options(boolean login, boolean pay) {
        // Only login and pay are set from the arguments; the other three are fixed as null, false,
        // false.
        return new ScanIntentData.Options(login, pay, null, false, false);
    }
}
