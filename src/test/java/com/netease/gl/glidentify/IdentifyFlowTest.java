package com.netease.gl.glidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.netease.example.Example;
import com.netease.gl.glidentify.activity.FaceDetectActivity;
import com.netease.gl.glidentify.activity.ParentSmsVerifyActivity;
import com.netease.gl.glidentify.activity.VerifyAccountRetryActivity;
import com.netease.gl.glidentify.activity.WebActivity;
import com.netease.gl.glidentify.http.HttpConstant;
import com.netease.gl.glidentify.utils.FaceRecognizeHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The identity check as the game starts it: SdkAiDetect, the server stand-ins, the screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdentifyFlowTest {
    private final Example game = new Example();

    static JSONObject json(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
    }

    /** Starts the game with the example's props; the commands of one example file. */
    static JSONArray start(Example game, String example) throws Exception {
        game.start(json("example/glidentify/props.json"));
        return new JSONArray(new String(Files.readAllBytes(Paths.get("example/glidentify/" + example)), "UTF-8"));
    }

    /** Commands from (with) up to (without); to -1 runs to the end. */
    static void run(Example game, JSONArray commands, int from, int to) throws Exception {
        for (int i = from; i < (to < 0 ? commands.length() : to); i++) {
            game.command(commands.getJSONObject(i));
        }
    }

    static String last(Example game) {
        return game.replies.get(game.replies.size() - 1);
    }

    @Test
    public void initNeedsTheGameId() throws Exception {
        game.start(new JSONObject());
        assertTrue(game.replies.contains("finishInit ngaidetect 1"));
        Example withId = new Example();
        withId.start(new JSONObject("{\"JF_GAMEID\":\"g-test\"}"));
        assertTrue(withId.replies.contains("finishInit ngaidetect 0"));
    }

    /** startIdentify: the server refuses the identity, the retry screen opens the appeal page. */
    @Test
    public void refusedIdentityShowsRetryAndAppeal() throws Exception {
        run(game, start(game, "identify-refused.json"), 0, 16);
        assertTrue(game.top() instanceof WebActivity);
        assertEquals(HttpConstant.getAppealUrl(), game.top().getIntent().getStringExtra(WebActivity.URL));
        game.command(new JSONObject("{\"ui\":\"click\",\"id\":\"iv_back\"}"));
        assertTrue(game.top() instanceof VerifyAccountRetryActivity);
        game.command(new JSONObject("{\"ui\":\"click\",\"id\":\"tv_back\"}"));
        game.command(new JSONObject("{\"ui\":\"back\",\"ms\":1000}"));
        assertEquals("extendFuncCall {\"methodId\":\"aiDetectRefresh\",\"stage\":\"ntExtendFunc\"}", last(game));
    }

    /** Paused on the restart screen of the face check, the check comes back to detection with that screen hidden. */
    @Test
    public void resumeFromTheRestartScreenHidesIt() throws Exception {
        JSONArray commands = start(game, "check-order.json");
        // an account of its own: the server stand-in remembers one that another test has checked
        commands.getJSONObject(0).getJSONObject("ntExtendFunc").put("account", "resume001@demo");
        run(game, commands, 0, 8);
        game.command(new JSONObject("{\"camera\":\"example/glidentify/face.png\",\"frames\":5,\"every\":100}"));
        game.command(new JSONObject("{\"camera\":\"example/glidentify/empty.png\",\"frames\":3,\"every\":100}"));
        Activity face = game.top();
        assertTrue(face.findViewById(R.id.tv_restart).isShown());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(face);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(face);
        assertFalse(face.findViewById(R.id.tv_restart).isShown());
    }

    /** The face-detect SDK gets the frame's size (Robolectric's camera: 320x240) and a face area scaled by it. */
    @Test
    public void faceAreaIsScaledByTheFrameSize() throws Exception {
        JSONArray commands = start(game, "check-order.json");
        commands.getJSONObject(0).getJSONObject("ntExtendFunc").put("account", "rect001@demo");
        run(game, commands, 0, 8);
        final String[] seen = new String[1];
        final float[][] rect = new float[1][];
        Activity face = game.top();
        Field helper = FaceDetectActivity.class.getDeclaredField("mFaceRecognizeHelper");
        helper.setAccessible(true);
        helper.set(face, new FaceRecognizeHelper(face, null) {
            @Override
            public int faceDetect(int orientation, int imgWidth, int imgHeight, int rotation, boolean mirror, float[] landmarks, boolean extract) {
                seen[0] = imgWidth + "x" + imgHeight;
                rect[0] = landmarks;
                return CODE_NO_FACE;
            }
        });
        game.command(new JSONObject("{\"camera\":\"example/glidentify/face.png\",\"frames\":1}"));
        assertEquals("320x240", seen[0]);
        for (float f : rect[0]) {
            assertFalse(Float.isNaN(f));
        }
    }

    /** Back on the appeal page steps back through the page's history before it closes the screen. */
    @Test
    public void backStepsThroughTheWebHistory() {
        Intent intent = new Intent().putExtra(WebActivity.URL, "https://appeal.example/1");
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.web);
        shadowOf(web).pushEntryToHistory("https://appeal.example/1");
        shadowOf(web).pushEntryToHistory("https://appeal.example/2");
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals("https://appeal.example/1", web.copyBackForwardList().getCurrentItem().getUrl());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startIdentifyWithoutLoginDataFails() throws Exception {
        game.start(json("example/glidentify/props.json"));
        game.command(new JSONObject("{\"ntExtendFunc\":{\"channel\":\"aidetect\",\"methodId\":\"startIdentify\"}}"));
        assertEquals("extendFuncCall {\"methodId\":\"startIdentifyFail\",\"errorMessage\":\"loginJsonB64 invalid\"}", last(game));
        game.command(new JSONObject("{\"ntExtendFunc\":{\"channel\":\"aidetect\",\"methodId\":\"startIdentify\",\"loginJsonB64\":\"e30=\"}}"));
        assertEquals("extendFuncCall {\"methodId\":\"startIdentifyFail\",\"errorMessage\":\"no dashen object\"}", last(game));
    }

    /** A minor's guardian gets the code by SMS: an empty phone and a wrong code are refused, the right one ends with 6. */
    @Test
    public void minorIsCheckedByGuardianSms() throws Exception {
        JSONArray commands = start(game, "identify-minor.json");
        run(game, commands, 0, 6);
        assertTrue(game.top() instanceof ParentSmsVerifyActivity);
        assertEquals("请填写监护人手机号", ShadowToast.getTextOfLatestToast());
        run(game, commands, 6, 12);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(game.top() instanceof ParentSmsVerifyActivity);
        run(game, commands, 12, -1);
        assertTrue(game.hostCalls.contains("ntExtendFunc {\"methodId\":\"fromAiDetect\",\"src\":\"aiDetect4Login\",\"ret\":6,\"pass\":false,\"loginDoneCode\":0}"));
        // the account is now known as a minor's: a new check ends at once with 9
        game.command(new JSONObject("{\"ntExtendFunc\":{\"methodId\":\"aiDetect4GameLoginSuc\",\"token\":\"t2\",\"account\":\"minor001@demo\",\"timestamp\":1765500100},\"ms\":1000}"));
        assertTrue(game.hostCalls.contains("ntExtendFunc {\"methodId\":\"fromAiDetect\",\"src\":\"aiDetect4GameLoginSuc\",\"ret\":9,\"pass\":false}"));
    }
}
