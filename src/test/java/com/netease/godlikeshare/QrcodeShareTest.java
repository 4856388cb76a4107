/*
 * Drives QR-code shares end to end through an Example game: each test starts it with a props file,
 * sends share commands on channel 124, and reads the replies the game records. sharedContent
 * expects the second-to-last reply to be an onQrcodeResult call with error code 0 and the last to
 * be a finished share. It then downloads the share URL and parses what was uploaded. started holds
 * the reply count right after start, so repliesAfterStart shows only what the shares produced.
 * NosServer.failNext makes uploads fail to exercise the retry rule, and the last test renders a QR
 * bitmap and decodes it with ZXing.
 */
package com.netease.godlikeshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.cloud.nos.server.NosServer;
import com.netease.example.Example;
import com.netease.godlikeshare.qrcode.SendQrcodeToGL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** QR-code shares through SdkGl, the open server and the file store (stand-ins on this machine). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeShareTest {
    private static final String PICTURE = "example/share/picture.png";
    private final Example game = new Example();
    private int started;

    /**
     * Reads the props file as UTF-8 JSON, starts the game, and then records how many replies start
     * itself produced.
     */
    private void start(String props) throws Exception {
        game.start(new JSONObject(new String(Files.readAllBytes(Paths.get(props)), "UTF-8")));
        started = game.replies.size();
    }

    private String repliesAfterStart() {
        return game.replies.subList(started, game.replies.size()).toString();
    }

    /**
     * putOpt leaves out the image key when image is null, so text shares carry no image field at
     * all.
     */
    private void share(String type, String text, String image) throws Exception {
        JSONObject info = new JSONObject().put("type", type).put("text", text).put("shareChannel", 124);
        game.command(new JSONObject().put("share", info.putOpt("image", image)).put("ms", 1500));
    }

    private static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns 0 or -1, since the loop continues only while n is positive.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The share that the game's share URL shows. */
    private JSONObject sharedContent() throws Exception {
        // Relies on the order of the replies: the result call comes just before the shareFinished
        // reply.
        String reply = game.replies.get(game.replies.size() - 2);
        JSONObject result = new JSONObject(reply.substring("extendFuncCall ".length()));
        assertEquals("onQrcodeResult", result.getString("methodId"));
        assertEquals(0, result.getInt("errorCode"));
        assertEquals("shareFinished true", game.replies.get(game.replies.size() - 1));
        return new JSONObject(new String(get(result.getString("shareUrl")), "UTF-8"));
    }

    @Test
    public void textAndImagesGiveAShareUrlOfWhatWasUploaded() throws Exception {
        start("example/share/qrcode-props.json");
        share("TYPE_QRCODE_TEXT", "Scan me", null);
        assertEquals("Scan me", sharedContent().getString("text"));

        // Two paths joined by ';' give two uploaded images, and the second one downloads byte for
        // byte as the local file.
        share("TYPE_QRCODE_IMAGE", "Two", PICTURE + ";" + PICTURE);
        JSONArray images = sharedContent().getJSONArray("images");
        assertEquals(2, images.length());
        assertArrayEquals(Files.readAllBytes(Paths.get(PICTURE)), get(images.getString(1)));
    }

    @Test
    public void imageChecksRefuseMissingFilesAndNonImages() throws Exception {
        start("example/share/qrcode-props.json");
        // Both a missing file and a file that is not an image end with shareFinished false, and
        // neither yields a result reply.
        share("TYPE_QRCODE_IMAGE", "", "example/share/missing.png");
        share("TYPE_QRCODE_IMAGE", "", "example/share/qrcode.json");
        assertEquals("[shareFinished false, shareFinished false]", repliesAfterStart());
    }

    @Test
    public void wrongSecretIsRefusedByTheServer() throws Exception {
        // These props carry a different secret, so the server refuses and the only reply is a
        // failed share.
        start("example/share/qrcode-wrong-secret-props.json");
        share("TYPE_QRCODE_TEXT", "Scan me", null);
        assertEquals("[shareFinished false]", repliesAfterStart());
    }

    @Test
    public void uploadIsTriedThreeTimesThenTheImageIsLeftOut() throws Exception {
        start("example/share/qrcode-props.json");
        // Two failures followed by a third attempt that works still give one image.
        NosServer.failNext(2);
        share("TYPE_QRCODE_IMAGE", "", PICTURE);
        assertEquals(1, sharedContent().getJSONArray("images").length());
        // Three failures use up all attempts: the share still finishes, but the images key is
        // absent.
        NosServer.failNext(3);
        share("TYPE_QRCODE_IMAGE", "text", PICTURE);
        assertFalse(sharedContent().has("images"));
    }

    @Test
    public void qrcodeHoldsTheShareUrl() throws Exception {
        // Resp.ok builds a successful response for the URL, and acquireQrcode draws it at 200 by
        // 200 pixels.
        Bitmap bitmap = SendQrcodeToGL.Resp.ok("http://127.0.0.1/share/1").acquireQrcode(200, 200);
        int[] pixels = new int[200 * 200];
        // Pixels are read row by row with a stride of 200, matching the width, as
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        // HybridBinarizer turns the pixels into black and white, and the decoded text must equal
        // the URL given to ok.
        assertEquals("http://127.0.0.1/share/1", new QRCodeReader().decode(binary).getText());
    }
}
