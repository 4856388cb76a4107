/*
 * Checks the rules that shares depend on, with no game running: the size limits in isLegal for
 * text, picture and request messages, a SendMessageToGL request written to a Bundle and read back,
 * a server result whose errmsg is JSON null, and the checksum that handleIntent checks on a reply
 * Intent. The checksum test installs GLApp at level 5 and builds a GodLikeOpenApi on the
 * Robolectric application. It then counts the replies its handler receives to see which Intents
 * got through.
 */
package com.netease.godlikeshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonParser;
import com.netease.gl.open.GLApp;
import com.netease.godlikeshare.net.GLProtoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules that the shares rest on: what is legal, the checksum, the bundle round trip. */
@RunWith(RobolectricTestRunner.class)
public class GodLikeShareRulesTest {

    /**
     * Builds a string of n copies of c, so the tests can hit a length limit exactly and go one
     * past it.
     */
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void messageLimits() {
        GLTextMessage text = new GLTextMessage();
        // 1000 characters pass and 1001 fail, so the text limit is 1000 inclusive.
        text.text = repeat('a', 1000);
        assertTrue(text.isLegal());
        text.text = repeat('a', 1001);
        assertFalse(text.isLegal());
        // Text is set back to a short legal value first, so the title alone decides the next
        // result: 513 characters are refused.
        text.text = "ok";
        text.title = repeat('t', 513);
        assertFalse(text.isLegal());
        // Title is cleared so that only the thumbnail is over its limit: 32 KiB plus one byte is
        // refused.
        text.title = null;
        text.thumbData = new byte[32 * 1024 + 1];
        assertFalse(text.isLegal());

        GLPictureMessage picture = new GLPictureMessage();
        // A picture with no paths is not legal. Ten paths are refused and nine pass, so at most
        // nine images are allowed.
        assertFalse(picture.isLegal());
        picture.setImagesPath(new ArrayList<>(Collections.nCopies(10, "a.png")));
        assertFalse(picture.isLegal());
        picture.setImagesPath(new ArrayList<>(Collections.nCopies(9, "a.png")));
        assertTrue(picture.isLegal());

        SendMessageToGL.Req req = new SendMessageToGL.Req();
        // A request with no message is not legal, and neither is one that carries the legal
        // picture in the session scene.
        assertFalse(req.isLegal());
        req.message = picture;
        req.scene = SendMessageToGL.Req.GLSceneSession;
        assertFalse(req.isLegal());
    }

    @Test
    public void requestBundleRoundTrip() {
        GLWebpageMessage page = new GLWebpageMessage();
        page.webpageUrl = "https://w.example";
        page.title = "T";
        SendMessageToGL.Req req = new SendMessageToGL.Req();
        req.message = page;
        req.scene = SendMessageToGL.Req.GLSceneSession;
        Bundle bundle = new Bundle();
        // setBundle writes command type 1 for a send request, next to the scene and message
        // fields.
        req.setBundle(bundle);
        assertEquals(1, bundle.getInt(BaseReq.COMMAND_TYPE_FIELD));

        SendMessageToGL.Req back = new SendMessageToGL.Req();
        // A fresh Req reads everything from the same bundle, and the message comes back as a
        // GLWebpageMessage, so the bundle carries the message type.
        back.getDataFromBundle(bundle);
        assertEquals(SendMessageToGL.Req.GLSceneSession, back.scene);
        assertTrue(back.message instanceof GLWebpageMessage);
        assertEquals("https://w.example", ((GLWebpageMessage) back.message).webpageUrl);
        assertEquals("T", back.message.title);
    }

    /** A server answer whose errmsg is JSON null is read as a result, not thrown out of execute(). */
    @Test
    public void nullErrmsgIsAnEmptyMessage() {
        // The answer has code 200 and a JSON null errmsg: it counts as a success, and getMessage
        // gives an empty string rather than null.
        GLProtoResult result = new GLProtoResult(new JsonParser().parse("{\"code\":200,\"errmsg\":null}").getAsJsonObject());
        assertTrue(result.isSuccess());
        assertEquals("", result.getMessage());
    }

    @Test
    public void checksumGuardsTheReply() throws Exception {
        GLApp.install(5);
        GodLikeOpenApi api = new GodLikeOpenApi("app1", RuntimeEnvironment.getApplication());
        final List<BaseResp> replies = new ArrayList<>();
        IGLAPIEventHandler handler = new IGLAPIEventHandler() {
            @Override
            public void onResp(BaseResp resp) {
                replies.add(resp);
            }
        };
        // Content, SDK version and package are the three values the checksum is built from, as the
        // assertion below checks.
        Bundle data = new Bundle();
        data.putString("_glmessage_content", "gl://sendreq?appid=app1");
        data.putInt("_glmessage_sdkVersion", 5);
        data.putString("_glmessage_app_package", "com.netease.gl");
        // The Resp adds its own response fields to the same bundle that is about to become the
        // reply's extras.
        new SendMessageToGL.Resp().setBundle(data);
        // The extras are copied into the Intent first, and putChecksumToIntent then adds the
        // checksum computed from data under the key read back below.
        Intent reply = new Intent().putExtras(data);
        SendRequestUtil.putChecksumToIntent(data, reply);
        assertArrayEquals(CheckSumUtil.getCheckSum("gl://sendreq?appid=app1", 5, "com.netease.gl"),
                reply.getByteArrayExtra("_glmmessage_checksum"));
        // With a matching checksum, handleIntent returns true and calls onResp exactly once.
        assertTrue(api.handleIntent(reply, handler));
        assertEquals(1, replies.size());

        // Changing the content after the checksum was made leaves a mismatch: handleIntent returns
        // false and the handler is not called, so the count stays 1.
        reply.putExtra("_glmessage_content", "gl://sendreq?appid=other");
        assertFalse(api.handleIntent(reply, handler));
        assertEquals(1, replies.size());
    }
}
