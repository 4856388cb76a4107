/*
 * Checks how deep links from outside apps reach `RouteManager`. Depending on the path, a link logs
 * in by ticket, opens a login screen in a given mode, or ends a pending sign-in; each test calls
 * `start()` first. `RouteManager` is a singleton whose busy flag lasts across calls, so each
 * opened screen must be closed before the next link can route. The `link` helper clears
 * `ShadowLog` and the replies, then returns only the route's log lines. The file also covers
 * `DataLinkHelper`'s event filter and `NtSdkTagParser`'s parsing and rendering.
 */
package com.netease.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.netease.example.Example;
import com.netease.mpay.anti_addiction.AntiAddictionCallback;
import com.netease.mpay.anti_addiction.wigdet.NtSdkTagParser;
import com.netease.mpay.anti_addiction.wigdet.SdkTag;
import com.netease.mpay.bridge.douyin.DataLinkHelper;
import com.netease.mpay.intent.LoginIntentData;
import com.netease.mpay.route.CbgLoginData;
import com.netease.mpay.route.RouteManager;
import com.netease.mpay.route.TicketData;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.netease_douyinlink.ttgame.DataLink;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MpayRouteTest {
    /**
     * Routing matches from the second path segment on, so `/app` stands in the first segment;
     * `pathsAreMatchedFromTheSecondSegment` shows a link without it routes nowhere.
     */
    private static final String LINK = "https://links.example/app";
    private final Example ex = new Example();

    private void start() throws Exception {
        // Props for a stubbed server with one game key and two accounts; the second has an empty
        // sid field. Ticket `tk-t1` maps to account `a2001`. The trading app's package is marked
        // installed, and the `USERINFO_*` values later appear in the analytics report.
        ex.start(new JSONObject("{\"stubs\":\"com.netease.mpayserver.MpayServer\","
                + "\"sys.mpay.games\":\"g10001=k-g10001-secret\","
                + "\"sys.mpay.accounts\":\"a2001:pw2001:sid2001:Player2001,p3001@mail.example:pw3001::Player3001\","
                + "\"sys.mpay.tickets\":\"tk-t1=a2001\",\"installed\":\"com.netease.cbg\","
                + "\"USERINFO_AID\":\"aid-88\",\"USERINFO_UID\":\"role-1\",\"MPAY_SERVER\":\"${MpayServer}\"}"));
        // The game's login runs once so its login config is fetched; back then closes that screen,
        // so the route is not busy when the first link arrives.
        ex.command(new JSONObject("{\"mpay\":\"init\",\"gameId\":\"g10001\",\"gameVersion\":\"1.0\",\"appKey\":\"k-g10001-secret\"}"));
        // the game's own login once, left: the login config is kept for the screens a link opens
        ex.command(new JSONObject("{\"mpay\":\"login\"}"));
        ex.settle(1500);
        ex.command(new JSONObject("{\"ui\":\"back\"}"));
    }

    /** The login screen a link opened, in its mode; back closes it: the game hears the cancel and the route is free. */
    private void assertLoginScreen(LoginIntentData.Mode mode) throws Exception {
        // Lets the opened activity come up before its intent is read.
        ex.settle(300);
        assertEquals("ApiAuthLoginActivity", ex.top().getIntent().getAction());
        assertEquals(mode, new LoginIntentData(ex.top().getIntent()).loginType);
        assertTrue(RouteManager.getInstance().isBusy());
        // Clears earlier replies so the assertion below sees only the cancel caused by back.
        ex.replies.clear();
        ex.command(new JSONObject("{\"ui\":\"back\"}"));
        assertEquals(Arrays.asList("route onLoginFailed 1 null"), ex.replies);
        assertFalse(RouteManager.getInstance().isBusy());
    }

    /** Opens a deep link as an outside app does; gives back the route's log lines since the last one. */
    private List<String> link(String uri) throws Exception {
        // Clearing the log first keeps earlier commands' lines out of the returned list.
        ShadowLog.clear();
        ex.replies.clear();
        ex.command(new JSONObject().put("mpay", "link").put("uri", uri));
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mpay")) {
            // Other lines under the `mpay` tag are dropped, so an empty list means the route
            // neither opened a screen nor finished a wait.
            if (item.msg.startsWith("RouteManager") || item.msg.startsWith("LoginFinisher")) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    private String awaitReply() throws Exception {
        // Polls in 50 ms steps, at most 400 times, so about 20 seconds of simulated time. It
        // returns the first reply, or an empty string if none came.
        for (int i = 0; i < 400 && ex.replies.isEmpty(); i++) {
            ex.settle(50);
        }
        return ex.replies.isEmpty() ? "" : ex.replies.get(0);
    }

    @Test
    public void ticketLinkLogsInThroughTheServer() throws Exception {
        start();
        link(LINK + "/login/mpay_ticket?ticket=tk-t1&source=cbg");
        String ok = awaitReply();
        assertTrue(ok, ok.startsWith("route onLoginSuccess {uid=a2001, token="));
        assertFalse(RouteManager.getInstance().isBusy());
        // The ticket was used by the first login, so the same link now fails with code 10 and the
        // server's text.
        link(LINK + "/login/mpay_ticket?ticket=tk-t1&source=cbg");
        assertEquals("route onLoginFailed 10 票据无效或已使用", awaitReply());
        // an empty ticket starts nothing
        assertEquals(Arrays.asList(), link(LINK + "/login/mpay_ticket?ticket=&source=cbg"));
        // Waiting 300 ms confirms no late reply follows the empty ticket.
        ex.settle(300);
        assertTrue(ex.replies.isEmpty());
    }

    @Test
    public void dashenLinksOpenTheLoginOrEndTheWaitingOne() throws Exception {
        start();
        assertEquals(Arrays.asList("RouteManager: login screen LOGIN null"),
                link(LINK + "/login/dashen?action=startlogin"));
        assertLoginScreen(LoginIntentData.Mode.LOGIN);
        final List<Boolean> heard = new ArrayList<>();
        // The extra defaults to true when absent, so the `false` heard below proves the link's
        // `code=false` was carried into the broadcast.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getBooleanExtra("success", true));
            }
        }, new IntentFilter("com.netease.mpay.auth.DaShenAuthBroadCast"));
        assertEquals(Arrays.asList("LoginFinisher: finish false"), link(LINK + "/login/dashen?action=finishlogin&code=false"));
        assertEquals(Arrays.asList(false), heard);
        // An empty action matches neither `startlogin` nor `finishlogin`, so nothing is logged.
        assertEquals(Arrays.asList(), link(LINK + "/login/dashen?action="));
    }

    @Test
    public void tradingAppLinkOpensTheTicketLogin() throws Exception {
        start();
        String evoke = LINK + "/mpsdk/login/cbg_evoke?type=1&req_code=r42&callback_url=cbg%3A%2F%2Fback&pkg_name=com.netease.cbg";
        assertEquals(Arrays.asList("RouteManager: login screen GET_USER_TICKET_OTHER_LOGIN {\"type\":\"1\",\"req_code\":\"r42\","
                        + "\"callback_url\":\"cbg:\\/\\/back\",\"pkg_name\":\"com.netease.cbg\"}"), link(evoke));
        // while its screen is open the route turns the next link away
        assertEquals(Arrays.asList(), link(evoke));
        // a password login on the screen reaches the game's callback
        for (String cmd : new String[]{"{\"ui\":\"wait\",\"ms\":1500}", "{\"ui\":\"click\",\"id\":\"netease_mpay__privacy_checkbox_content\"}",
                "{\"ui\":\"click\",\"text\":\"账号登录\"}", "{\"ui\":\"wait\",\"ms\":1000}",
                "{\"ui\":\"type\",\"id\":\"netease_mpay__urs_email\",\"value\":\"p3001@mail.example\"}",
                "{\"ui\":\"type\",\"id\":\"netease_mpay__urs_password_box\",\"value\":\"pw3001\"}",
                "{\"ui\":\"click\",\"id\":\"netease_mpay__login\"}"}) {
            ex.command(new JSONObject(cmd));
        }
        String ok = awaitReply();
        assertTrue(ok, ok.startsWith("route onLoginSuccess {uid=p3001@mail.example, token="));
        assertFalse(RouteManager.getInstance().isBusy());
        CbgLoginData good = new CbgLoginData("1", "r42", "cbg://back", "com.netease.cbg");
        // Each invalid case breaks one field: an empty `req_code`, a callback URL with no scheme,
        // and a package other than the installed one.
        assertTrue(good.isValid(ex.top()));
        assertFalse(new CbgLoginData("1", "", "cbg://back", "com.netease.cbg").isValid(ex.top()));
        assertFalse(new CbgLoginData("1", "r42", "back", "com.netease.cbg").isValid(ex.top()));
        assertFalse(new CbgLoginData("1", "r42", "cbg://back", "com.other.app").isValid(ex.top()));
        // A `TicketData` needs a ticket but no source: a null object or null ticket is invalid,
        // while a null source still passes.
        assertFalse(TicketData.isValid(null));
        assertFalse(TicketData.isValid(new TicketData(null, "cbg")));
        assertTrue(TicketData.isValid(new TicketData("t", null)));
    }

    @Test
    public void webGameLinkOpensTheLoginWithItsData() throws Exception {
        start();
        // URL-safe Base64 of {"game":"h5g1","state":"s??"}
        assertEquals(Arrays.asList("RouteManager: login screen GET_USER_TICKET_OTHER_LOGIN {\"game\":\"h5g1\",\"state\":\"s??\"}"),
                link(LINK + "/unisdk/login/game_auth?data=eyJnYW1lIjoiaDVnMSIsInN0YXRlIjoicz8_In0"));
        assertLoginScreen(LoginIntentData.Mode.GET_USER_TICKET_OTHER_LOGIN);
        // Data that decodes but is not JSON is logged and opens no screen. The one-character `a`
        // yields no log line at all.
        assertEquals(Arrays.asList("RouteManager: H5auth data is not JSON: plain"),
                link(LINK + "/unisdk/login/game_auth?data=cGxhaW4"));
        assertEquals(Arrays.asList(), link(LINK + "/unisdk/login/game_auth?data=a"));
    }

    @Test
    public void videoAppLinkGoesThroughTheHostsPluginToTheLogin() throws Exception {
        start();
        // `DataLink.handed` records each call the host plug-in receives; clearing it isolates this
        // test's calls.
        DataLink.handed.clear();
        String uri = "dygame10001://game/author_to_dy?auth_ticket=dy-55";
        assertEquals(Arrays.asList("RouteManager: login screen DOULINK_AUTH_OTHER_LOGIN {\"auth_ticket\":\"dy-55\"}"), link(uri));
        assertEquals(Arrays.asList("Doulink.execute [" + uri + "]"), DataLink.handed);
        assertLoginScreen(LoginIntentData.Mode.DOULINK_AUTH_OTHER_LOGIN);
        // the host's plug-in refuses: nothing opens, and the route is free again
        RouteManager.getInstance().handleDoulinkAuth(ex.top(), "dygame10001://game/author_to_dy");
        assertTrue(RouteManager.getInstance().isBusy());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RouteManager.getInstance().isBusy());
    }

    /** Which links route where: the path's segments from the second on, and the video app's pattern. */
    @Test
    public void pathsAreMatchedFromTheSecondSegment() throws Exception {
        start();
        assertEquals(Arrays.asList(), link("https://links.example/login/dashen?action=startlogin"));
        assertEquals(Arrays.asList(), link(LINK + "/login/other?action=startlogin"));
        assertEquals(Arrays.asList(), link(LINK + "/mpsdk/cbg_evoke?type=1&req_code=r&callback_url=a%3A%2F%2Fb&pkg_name=com.netease.cbg"));
        assertEquals(Arrays.asList(), link("https://links.example/x/author_to_dy?auth_ticket=1"));
        // The video app's pattern matches on `author_to_dy` under any scheme and host, so this one
        // link routes and logs a single line.
        assertEquals(1, link("dygame://h/author_to_dy?a=1").size());
        // Closes the screen the matched video link opened, so the singleton route is not left
        // busy.
        ex.command(new JSONObject("{\"ui\":\"back\"}"));
    }

    @Test
    public void analyticsReachTheHostOnlyForEnabledEvents() throws Exception {
        start();
        DataLink.handed.clear();
        // Only `PAY` is enabled, so the role-login report never reaches the host and `handed`
        // holds just the pay call.
        DataLinkHelper.getInst().setEnableReportEvents(Arrays.asList("PAY"));
        DataLinkHelper.getInst().onRoleLogin();
        OrderInfo order = new OrderInfo("gem60");
        order.setSdkOrderId("o-1");
        order.setProductPrice(0.1f);
        DataLinkHelper.getInst().onPay(order);
        // The 0.1 price is reported as 10, so it reaches the host scaled by 100.
        assertEquals(Arrays.asList("DataLink.onPay [aid-88, role-1, o-1, 10, gem60, null, null]"), DataLink.handed);
    }

    @Test
    public void tagsParseFlatAndLeaveNestedOrBrokenOnesAsText() {
        // Input is plain `a`, a flat tag, a nested tag, then a trailing unclosed tag. The flat tag
        // shows `0xFF0000` normalised to `#FF0000`, `TRUE` accepted as bold, the unknown attribute
        // `x` ignored and `href` coming out null.
        List<SdkTag> tags = NtSdkTagParser.parseTags("a<ntsdk color=\"0xFF0000\" bold=\"TRUE\" x=\"1\" href=\"a b\">b</ntsdk>"
                + "<ntsdk action=\"outlink\">c<ntsdk bold=\"true\">d</ntsdk>e</ntsdk><ntsdk color=\"#fff\">f");
        assertEquals(4, tags.size());
        assertTrue(tags.get(0).isPlain);
        assertEquals("b", tags.get(1).text);
        assertEquals("#FF0000", tags.get(1).color);
        assertTrue(tags.get(1).bold);
        assertEquals(null, tags.get(1).href);
        // nested: the first closing tag ends the outer one
        assertEquals("c<ntsdk bold=\"true\">d", tags.get(2).text);
        assertEquals("outlink", tags.get(2).action);
        // the rest, with an unclosed tag, stays plain text
        assertTrue(tags.get(3).isPlain);
        assertEquals("e</ntsdk><ntsdk color=\"#fff\">f", tags.get(3).text);
        // An empty string yields no pieces, not one empty plain piece.
        assertTrue(NtSdkTagParser.parseTags("").isEmpty());
    }

    @Test
    public void tappedRealnameSpanReachesTheRegisteredCallback() throws Exception {
        start();
        final List<String> results = new ArrayList<>();
        AntiAddictionCallback callback = new AntiAddictionCallback() {
            @Override
            public void handleResult(boolean released, boolean checkKeep) {
                results.add(released + " " + checkKeep);
            }
        };
        // The callback is registered statically on the listener class, so any listener instance
        // created later reaches it.
        NtSdkTagParser.OnSpanClickListener.registerAASCallback(callback);
        TextView view = new TextView(ex.top());
        NtSdkTagParser.renderTags(NtSdkTagParser.parseTags("先<ntsdk action=\"urs_realname\" color=\"#0066CC\">实名</ntsdk>"
                + "<ntsdk action=\"outlink\">链接</ntsdk>"), null, new NtSdkTagParser.SpanTarget(view, new NtSdkTagParser.OnSpanClickListener()));
        Spanned text = (Spanned) view.getText();
        assertEquals("先实名链接", text.toString());
        // The span over 实名 (indices 1 to 3) carries #0066CC with full alpha added.
        assertEquals(0xFF0066CC, text.getSpans(1, 3, ForegroundColorSpan.class)[0].getForegroundColor());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Both spans are tapped, but only the realname one reaches the callback, with `false
        // false`; the outlink tap adds nothing.
        spans[0].onClick(view);
        spans[1].onClick(view);
        assertEquals(Arrays.asList("false false"), results);
        assertFalse(new NtSdkTagParser.OnSpanClickListener().onOutLinkClicked("", "链接", ""));
        // without a listener of its own the text only logs a tap
        NtSdkTagParser.parseTags(NtSdkTagParser.parseTags("<ntsdk action=\"urs_realname\">实名</ntsdk>"), null, view);
        ((Spanned) view.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(view);
        assertEquals(1, results.size());
    }
}
