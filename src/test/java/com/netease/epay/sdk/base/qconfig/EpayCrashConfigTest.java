/*
 * Tests of the crash monitor's remote config and of an expired-order tracking log. The first two
 * tests run a real pay through the Example harness against the MpayServer and EpayServer classes:
 * one feeds a monitor config through sys.epay.qconfig, crashes two threads and reads the crypto
 * crash flag from shared preferences and the EP0161 reports from the epaysdk log; the other backs
 * out of the cashier and lets the main looper run past the order's time. The last two parse
 * CrashManagerWhiteConfig straight from JSON.
 */
package com.netease.epay.sdk.base.qconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.crypto.Base64Wrapper;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.example.Example;
import com.netease.mpayserver.MpayServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The crash monitor's remote config, the crypto crash record, the expired-order tracking payload. */
@RunWith(RobolectricTestRunner.class)
public class EpayCrashConfigTest {
    private final Example ex = new Example();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from the same game, account and bank-card props; only sys.epay.qconfig
     * changes.
     */
    private void start(String qconfig) throws Exception {
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer,com.netease.epayserver.EpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\",\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:P\","
                + "\"sys.epay.accounts\":\"a2001:135790:3.00:招商银行储蓄卡(8821)\",\"sys.epay.market\":\"\","
                + "\"sys.epay.server.url\":\"${EpayServer}\",\"MPAY_SERVER\":\"${MpayServer}\"}").put("sys.epay.qconfig", qconfig));
    }

    private void step(String cmd) throws Exception {
        JSONObject json = new JSONObject(cmd);
        // A command with no ms gets 1000; one that names its own, such as 1500 or 2000, keeps it.
        ex.command(json.put("ms", json.optInt("ms", 1000)));
    }

    private static CrashManagerWhiteConfig parse(String json) throws Exception {
        return (CrashManagerWhiteConfig) new CrashManagerWhiteConfig().json(new JSONObject(json));
    }

    private static void crash(Runnable code) throws Exception {
        Thread thread = new Thread(code);
        thread.start();
        // The uncaught handlers run on the dying thread before it ends, so join returns only after
        // the monitor and the collector have seen the crash.
        thread.join();
    }

    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("epaysdk")) {
            if (item.msg.startsWith("error EP0161")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    /** The game's pay through the checkout's channel "epay": the SDK's route "pay". */
    private String payWithEpay() throws Exception {
        step("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}");
        step("{\"mpay\":\"bridgeLogin\",\"id\":\"a2001\",\"password\":\"pw2001\",\"sid\":\"sid2001\",\"ms\":1500}");
        String orderId = MpayServer.createOrder("g10001", "a2001", "60钻石", "6.00", "epay,tenpay");
        step("{\"mpay\":\"pay\",\"orderId\":\"" + orderId + "\",\"ms\":1500}");
        step("{\"ui\":\"click\",\"text\":\"示例支付\",\"ms\":2000}");
        return orderId;
    }

    @Test
    public void aCrashInTheCryptoCodeIsRecordedWhereTheRemoteConfigTurnsTheMonitorOn() throws Exception {
        // Whitelists this app's package, turns Java crash capture on, and names one care-about
        // source, crypto, with one package prefix.
        JSONObject monitor = new JSONObject().put("whiteList", new JSONArray().put(app.getPackageName())).put("enableJavaCrash", true)
                .put("careAbout", new JSONObject().put("crypto", new JSONArray().put("com.netease.epay.sdk.base.crypto")));
        start(new JSONObject().put("NEPCrashMangerWhiteListKey", monitor).toString());
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> toHost = new ArrayList<>();
        // Installed before the SDK starts, so the monitor set up during the pay keeps this
        // collector as the handler before it and hands each crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> toHost.add(e));
        try {
            // a new process: the SDK's first route loads the record and starts the monitor
            Field started = ControllerRouter.class.getDeclaredField("sdkStarted");
            started.setAccessible(true);
            started.set(null, false);
            payWithEpay();
            SharedPreferences sp = app.getSharedPreferences("epaysdk_relegate", Context.MODE_PRIVATE);
            // The lambda's stack holds no frame from the crypto package, so neither the flag nor a
            // report is written.
            crash(() -> { throw new IllegalStateException("not in the crypto code"); });
            // The flag's key ends with the SDK version, so the record is kept per version.
            assertFalse(sp.getBoolean("NATIVE_CRYPTO_CRASH" + SdkConfig.SDK_VERSION, false));
            assertEquals("no care-about entry", "[]", reports().toString());
            // encode(null) throws from inside com.netease.epay.sdk.base.crypto, which the
            // care-about entry names.
            crash(() -> Base64Wrapper.encode(null));
            assertTrue(sp.getBoolean("NATIVE_CRYPTO_CRASH" + SdkConfig.SDK_VERSION, false));
            assertEquals("the care-about entry with its source", "[error EP0161 crypto com.netease.epay.sdk.base.crypto]",
                    reports().toString());
            assertEquals("each crash goes on to the handler before", 2, toHost.size());
        } finally {
            // Restores the runner's handler even when an assert fails, so later tests' crashes are
            // not collected here.
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
    }

    @Test
    public void anOrderWhoseTimeRunsOutInTheRetainDialogSendsTheExpiredPayload() throws Exception {
        start("{}");
        String orderId = payWithEpay();
        // Back from the cashier opens the retain dialog, which stays while the order's time runs.
        step("{\"ui\":\"back\"}");
        // Clears the log so only lines written after the dialog opened are searched.
        ShadowLog.clear();
        // Moves the main looper's clock 16 minutes on and runs each task that falls due in that
        // time, among them the order's expiry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        String tracked = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("epaysdk")) {
            tracked = item.msg.startsWith("track soldier/payRetain orderExpired") ? item.msg : tracked;
        }
        assertTrue(tracked, tracked.contains("sdkVersion=" + SdkConfig.SDK_VERSION + ", appId=g10001"));
        assertTrue(tracked, tracked.contains("orderId=" + orderId));
    }

    @Test
    public void theCrashConfigIsReadFromItsJson() throws Exception {
        CrashManagerWhiteConfig config = parse("{\"careAbout\":{\"crypto\":[\"libepay-crypto.so\",\"com.a\"],"
                + "\"pay\":[\"com.a\"],\"odd\":\"com.b\"},\"enableANR\":true,\"blockThreshold\":3000}");
        // The careAbout arrays are flattened in the order their keys come, duplicates kept: com.a
        // appears once for crypto and once for pay.
        assertEquals(Arrays.asList("libepay-crypto.so", "com.a", "com.a"), config.getCareAboutList());
        assertEquals("crypto", config.careAoutSource("libepay-crypto.so"));
        assertEquals("the source seen last", "pay", config.careAoutSource("com.a"));
        // odd maps to a string, not an array, so its value is never listed.
        assertNull("not an array: skipped", config.careAoutSource("com.b"));
        // enableANR and blockThreshold are read; enableJavaCrash, absent, is false.
        assertTrue(config.isEnableANR() && !config.isEnableJavaCrash() && config.getBlockThreshold() == 3000);
        assertFalse("no white list: off", config.isEnable(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theMonitorIsOnForAWhitelistedAppUnlessThisVersionIsBlacklisted() throws Exception {
        String white = "{\"whiteList\":[\"" + app.getPackageName() + "\"]";
        assertTrue(parse(white + "}").isEnable(app));
        assertFalse(parse(white + ",\"sdkVersionBlackList\":[\"" + SdkConfig.SDK_VERSION + "\"]}").isEnable(app));
        // Only the running SDK version on the blacklist turns the monitor off.
        assertTrue("another version blacklisted", parse(white + ",\"sdkVersionBlackList\":[\"android7.9.3\"]}").isEnable(app));
        assertFalse(parse("{\"whiteList\":[\"com.other\"]}").isEnable(app));
        assertFalse("no context", parse(white + "}").isEnable(null));
    }
}
