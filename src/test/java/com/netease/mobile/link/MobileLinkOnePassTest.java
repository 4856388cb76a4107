/*
 * Tests one-pass linking with the carrier's number, its fall-back to SMS, a role upgrade and the
 * warning page. The system properties quicklogin.sim and quicklogin.mobile supply the SIM and the
 * number. reset sets the SIM to 46000 and clears u1001 and the session before each test, and both
 * properties are cleared after each. Every call to run starts a fresh game through
 * MobileLinkFlowsTest.run, so a partial run followed by a full run is two separate games, not one
 * continued game.
 */
package com.netease.mobile.link;

import static org.junit.Assert.assertEquals;

import com.netease.bindmobile.BindMobileServer;
import com.netease.example.Example;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One-pass linking with the carrier's number, its fall-back to SMS, the role upgrade and the warning page. */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkOnePassTest {
    private Example ex;

    @Before
    public void reset() {
        BindMobileServer.bound.remove("u1001");
        BindMobileServer.history.remove("u1001");
        MobileLinkSession.instance = null;
        System.setProperty("quicklogin.sim", "46000");
    }

    @After
    public void noCarrierNumber() {
        System.clearProperty("quicklogin.mobile");
        System.clearProperty("quicklogin.sim");
    }

    private void run(String props, String job, int end) throws Exception {
        ex = MobileLinkFlowsTest.run(props, job, end);
    }

    private String page() {
        return ((MobileLinkActivity) ex.top()).router.currentPage.currentPhone;
    }

    private int lastCode() throws Exception {
        return new JSONObject(ex.replies.get(ex.replies.size() - 1).replace("extendFuncCall ", "")).getInt("code");
    }

    @Test
    public void theCarrierNumberIsBoundWithItsToken() throws Exception {
        System.setProperty("quicklogin.mobile", "13800138000");
        // Two commands reach the verify page, and then the whole job runs again from the start in
        // a new game.
        run("props-onepass.json", "onepass.json", 2);
        assertEquals(PhoneVerifyPage.class.getName(), page());
        run("props-onepass.json", "onepass.json", -1);
        assertEquals(0, lastCode());
        assertEquals("13800138000", BindMobileServer.bound.get("u1001"));
    }

    @Test
    public void withoutTheCarrierNumberTheLinkGoesBySms() throws Exception {
        // Without quicklogin.mobile, the flow ends on the phone input page for SMS.
        run("props-onepass.json", "onepass-fallback.json", -1);
        assertEquals(PhoneInputPage.class.getName(), page());
    }

    @Test
    public void aRoleUpgradeBindsANewPhoneAfterTheFaceCheck() throws Exception {
        // Marks this role for upgrade on the server, which makes the flow show the role-upgrade
        // page.
        BindMobileServer.upgradeRoles.add("r2001@12");
        run("props-guide.json", "role-upgrade.json", 2);
        assertEquals(RoleUpgradeFragment.class.getName(), page());
        run("props-guide.json", "role-upgrade.json", 3);
        assertEquals(InputPhoneSmsPage.class.getName(), page());
        // The full run starts a new game, so the role mark is set again and the bound phone is
        // cleared, putting the server back where the partial runs began.
        BindMobileServer.upgradeRoles.add("r2001@12");
        BindMobileServer.bound.remove("u1001");
        run("props-guide.json", "role-upgrade.json", -1);
        assertEquals(0, lastCode());
        assertEquals("13800138000", BindMobileServer.bound.get("u1001"));
    }

    @Test
    public void theWarningPageEndsTheScreenWithAnError() throws Exception {
        run("props.json", "onepass-fallback.json", -1);
        MobileLinkActivity activity = (MobileLinkActivity) ex.top();
        // Pushes the warning page directly, and settle(300) lets it show before its confirm button
        // is clicked.
        activity.router.navigateTo(RouteFactory.routeToInfo(FlowScene.Link, "Not now", activity.callbackHandler));
        ex.settle(300);
        ex.command(new JSONObject("{\"ui\":\"click\",\"id\":\"btn_mobile_link__confirm\"}"));
        assertEquals(Callback.ERROR_UNKNOWN, lastCode());
    }
}
