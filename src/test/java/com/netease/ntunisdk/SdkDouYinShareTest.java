/*
 * Tests the share channel (shareChannel 302, "douyinshare") end to end through the Example
 * harness: start merges test props into a base set and starts the harness, run clears the replies
 * and sends each command JSON in order, and the assertions read the text replies in ex.replies and
 * the intents that left the app in ex.outside. A share or authorize command is followed by APP
 * commands before the final reply is checked; when the share needs an authorization first, one APP
 * answers the authorize intent and a second the share. The @Before step resets the auth state and
 * the cached open id, both kept in singletons, so tests don't carry them into one another.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.netease.example.Example;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.douyinapi.AuthApi;
import com.netease.ntunisdk.douyinapi.DouYinCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkDouYinShareTest {
    /**
     * The command after which the tests expect the video app's answer; the test at the end adds
     * "cancel":true to it to get a user cancel.
     */
    private static final String APP = "{\"app\":\"com.ss.android.ugc.aweme.StandInApp\"}";
    /**
     * The image path is relative to the working directory; the first test expects it to reach the
     * video app as a content URI built from its canonical path.
     */
    private static final String IMAGE = "{\"share\":{\"shareChannel\":302,\"type\":\"TYPE_IMAGE\",\"text\":\"t\",\"image\":\"example/douyin/shot.png\"}}";
    private static final String VIDEO = "{\"share\":{\"shareChannel\":302,\"type\":\"TYPE_VIDEO\",\"videoUrl\":\"example/douyin/clip.mp4\"}}";
    private final Example ex = new Example();

    @Before
    public void clearState() {
        AuthApi.getInstance().resetState();
        DouYinCache.getInstance().clearOpenId();
    }

    private void start(String more) throws Exception {
        // Base props: client key "ck", game g1 mapped to that key, the video app package marked
        // installed, and account ids; keys in the extra JSON replace or add to these, as
        // JSONObject.put overwrites.
        JSONObject props = new JSONObject("{\"stubs\":\"videoshare.ShareIdServer\",\"DOUYIN_SHARE_ID_URL\":\"${ShareIdServer}\","
                + "\"DOUYIN_CLIENT_KEY\":\"ck\",\"sys.videoshare.games\":\"g1:ck\",\"installed\":\"com.ss.android.ugc.aweme\",\"JF_GAMEID\":\"g1\","
                + "\"USERINFO_AID\":\"a1\",\"USERINFO_UID\":\"r1\"}");
        JSONObject extra = new JSONObject(more);
        for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            props.put(key, extra.get(key));
        }
        ex.start(props);
    }

    private void run(String... commands) throws Exception {
        // Only the replies are cleared, not ex.outside, so lastOut can still return an intent from
        // an earlier run and tests compare its size across runs.
        ex.replies.clear();
        for (String command : commands) {
            ex.command(new JSONObject(command));
        }
    }

    private Intent lastOut() {
        return ex.outside.get(ex.outside.size() - 1);
    }

    private String last() {
        return ex.replies.get(ex.replies.size() - 1);
    }

    /** The last extendFuncCall that reached the game. */
    private JSONObject lastCall() throws Exception {
        // The loop has no lower bound: when no reply starts with the prefix the index reaches -1
        // and get throws, which fails the test.
        for (int i = ex.replies.size() - 1; ; i--) {
            if (ex.replies.get(i).startsWith("extendFuncCall ")) {
                return new JSONObject(ex.replies.get(i).substring("extendFuncCall ".length()));
            }
        }
    }

    /** The onShareFinished reply's shareId, and the share request carried the same id. */
    private String sharedId() throws Exception {
        JSONObject json = lastCall();
        assertEquals("onShareFinished", json.getString("methodId"));
        String shareId = json.getJSONObject("result").getString("shareId");
        // An empty shareId means the share went without id, so the intent must carry no STATE
        // extra (null); otherwise the intent's state equals the reply's id.
        assertEquals(shareId.isEmpty() ? null : shareId, lastOut().getStringExtra(DouYinOpenApi.STATE));
        return shareId;
    }

    @Test
    public void shareImageAndVideoWithoutShareId() throws Exception {
        // MINI_PROGRAM_APPID is checked in the mini program share at the end of this test.
        start("{\"MINI_PROGRAM_APPID\":\"mp1\"}");
        run(IMAGE, APP);
        assertEquals("shareFinished true", last());
        assertEquals("content://com.netease.xyh5.unidouyin.fileprovider/root" + new java.io.File("example/douyin/shot.png").getCanonicalPath(),
                lastOut().getStringArrayListExtra(DouYinOpenApi.MEDIA_PATHS).get(0));
        assertEquals("t", lastOut().getStringExtra(DouYinOpenApi.TITLE));
        run(VIDEO, APP);
        assertEquals("shareFinished true", last());
        assertEquals("video", lastOut().getStringExtra(DouYinOpenApi.MEDIA_TYPE));
        run("{\"share\":{\"shareChannel\":302,\"type\":\"TYPE_MINI_PROGRAM\",\"videoUrl\":\"example/douyin/clip.mp4\"}}", APP);
        assertTrue(lastOut().getStringExtra(DouYinOpenApi.MICRO_APP).contains("\"appId\":\"mp1\""));
    }

    @Test
    public void missingFilesAreRefused() throws Exception {
        start("{}");
        int sent = ex.outside.size();
        run("{\"share\":{\"shareChannel\":302,\"type\":\"TYPE_IMAGE\"}}");
        assertEquals("shareFinished false", last());
        run("{\"share\":{\"shareChannel\":302,\"type\":\"TYPE_VIDEO\"}}");
        assertEquals("shareFinished false", last());
        // An unchanged intent count shows both shares without a file were refused before anything
        // was sent; the third names a file that does not exist and is refused as well.
        assertEquals(sent, ex.outside.size());
        run("{\"share\":{\"shareChannel\":302,\"type\":\"TYPE_IMAGE\",\"image\":\"example/douyin/none.png\"}}", APP);
        assertEquals("shareFinished false", last());
    }

    @Test
    public void shareIdThroughAuthorizeThenCachedOpenId() throws Exception {
        start("{\"IS_REQUEST_SHARE_ID\":\"1\"}");
        // With share ids requested and no open id cached, the share sends an authorize intent
        // first; the two APP commands answer the authorize and then the share.
        run(IMAGE);
        assertEquals(DouYinOpenApi.ACTION_AUTHORIZE, lastOut().getAction());
        run(APP, APP);
        assertEquals("shareFinished true", last());
        assertEquals(20, sharedId().length());
        String openId = DouYinCache.getInstance().getOpenId();
        assertTrue(openId.startsWith("ou_"));
        // The open id is now cached, so the share intent goes out at once and one APP answer is
        // enough.
        run(VIDEO);
        assertEquals(DouYinOpenApi.ACTION_SHARE, lastOut().getAction());
        run(APP);
        assertEquals(20, sharedId().length());
    }

    @Test
    public void staleOpenIdAuthorizesAgainOnce() throws Exception {
        start("{\"IS_REQUEST_SHARE_ID\":\"1\"}");
        // The cache is initialised before saving so the stale id is really stored; the test
        // expects it to lead to one more authorize, after which a new open id replaces it.
        DouYinCache.getInstance().init(RuntimeEnvironment.getApplication());
        DouYinCache.getInstance().saveOpenId("ou_stale");
        run(IMAGE);
        assertEquals(DouYinOpenApi.ACTION_AUTHORIZE, lastOut().getAction());
        run(APP, APP);
        assertEquals(20, sharedId().length());
        assertFalse("ou_stale".equals(DouYinCache.getInstance().getOpenId()));
    }

    private static String login(String chl) {
        // NO_WRAP keeps the Base64 on one line so it fits the prop string; chl is embedded as raw
        // JSON.
        return Base64.encodeToString(("{\"username\":\"u\",\"chl_sdk_json\":" + chl + "}").getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void shareIdSignedByLogin() throws Exception {
        // IGNORE_DOUYIN_AUTH skips the authorize step, so the share id rests on the login's sign
        // and one APP answers the share.
        start("{\"IS_REQUEST_SHARE_ID\":\"1\",\"IGNORE_DOUYIN_AUTH\":\"1\",\"UNISDK_LOGIN_JSON\":\"" + login("{\"sign\":\"s\"}") + "\"}");
        run(IMAGE, APP);
        assertEquals("shareFinished true", last());
        assertEquals(20, sharedId().length());
        // A sign the service refuses (1001) is asked for once more; the share then goes without id.
        SdkMgr.getInst().setPropStr("UNISDK_LOGIN_JSON", login("{}"));
        run(VIDEO, APP);
        assertEquals("", sharedId());
        int retries = 0;
        // The first share succeeded without retry, so the single expected log line comes from the
        // refused sign.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdkDouYinShare")) {
            retries += "retry request auth".equals(item.msg) ? 1 : 0;
        }
        assertEquals(1, retries);
        // Without a login there is no share id either.
        SdkMgr.getInst().setPropStr("UNISDK_LOGIN_JSON", "");
        run(VIDEO, APP);
        assertEquals("", sharedId());
    }

    @Test
    public void authorizeAndHasPlatform() throws Exception {
        start("{}");
        // run cleared the replies, so the hasPlatform answer is the first one; the authorize
        // command is answered by APP with a 32-character auth code.
        run("{\"hasPlatform\":\"Douyin\"}", "{\"channel\":\"douyinshare\",\"methodId\":\"authorize\",\"scope\":\"user_info\"}", APP);
        assertEquals("hasPlatform Douyin true", ex.replies.get(0));
        JSONObject ok = lastCall();
        assertEquals(32, ok.getString("authCode").length());
        run("{\"channel\":\"douyinshare\",\"methodId\":\"authorize\"}", "{\"app\":\"com.ss.android.ugc.aweme.StandInApp\",\"cancel\":true}");
        JSONObject cancel = lastCall();
        assertEquals(-2, cancel.getInt("errorCode"));
        assertFalse(cancel.has("authCode"));
        // Once the package is gone the platform is reported missing, here asked by the channel
        // name rather than "Douyin".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.ss.android.ugc.aweme");
        run("{\"hasPlatform\":\"douyinshare\"}");
        assertEquals("hasPlatform douyinshare false", last());
    }
}
