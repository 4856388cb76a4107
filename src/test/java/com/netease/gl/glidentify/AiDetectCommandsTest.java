package com.netease.gl.glidentify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.example.Example;
import com.netease.gl.glidentify.activity.FaceDetectActivity;
import com.netease.jf.JfServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** SdkAiDetect's commands from the host, each through the face check to the replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiDetectCommandsTest {
    private final Example game = new Example();

    /**
     * Builds the exact line the host receives, so key order and spacing must match the calls being
     * checked. The extra keys in more must start with a comma, since they follow pass directly:
     * fromAiDetect("x", 1, true, "") gives ntExtendFunc
     * {"methodId":"fromAiDetect","src":"x","ret":1,"pass":true}.
     */
    private static String fromAiDetect(String src, int ret, boolean pass, String more) {
        return "ntExtendFunc {\"methodId\":\"fromAiDetect\",\"src\":\"" + src + "\",\"ret\":" + ret + ",\"pass\":" + pass + more + "}";
    }

    /**
     * Always the same account and timestamp, so only the token decides whether a call counts as a
     * repeat.
     */
    private void gameLoginSuc(String token) throws Exception {
        game.command(new JSONObject().put("ntExtendFunc", new JSONObject().put("methodId", "aiDetect4GameLoginSuc")
                .put("token", token).put("account", "adult002@demo").put("timestamp", 1765500100)).put("ms", 1000));
    }

    /**
     * aiDetect4Login passes with a face; the same token after game login is a repeat (-1) inside the
     * window; a new token for the account, now known adult, passes at once (900 -> 1); and the
     * real-name refresh is signed so that the JF stand-in takes it.
     */
    @Test
    public void loginPassesAndRepeatsInsideTheWindow() throws Exception {
        JSONArray commands = IdentifyFlowTest.start(game, "login-pass.json");
        // The example file itself ends with a game login on the login's own token, which is why
        // the last host call is that repeat.
        IdentifyFlowTest.run(game, commands, 0, -1);
        assertTrue(game.hostCalls.contains(fromAiDetect("aiDetect4Login", 2, true, ",\"loginDoneCode\":0")));
        assertTrue(game.replies.contains("extendFuncCall {\"methodId\":\"aiDetectRefresh\",\"stage\":\"ntLogin\"}"));
        assertEquals(fromAiDetect("aiDetect4GameLoginSuc", -1, false, ""), game.hostCalls.get(game.hostCalls.size() - 1));
        assertTrue(JfServer.ANSWERS.get(JfServer.ANSWERS.size() - 1).startsWith("{\"code\":200"));
        gameLoginSuc("game-token-2");
        assertTrue(game.hostCalls.contains(fromAiDetect("aiDetect4GameLoginSuc", 1, true, "")));
        // Remembering the count points the next assertion at the reply to this call alone, not at
        // the earlier -1 with the same text.
        int calls = game.hostCalls.size();
        gameLoginSuc("game-token-2");
        assertEquals(fromAiDetect("aiDetect4GameLoginSuc", -1, false, ""), game.hostCalls.get(calls));
        // a window of 0 ms lets the same token run again; a wrong log key is refused by the JF server
        com.netease.ntunisdk.base.SdkMgr.getInst().setPropStr("GLS_TIME_INTERVAL", "0");
        com.netease.ntunisdk.base.SdkMgr.getInst().setPropStr("JF_LOG_KEY", "wrong-key");
        gameLoginSuc("game-token-2");
        assertEquals(fromAiDetect("aiDetect4GameLoginSuc", 1, true, ""), game.hostCalls.get(calls + 1));
        // The call still passes (1) with the wrong key; only the JF server's answer shows the
        // refusal.
        assertTrue(JfServer.ANSWERS.get(JfServer.ANSWERS.size() - 1).startsWith("{\"code\":401"));
        // the host's calls (aiDetect4Login, fromAiDetect...) have no channel; no other plug-in answers them
        for (String reply : game.replies) {
            assertFalse(reply, reply.contains("\"respCode\":-1"));
        }
    }

    /** With no face in front of the camera nothing is recorded; the user gives up (4). */
    @Test
    public void loginFailsWithoutAFace() throws Exception {
        JSONArray commands = IdentifyFlowTest.start(game, "login-noface.json");
        // Stops two commands short so the face screen can be seen still open before the last two
        // end the check.
        IdentifyFlowTest.run(game, commands, 0, commands.length() - 2);
        assertTrue(game.top() instanceof FaceDetectActivity);
        IdentifyFlowTest.run(game, commands, commands.length() - 2, -1);
        assertTrue(game.hostCalls.contains(fromAiDetect("aiDetect4Login", 4, false, ",\"loginDoneCode\":0")));
    }

    /** aiDetect4CheckOrder checks with the light sequence and hands the OrderInfo back. */
    @Test
    public void checkOrderHandsTheOrderBack() throws Exception {
        IdentifyFlowTest.run(game, IdentifyFlowTest.start(game, "check-order.json"), 0, -1);
        // The OrderInfo is appended after the JSON with one space, so it is part of the same
        // recorded host call.
        assertTrue(game.hostCalls.contains(fromAiDetect("aiDetect4CheckOrder", 2, true, ",\"autoRegProduct\":true")
                + " OrderInfo(diamond_60)"));
        assertTrue(game.replies.contains("extendFuncCall {\"methodId\":\"aiDetectRefresh\",\"stage\":\"ntCheckOrder\"}"));
    }
}
