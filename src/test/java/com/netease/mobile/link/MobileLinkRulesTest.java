/*
 * Checks the rules the link jobs rest on. The server state for a user decides the first page of
 * bindMobile. Requests put the login ticket and the role pair into specific parameters. The phone
 * input refuses an empty number and puts the chosen zone before the number. firstPage starts a new
 * game per user id, so each case reads its own entry in BindMobileServer's maps.
 */
package com.netease.mobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.bindmobile.BindMobileServer;
import com.netease.example.Example;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** The rules the link jobs rest on: which page comes first, what requests send, the phone checks. */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkRulesTest {
    /**
     * Starts a game with the props for the user and sends bindMobile in the given scene, then
     * returns the class name of the page shown.
     */
    private static String firstPage(String user, int scene) throws Exception {
        Example ex = new Example();
        ex.start(MobileLinkJobsTest.props(user));
        ex.command(new JSONObject("{\"methodId\":\"bindMobile\",\"scene\":" + scene + ",\"channel\":\"netease_bind_mobile\",\"ms\":1500}"));
        return ((MobileLinkActivity) ex.top()).router.currentPage.currentPhone;
    }

    @Test
    public void theServerStateChoosesTheFirstPage() throws Exception {
        // A user with no record starts on phone input, one with an earlier phone on the verify
        // page, and one with a bound phone in the STATUS scene on the current-phone page.
        assertEquals(PhoneInputPage.class.getName(), firstPage("u-first-new", 0));
        BindMobileServer.history.put("u-first-history", "13700137000");
        assertEquals(PhoneVerifyFragment.class.getName(), firstPage("u-first-history", 0));
        BindMobileServer.bound.put("u-first-bound", "13600136000");
        assertEquals(CurrentPhonePage.class.getName(), firstPage("u-first-bound", MobileLink.STATUS));
    }

    @Test
    public void requestsSendTheLoginAndTheRolePair() {
        LoginInfo info = new LoginInfo();
        info.uid = "u1";
        info.ticket = "{\"a\":\"b?\"}";
        info.roleId = "r1";
        // A ticket that is not an mpay ticket does not go out as it is: chl_verify_str carries the
        // fixed value expected here, and role_id is absent even though roleId is set.
        HashMap<String, String> query = params(new QueryBindStatusRequest(info.getSessionInfo(), "LINK").getParams());
        assertEquals("eyJhIjoiYj8ifQ==", query.get("chl_verify_str"));
        assertNull(query.get("role_id"));
        // With an mpay ticket, the raw ticket is sent together with host_id.
        info.isMpayTicket = true;
        info.hostId = "7";
        query = params(new QueryBindStatusRequest(info.getSessionInfo(), "LINK").getParams());
        assertEquals(info.ticket, query.get("ticket"));
        assertEquals("7", query.get("host_id"));
        // A Link update sends bind_type 2 and sub_flow 1, with the phone in zone-dash-number form
        // and the SMS code.
        HashMap<String, String> update = params(new UpdateMobileRequest(info.getSessionInfo(), FlowScene.Link)
                .withMobileAndSmsCode("86-13800138000", "123456").getParams());
        assertEquals("2", update.get("bind_type"));
        assertEquals("1", update.get("sub_flow"));
        assertEquals("86-13800138000", update.get("mobile_num"));
        assertEquals("123456", update.get("sms_code"));
    }

    /**
     * Collects the pairs into a map, where a later duplicate name overwrites an earlier one.
     */
    private static HashMap<String, String> params(ArrayList<NameValuePair> list) {
        HashMap<String, String> map = new HashMap<>();
        for (NameValuePair pair : list) {
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }

    @Test
    public void anEmptyPhoneIsRefusedAndTheZoneGoesBeforeTheNumber() throws Exception {
        Example ex = MobileLinkJobsTest.openLink("u-zone");
        // Asking for a code with an empty number only shows a toast.
        MobileLinkJobsTest.step(ex, "{\"ui\":\"click\",\"id\":\"mobile_link__get_sms\"}");
        assertEquals("Please enter a phone number", ShadowToast.getTextOfLatestToast());
        MobileLinkJobsTest.step(ex, "{\"ui\":\"click\",\"id\":\"mobile_link__mobile_international_area_zone\"}");
        PhoneInputPage page = (PhoneInputPage) ((MobileLinkActivity) ex.top()).router.currentFragment.pageView;
        PopupWindow popup = page.phoneBox.zonePicker.popup;
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.mobile_link__mobile_zone_list);
        // Clicking item 1 in the zone list picks that zone and closes the popup.
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        MobileLinkJobsTest.sendCode(ex, "61234567");
        // The number entered after picking the zone comes back prefixed with "852-", and the zone
        // label shows "+852".
        assertEquals("852-61234567", page.phoneBox.getPhone());
        assertEquals("+852", ((TextView) ex.top().findViewById(R.id.mobile_link__mobile_area_zone)).getText().toString());
    }
}
