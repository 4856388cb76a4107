package com.netease.gl.glidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.netease.example.Example;
import com.netease.gl.glidentify.activity.FaceDetectActivity;
import com.netease.gl.glidentify.activity.VerifyAccountRetryActivity;
import com.netease.gl.glidentify.activity.WebActivity;
import com.netease.gl.glidentify.http.HttpConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The identity check as the game starts it: SdkAiDetect, the certification stand-in, the screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdentifyFlowTest {
    static final String PROPS = "{\"stubs\":\"com.netease.certification.CertificationServer\","
            + "\"sys.glidentify.host\":\"${CertificationServer}\",\"JF_GAMEID\":\"g-test\"}";
    private final Example game = new Example();

    /** The game's startIdentify for an account, through the host to SdkAiDetect. */
    static JSONObject startIdentify(String account) throws Exception {
        String login = new JSONObject().put("username", account).put("dashen", new JSONObject()
                .put("black_adult_sign", "sign-" + account).put("timestamp", "1765500000")).toString();
        return new JSONObject().put("ntExtendFunc", new JSONObject().put("channel", "aidetect")
                .put("methodId", "startIdentify").put("loginJsonB64", Base64.encodeToString(login.getBytes(), Base64.NO_WRAP)))
                .put("ms", 1000);
    }

    static void fillProfile(Example game, String name, String id) throws Exception {
        game.command(new JSONObject("{\"ui\":\"click\",\"id\":\"tv_confirm\"}"));
        game.command(new JSONObject().put("ui", "type").put("id", "et_name").put("value", name));
        game.command(new JSONObject().put("ui", "type").put("id", "et_id").put("value", id));
        game.command(new JSONObject("{\"ui\":\"click\",\"id\":\"tv_next\",\"ms\":1000}"));
    }

    @Test
    public void initNeedsTheGameId() throws Exception {
        game.start(new JSONObject());
        assertTrue(game.replies.contains("finishInit ngaidetect 1"));
        Example withId = new Example();
        withId.start(new JSONObject("{\"JF_GAMEID\":\"g-test\"}"));
        assertTrue(withId.replies.contains("finishInit ngaidetect 0"));
    }

    @Test
    public void adultProfileEntersTheFaceStep() throws Exception {
        game.start(new JSONObject(PROPS));
        game.command(startIdentify("adult-flow"));
        fillProfile(game, "张三", "11010519491231002X");
        assertTrue(game.top() instanceof FaceDetectActivity);
        Intent intent = game.top().getIntent();
        assertEquals("11010519491231002X", intent.getStringExtra("id"));
        assertEquals("张三", intent.getStringExtra("name"));
    }

    @Test
    public void resultScreenOpensTheAppealPage() {
        Intent retry = new Intent(RuntimeEnvironment.getApplication(), VerifyAccountRetryActivity.class)
                .putExtra(VerifyAccountRetryActivity.TIPS, "身份证号码有误");
        VerifyAccountRetryActivity screen = Robolectric.buildActivity(VerifyAccountRetryActivity.class, retry).setup().get();
        screen.findViewById(R.id.tv_second).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(HttpConstant.getAppealUrl(), web.getStringExtra(WebActivity.URL));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web);
        assertEquals(HttpConstant.getAppealUrl(), shadowOf(webView).getLastLoadedUrl());
    }
}
