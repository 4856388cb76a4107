/*
 * Runs the phone-link plug-in through example job files via MobileLinkFlowsTest.run. It checks the
 * guide shown after login for each guide type, the skin and loading settings, and the terms web
 * page with its JS bridge. Guide type, quick-login phone and SIM come from system properties set
 * at the start of each test. reset clears user u1001's bound phone, history and session before
 * each test, and clear removes the properties after it, so no test sees another's setup. Most
 * asserts read the current page of the top MobileLinkActivity's router or the loginDone replies
 * the game collected.
 */
package com.netease.mobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.netease.bindmobile.BindMobileServer;
import com.netease.example.Example;
import com.netease.mobile.link.web.WebViewEx;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The guide after login by its type, setSkin, setLoadingUIVisible and the web page with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkGuideTest {
    /**
     * Set by run; each later call replaces it with the Example of the new run.
     */
    private Example ex;

    @Before
    public void reset() {
        // Removing u1001's bound phone and history and dropping the session instance makes each
        // test start as if the user had never linked.
        BindMobileServer.bound.remove("u1001");
        BindMobileServer.history.remove("u1001");
        MobileLinkSession.instance = null;
    }

    @After
    public void clear() {
        // Each test sets only some of these keys; clearing all of them keeps a leftover guide type
        // or phone from changing the next test's flow.
        for (String key : new String[]{"relatedlogin.guide_type", "relatedlogin.skip_time", "quicklogin.mobile", "quicklogin.sim"}) {
            System.clearProperty(key);
        }
    }

    /**
     * The end count goes straight to MobileLinkFlowsTest.run; the tests pass -1 when nothing is
     * driven after the job, and a small count when they continue by hand.
     */
    private void run(String props, String job, int end) throws Exception {
        ex = MobileLinkFlowsTest.run(props, job, end);
    }

    /** The login result the game got last (other plug-ins may answer after it). */
    private String loginDone() {
        // Goes through every reply and keeps the last one starting with loginDone, so the result
        // is null if the game never got a login result.
        String last = null;
        for (String reply : ex.replies) {
            if (reply.startsWith("loginDone")) {
                last = reply;
            }
        }
        return last;
    }

    private void click(String id) throws Exception {
        ex.command(new JSONObject().put("ui", "click").put("id", id));
    }

    @Test
    public void withoutGuideTheLoginGoesOn() throws Exception {
        run("props-guide.json", "guide-none.json", -1);
        assertEquals("loginDone 0", loginDone());
    }

    @Test
    public void aForcedGuideClosedUnlinkedFailsTheLogin() throws Exception {
        System.setProperty("relatedlogin.guide_type", "1");
        run("props-guide.json", "guide-force.json", 2);
        // With guide type 1 the guide opens on the link page, and closing it there without linking
        // gives login code 10.
        assertEquals(LinkPage.class.getName(), ((MobileLinkActivity) ex.top()).router.currentPage.currentPhone);
        click("iv_mobile_link__close");
        assertEquals("loginDone 10", loginDone());
    }

    @Test
    public void aGuideNotForcedCanBeSkippedOnceItsTimeIsUp() throws Exception {
        System.setProperty("relatedlogin.guide_type", "2");
        run("props-guide.json", "guide-skip.json", 2);
        // The skip button is hidden at first and shows only after the 3.5-second wait.
        View skip = ex.top().findViewById(R.id.tv_mobile_link__skip);
        assertFalse(skip.isShown());
        ex.command(new JSONObject("{\"ui\":\"wait\",\"ms\":3500}"));
        assertTrue(skip.isShown());
        click("tv_mobile_link__skip");
        assertEquals("loginDone 0", loginDone());
    }

    @Test
    public void theSkipWaitsWhileTheTermsPageIsOpen() throws Exception {
        System.setProperty("relatedlogin.guide_type", "2");
        System.setProperty("quicklogin.mobile", "13800138000");
        System.setProperty("quicklogin.sim", "46000");
        run("props-guide-onepass.json", "guide-onepass.json", 2);
        // Skip stays hidden while the terms page is open, even after 3.5 s. After returning home,
        // 0.5 s is enough to show it, so it does not need a whole new wait.
        ex.command(new JSONObject("{\"ui\":\"click\",\"id\":\"mobile_link__protocol\",\"link\":true,\"ms\":3500}"));
        assertEquals(WebPage.class.getName(), ((MobileLinkActivity) ex.top()).router.currentPage.currentPhone);
        View skip = ex.top().findViewById(R.id.tv_mobile_link__skip);
        assertFalse(skip.isShown());
        click("mobile_link__action_home");
        ex.command(new JSONObject("{\"ui\":\"wait\",\"ms\":500}"));
        assertTrue(skip.isShown());
    }

    @Test
    public void theSwitchGuideTurnsRelatedLoginOn() throws Exception {
        System.setProperty("relatedlogin.guide_type", "3");
        // With a phone already bound for u1001, guide type 3 opens LoginGuidePage.
        BindMobileServer.bound.put("u1001", "13800138000");
        run("props-guide.json", "guide-switch.json", 2);
        assertEquals(LoginGuidePage.class.getName(), ((MobileLinkActivity) ex.top()).router.currentPage.currentPhone);
        run("props-guide.json", "guide-switch.json", -1);
        assertTrue(MobileLinkSession.getInstance().relatedLoginHandler.getUserConfig().mRelatedLoginEnabled);
        assertEquals("loginDone 0", loginDone());
    }

    @Test
    public void aSkinThatFailsTheCheckLeavesTheDefaultSkin() throws Exception {
        run("props.json", "skin.json", -1);
        // The skin factory is installed, but the default channel and autoRetry are as before and
        // no font is ready, so the failed skin changed none of these settings.
        assertTrue(ex.top().getLayoutInflater().getFactory() instanceof SkinInflaterFactory);
        assertEquals("default", MobileLinkConfig.defaultChannel);
        assertTrue(MobileLinkConfig.autoRetry);
        assertFalse(SkinManager.getInstance().isFontReady());
    }

    @Test
    public void theLoadingIndicatorShowsAsSet() throws Exception {
        run("props.json", "loading.json", -1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The loading dialog exists but its window is invisible until setLoadingUIVisible is set
        // to 1 and a new bindMobile is sent.
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().getWindow().getDecorView().getVisibility());
        ex.command(new JSONObject("{\"methodId\":\"setLoadingUIVisible\",\"visible\":\"1\",\"channel\":\"netease_bind_mobile\"}"));
        ex.command(new JSONObject("{\"methodId\":\"bindMobile\",\"scene\":0,\"channel\":\"netease_bind_mobile\",\"ms\":1500}"));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().getWindow().getDecorView().getVisibility());
    }

    @Test
    public void theTermsOpenInTheWebPageWhoseBridgeGivesTheSessionToken() throws Exception {
        System.setProperty("quicklogin.mobile", "13800138000");
        System.setProperty("quicklogin.sim", "46000");
        run("props-onepass.json", "web.json", 3);
        assertEquals(WebPage.class.getName(), ((MobileLinkActivity) ex.top()).router.currentPage.currentPhone);
        WebViewEx web = (WebViewEx) ex.top().findViewById(R.id.mobile_link__web);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/terms/china_mobile"));
        // Reporting 100% progress is what makes the page evaluate its script, which carries the
        // SDK version.
        web.chromeClient.onProgressChanged(web, 100);
        String script = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(script.contains("\"version\":\"a1.10.0\""));
        // A new bridge answers getSDKToken with true; after settle, the last script passes the
        // session's login token to setSdkToken.
        assertTrue(new NativeBridge(ex.top(), null).invokeBridgeMethod("getSDKToken", "?EMPTY_PLACE_HOLDER", "?EMPTY_PLACE_HOLDER"));
        ex.settle(100);
        assertEquals("NMOJSBridgeCommon.prototype.setSdkToken(\"" + MobileLinkSession.getInstance().loginInfo.token + "\");",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aFailedImageOfTheWebPageShowsNoError() throws Exception {
        System.setProperty("quicklogin.mobile", "13800138000");
        System.setProperty("quicklogin.sim", "46000");
        run("props-onepass.json", "web.json", 3);
        WebViewEx web = (WebViewEx) ex.top().findViewById(R.id.mobile_link__web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Toasts are counted before and after: the favicon error, which is not for the main frame,
        // adds none, while the main-frame error adds at least one.
        int toasts = ShadowToast.shownToastCount();
        client.onReceivedError(web, request("/favicon.ico", false), error());
        assertEquals(toasts, ShadowToast.shownToastCount());
        client.onReceivedError(web, request("/terms/china_mobile", true), error());
        assertTrue(ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Only the URL path and the main-frame flag vary; the method, headers and other flags are
     * fixed.
     */
    private static WebResourceRequest request(final String path, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://127.0.0.1" + path); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The same host-lookup error is used for both requests, so only the main-frame flag decides
     * whether a toast shows.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
