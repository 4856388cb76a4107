/*
 * Replays recorded command jobs from example/mobilelink in a game started with props.json. Each
 * test runs a job in slices, checks which page the MobileLinkActivity router shows between slices,
 * and finally reads scene, code and bindStatus from the last extendFuncCall reply. Before each
 * test, startGame removes u1001 from BindMobileServer's static bound and history maps and clears
 * MobileLinkSession.instance, so no earlier test leaves state behind. The static run and read are
 * also used by MobileLinkOnePassTest.
 */
package com.netease.mobile.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.bindmobile.BindMobileServer;
import com.netease.example.Example;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The flows of bindMobile for a user with a phone: the example's jobs, replayed. */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkFlowsTest {
    private Example ex;

    @Before
    public void startGame() throws Exception {
        // These maps and the session are static and outlive a test, so they must be reset before a
        // new Example starts.
        BindMobileServer.bound.remove("u1001");
        BindMobileServer.history.remove("u1001");
        MobileLinkSession.instance = null;
        ex = new Example();
        ex.start(new JSONObject(read("props.json")));
    }

    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("example/mobilelink", name)), StandardCharsets.UTF_8);
    }

    /** A new game started with the props, then the job's commands before the one at end (-1: all). */
    static Example run(String props, String job, int end) throws Exception {
        Example ex = new Example();
        ex.start(new JSONObject(read(props)));
        JSONArray commands = new JSONArray(read(job));
        // A negative end means all commands, and end is exclusive: end 2 runs only commands 0 and
        // 1.
        for (int i = 0; i < (end < 0 ? commands.length() : end); i++) {
            ex.command(commands.getJSONObject(i));
        }
        return ex;
    }

    /** Runs the commands of a job, from the first to just before the one at index end (-1: all). */
    private void replay(String job, int from, int end) throws Exception {
        JSONArray commands = new JSONArray(read(job));
        // from is inclusive and end exclusive, so slices 0 to 9 and then 9 to -1 run the whole job
        // exactly once.
        for (int i = from; i < (end < 0 ? commands.length() : end); i++) {
            ex.command(commands.getJSONObject(i));
        }
    }

    private JSONObject reply(int fromEnd) throws Exception {
        // fromEnd 0 is the newest reply, and removing the prefix leaves its JSON.
        return new JSONObject(ex.replies.get(ex.replies.size() - 1 - fromEnd).replace("extendFuncCall ", ""));
    }

    private String page() {
        // The router's current page keeps its class name in currentPhone, which the tests compare
        // with Class.getName.
        return ((MobileLinkActivity) ex.top()).router.currentPage.currentPhone;
    }

    @Test
    public void statusShowsTheBoundPhoneAndLeavesWithIt() throws Exception {
        replay("status.json", 0, 9);
        assertEquals(CurrentPhonePage.class.getName(), page());
        replay("status.json", 9, -1);
        // The status flow ends with scene 3, code 0 and bindStatus 1.
        assertEquals(3, reply(0).getInt("scene"));
        assertEquals(0, reply(0).getInt("code"));
        assertEquals(1, reply(0).getInt("bindStatus"));
    }

    @Test
    public void verifyChecksTheBoundPhoneBySms() throws Exception {
        replay("verify.json", 0, 9);
        assertEquals(BoundPhoneSmsVerifyPage.class.getName(), page());
        replay("verify.json", 9, -1);
        assertEquals(1, reply(0).getInt("scene"));
        assertEquals(0, reply(0).getInt("code"));
    }

    @Test
    public void updateVerifiesTheOldPhoneBindsTheNewOneAndUpdatesTheOtherGames() throws Exception {
        // verify_type 1: the server asks no SMS of the earlier phone before the other games' update.
        System.setProperty("bindmobile.verify_type", "1");
        // The finally block clears the property even when an assertion fails, so later tests do
        // not inherit verify type 1.
        try {
            replay("update.json", 0, 12);
            assertEquals(PhoneInputPage.class.getName(), page());
            replay("update.json", 12, 16);
            assertEquals(LinkDispatcher.class.getName(), page());
            replay("update.json", 16, 17);
            assertEquals(HistoryPhonePage.class.getName(), page());
            replay("update.json", 17, -1);
            assertEquals(0, reply(0).getInt("code"));
            // After the update, the new number is bound and the number bound before it is moved
            // into history.
            assertEquals("13700137000", BindMobileServer.bound.get("u1001"));
            assertEquals("13800138000", BindMobileServer.history.get("u1001"));
        } finally {
            System.clearProperty("bindmobile.verify_type");
        }
    }

    @Test
    public void theOtherGamesAreUpdatedAfterTheSmsOfTheEarlierPhone() throws Exception {
        replay("update-sms.json", 0, 17);
        assertEquals(SmsVerifyPage.class.getName(), page());
        // Commands 17 to 19 enter a wrong code: a toast appears and the page does not change.
        replay("update-sms.json", 17, 20);
        assertEquals("Wrong SMS code", ShadowToast.getTextOfLatestToast());
        assertEquals(SmsVerifyPage.class.getName(), page());
        replay("update-sms.json", 20, 23);
        assertEquals(LinkSuccessPage.class.getName(), page());
        replay("update-sms.json", 23, -1);
        assertEquals(0, reply(0).getInt("code"));
    }

    @Test
    public void anEarlierPhoneIsBoundAgainAfterItsSms() throws Exception {
        // Seeds an earlier phone in history so the flow offers to bind it again.
        BindMobileServer.history.put("u1001", "13500135000");
        replay("history.json", 0, 2);
        assertEquals(PhoneVerifyFragment.class.getName(), page());
        // Without a verify token the server asks for SMS (3004): the code goes to the earlier phone.
        replay("history.json", 2, 3);
        assertEquals(BoundPhoneSmsVerifyPage.class.getName(), page());
        replay("history.json", 3, -1);
        assertEquals(0, reply(0).getInt("code"));
        assertEquals("13500135000", BindMobileServer.bound.get("u1001"));
    }

    @Test
    public void backReturnsToThePageBeforeAndCloseReportsTheState() throws Exception {
        replay("back-close.json", 0, 3);
        // The first three commands already produce a reply with code 1.
        assertEquals(1, reply(0).getInt("code"));
        replay("back-close.json", 3, 12);
        assertEquals(BoundPhoneSmsVerifyPage.class.getName(), page());
        replay("back-close.json", 12, 13);
        // Back leads from the SMS page to the current-phone page, and the link activity is still
        // on top.
        assertEquals(CurrentPhonePage.class.getName(), page());
        assertTrue(ex.top() instanceof MobileLinkActivity);
        replay("back-close.json", 13, -1);
        assertEquals(0, reply(0).getInt("code"));
    }
}
