/*
 * Tests direct shares to the GL app, from the game's share command through to the Intent the game
 * sends out. Each test starts the game with APPID app1, optionally after installing GLApp at a
 * level. share sends a JSON share and returns the extras of the first Intent it added to
 * game.outside, or null if none was added. Level 0 leaves the app uninstalled, and levels 4 and 5
 * differ in whether images go as paths or as content URIs. Channel 124 maps to post-share scene 0
 * and channel 125 to scene 1.
 */
package com.netease.godlikeshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.netease.example.Example;
import com.netease.gl.open.GLApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Direct shares to the GL app, from the game's share through the host and SdkGl. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkGlShareTest {
    private static final String PICTURE = "example/share/picture.png";
    private final Example game = new Example();

    /**
     * A level of 0 or below installs nothing, so the game finds no GL app.
     */
    private void start(int appLevel) throws Exception {
        if (appLevel > 0) {
            GLApp.install(appLevel);
        }
        game.start(new JSONObject("{\"APPID\":\"app1\"}"));
        // the other plug-ins in the build report their own init
        game.replies.removeIf(reply -> reply.startsWith("finishInit ") && !reply.startsWith("finishInit glsdk"));
    }

    /** The bundle sent to the GL app, or null when nothing was sent. */
    private Bundle share(String shareInfo) throws Exception {
        // Counts the outgoing Intents first, so an unchanged count afterwards means the share was
        // refused before anything was sent.
        int before = game.outside.size();
        game.command(new JSONObject().put("share", new JSONObject(shareInfo)));
        if (game.outside.size() == before) {
            return null;
        }
        // Takes the first Intent added by this share and checks that it targets the GL app's entry
        // activity.
        Intent intent = game.outside.get(before);
        assertEquals("com.netease.gl.open.GLEntryActivity", intent.getComponent().getClassName());
        return intent.getExtras();
    }

    /**
     * last(1) is the newest reply, last(2) the one before it.
     */
    private String last(int n) {
        return game.replies.get(game.replies.size() - n);
    }

    @Test
    public void initAndHasPlatform() throws Exception {
        start(5);
        // Init reports "finishInit glsdk 0", and hasPlatform then answers true for the same name
        // it was asked about.
        assertTrue(game.replies.contains("finishInit glsdk 0"));
        game.command(new JSONObject("{\"hasPlatform\":\"godlike\"}"));
        assertEquals("hasPlatform godlike true", last(1));
    }

    @Test
    public void notInstalledAppIsNoPlatformAndFailsTheShare() throws Exception {
        start(0);
        // The reply echoes the name exactly as it was asked, here in a different case.
        game.command(new JSONObject("{\"hasPlatform\":\"GodLike\"}"));
        assertNull(share("{\"type\":\"TYPE_TEXT_ONLY\",\"text\":\"hi\",\"shareChannel\":124}"));
        // The hasPlatform reply is second from last because the refused share adds "shareFinished
        // false" after it.
        assertEquals("hasPlatform GodLike false", last(2));
        assertEquals("shareFinished false", last(1));
    }

    @Test
    public void textGoesToTimelineOrSession() throws Exception {
        start(5);
        // Channel 124 sends scene 0 with the text type, the text itself and the app id in the
        // bundle.
        Bundle timeline = share("{\"type\":\"TYPE_TEXT_ONLY\",\"text\":\"hi\",\"shareChannel\":124}");
        assertEquals("hi", timeline.getString(GLTextMessage.TEXT_FIELD));
        assertEquals(0, timeline.getInt("_godlikeapi_post_share_scene"));
        assertEquals(PostShareReqMessage.SHARE_TEXT_TYPE, timeline.getInt("_godlikeapi_message_type"));
        assertEquals("app1", timeline.getString("_glmessage_appid"));
        Bundle session = share("{\"type\":\"TYPE_TEXT_ONLY\",\"text\":\"hi\",\"shareChannel\":125}");
        assertEquals(1, session.getInt("_godlikeapi_post_share_scene"));
    }

    @Test
    public void imagePathsBecomeAtMostNineFileUris() throws Exception {
        start(5);
        // One path plus ten more gives eleven, but only nine go out, and the ninth (index 8) is a
        // URI of the share file provider.
        StringBuilder paths = new StringBuilder(PICTURE);
        for (int i = 0; i < 10; i++) {
            paths.append(';').append(PICTURE);
        }
        Bundle sent = share("{\"type\":\"TYPE_IMAGE\",\"image\":\"" + paths + "\",\"shareChannel\":124}");
        assertEquals(9, sent.getInt(GLPictureMessage.IMAGES_SIZE_FIELD));
        assertTrue(sent.getString(GLPictureMessage.IMAGES_URI_FIELD + 8)
                .startsWith("content://com.netease.xyh5.glapi.sharefileprovider/"));
    }

    @Test
    public void olderAppGetsPathsAndSessionTakesOneImage() throws Exception {
        start(4);
        // At level 4 the app receives the plain path instead of a URI.
        Bundle sent = share("{\"type\":\"TYPE_IMAGE\",\"image\":\"" + PICTURE + "\",\"shareChannel\":125}");
        assertEquals(PICTURE, sent.getString(GLPictureMessage.IMAGES_PATH_FIELD + 0));
        // In the session scene, two images are refused and nothing is sent.
        assertNull(share("{\"type\":\"TYPE_IMAGE\",\"image\":\"" + PICTURE + ";" + PICTURE + "\",\"shareChannel\":125}"));
    }

    @Test
    public void bitmapIsSentAsJpeg() throws Exception {
        start(5);
        // A "bitmap" field makes the image travel as bytes, and 0xFF 0xD8 is the JPEG
        // start-of-image marker.
        Bundle sent = share("{\"type\":\"TYPE_IMAGE\",\"bitmap\":\"" + PICTURE + "\",\"shareChannel\":124}");
        byte[] jpeg = sent.getByteArray(GLPictureMessage.IMAGES_FIELD + 0);
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void musicVideoAndLink() throws Exception {
        start(5);
        // Each share type sets its own message type and puts its URL under its own bundle key.
        Bundle music = share("{\"type\":\"TYPE_MUSIC\",\"title\":\"T\",\"musicUrl\":\"https://m.example/a.mp3\",\"shareChannel\":124}");
        assertEquals(PostShareReqMessage.SHARE_MUSIC_TYPE, music.getInt("_godlikeapi_message_type"));
        assertEquals("https://m.example/a.mp3", music.getString("_glmessage_post_musicUrl"));
        Bundle video = share("{\"type\":\"TYPE_VIDEO\",\"videoUrl\":\"https://v.example/a.mp4\",\"shareChannel\":124}");
        assertEquals("https://v.example/a.mp4", video.getString("_glmessage_post_videoUrl"));
        Bundle link = share("{\"type\":\"TYPE_LINK\",\"title\":\"T\",\"link\":\"https://w.example\",\"shareChannel\":124}");
        assertEquals("https://w.example", link.getString("_glmessage_post_webpage_url"));
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        start(5);
        // Empty text sends no Intent and never reports a finished share.
        assertNull(share("{\"type\":\"TYPE_TEXT_ONLY\",\"text\":\"\",\"shareChannel\":124}"));
        assertFalse(game.replies.contains("shareFinished true"));
    }
}
