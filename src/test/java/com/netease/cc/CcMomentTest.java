/*
 * Drives the cc_moment channel through an Example that is started with JSON properties and fed
 * JSON commands. Commands with a methodId call the channel. The others, such as a permission
 * grant, an activityResult or a videoFrame, answer what the channel asked of the outside. Checks
 * read the last reply string, SdkMgr properties, or private fields of the shared CCRecorder
 * through reflection. The recorder is one shared instance, so a test that leaves a start waiting
 * answers it before it ends.
 */
package com.netease.cc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.netease.cc.screen_record.codec.CCRecorder;
import com.netease.cc.screen_record.codec.GameVoiceBuffer;
import com.netease.cc.screen_record.codec.RingBuffer;
import com.netease.example.Example;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Edit;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** SdkCcMoment's jobs as the game runs them through Example, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CcMomentTest {
    /**
     * An unfinished JSON object: each command appends its method name, its other fields and the
     * closing brace, so CC + "\"isRecording\"}" becomes
     * {"channel":"cc_moment","methodId":"isRecording"}.
     */
    private static final String CC = "{\"channel\":\"cc_moment\",\"methodId\":";

    /**
     * The properties go to Example.start, which is how the refusal test presets
     * MEDIA_PROJECTION_MANAGER_IN_USE to 1 before any command.
     */
    private Example start(String props) throws Exception {
        Example ex = new Example();
        ex.start(new JSONObject(props));
        return ex;
    }

    /**
     * Sends the commands in the order given, which matters because an answer such as a grant only
     * means something after the start that asked for it.
     */
    private static void run(Example ex, String... commands) throws Exception {
        for (String command : commands) {
            ex.command(new JSONObject(command));
        }
    }

    /**
     * Replies accumulate over the whole test, so this is the answer to the most recent command
     * that replied.
     */
    private static String last(Example ex) {
        return ex.replies.get(ex.replies.size() - 1);
    }

    /**
     * Reads a private field of the single shared recorder, so it sees whatever the latest
     * startRecord set, whichever Example sent it.
     */
    private static Object field(String name) throws Exception {
        Field field = CCRecorder.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(CCRecorder.SharedCCRecorder());
    }

    @Test
    public void recordsWithConsentPausesResumesAndStops() throws Exception {
        Example ex = start("{}");
        String out = File.createTempFile("cc-record", ".mp4").getPath();
        // startRecord first waits for the permission grant, then for the activity result -1, and
        // only after both does it reply with result true.
        run(ex, CC + "\"startRecord\",\"quality\":4,\"muteAudio\":false,\"fileOutput\":\"" + out + "\"}",
                "{\"permission\":\"grant\",\"channel\":\"cc_moment\"}", "{\"activityResult\":-1}");
        assertEquals("extendFuncCall {\"methodId\":\"startRecord\",\"result\":true}", last(ex));
        // The in-use flag is 1 while recording and returns to 0 once stopRecord runs, as checked
        // after the stop.
        assertEquals(1, SdkMgr.getInst().getPropInt("MEDIA_PROJECTION_MANAGER_IN_USE", 0));
        run(ex, CC + "\"isRecording\"}");
        assertTrue(last(ex).contains("\"isRecording\":true"));
        run(ex, CC + "\"pauseRecord\"}");
        assertTrue(last(ex).contains("\"event\":1"));
        run(ex, CC + "\"resumeRecord\"}");
        assertTrue(last(ex).contains("\"event\":2"));
        run(ex, CC + "\"stopRecord\"}");
        assertEquals("extendFuncCall {\"methodId\":\"stopRecord\"}", last(ex));
        assertEquals(0, SdkMgr.getInst().getPropInt("MEDIA_PROJECTION_MANAGER_IN_USE", 0));
        assertTrue(new File(out).length() > 0);

        // with the policy on, the next recording reuses the consent: no prompt, it starts at once
        run(ex, CC + "\"setNewPermissionPolicyEnable\",\"enable\":true}", CC + "\"startRecord\",\"muteAudio\":true,\"fileOutput\":\"" + out + "\"}",
                "{\"activityResult\":-1}", CC + "\"stopRecord\"}");
        // Counts the requests sent outside so far; an unchanged count after the next start shows
        // that it asked for no new consent.
        int prompts = ex.outside.size();
        run(ex, CC + "\"startRecord\",\"muteAudio\":true,\"fileOutput\":\"" + out + "\"}");
        assertEquals(prompts, ex.outside.size());
        assertEquals("extendFuncCall {\"methodId\":\"startRecord\",\"result\":true}", last(ex));
        // Leaves the recorder stopped and the policy off, the state the test began with.
        run(ex, CC + "\"stopRecord\"}", CC + "\"setNewPermissionPolicyEnable\",\"enable\":false}");
    }

    @Test
    public void startIsRefusedWhileProjectionInUseOrWithoutPermissionOrConsent() throws Exception {
        // With the flag preset to 1, startRecord is refused with the in-use error before any
        // prompt.
        Example ex = start("{\"MEDIA_PROJECTION_MANAGER_IN_USE\":\"1\"}");
        run(ex, CC + "\"startRecord\",\"muteAudio\":true}");
        assertTrue(last(ex).contains("\"error\":\"media projection is in used.\""));

        ex = start("{}");
        // Denying the permission answers the start with result false.
        run(ex, CC + "\"startRecord\"}", "{\"permission\":\"deny\",\"channel\":\"cc_moment\"}");
        assertTrue(last(ex).contains("\"result\":false,\"error\":\"permission denied\""));
        // An activity result of 0 refuses consent; the channel reports errorRecord with code 1,
        // and the recorder stays idle.
        run(ex, CC + "\"startRecord\",\"muteAudio\":true}", "{\"activityResult\":0}");
        assertTrue(last(ex).contains("\"methodId\":\"errorRecord\",\"result\":false,\"code\":1"));
        assertFalse(CCRecorder.SharedCCRecorder().isRecording());
    }

    @Test
    public void startRecordOptionsReachTheRecorder() throws Exception {
        Example ex = start("{}");
        File mark = File.createTempFile("cc-mark", ".png");
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(mark)) {
            // A 20 by 10 PNG, written so that rec_ext has a real image to load as a watermark.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        run(ex, CC + "\"startRecord\",\"muteAudio\":true,\"quality\":1,\"width\":640,\"height\":360,\"vbr\":1500,"
                + "\"fps\":24,\"region\":{\"x\":0.1,\"y\":0.2,\"width\":0.9,\"height\":0.8},"
                + "\"rec_ext\":{\"waterImage\":\"" + mark + "\",\"offsetLeftTopX\":10,\"locationBase\":2}}");
        assertEquals(true, field("mDrawWaterMark"));
        assertEquals(640, field("mWidth"));
        // vbr is taken in thousands: 1500 becomes 1500000.
        assertEquals(1500000, field("mBitrate"));
        // quality 1 becomes -1 here, and quality 2 becomes 0 in the second start.
        assertEquals(-1, field("mQuality"));
        // The region's four numbers become the RectF's left, top, right and bottom just as given,
        // so width 0.9 is stored as right 0.9.
        assertEquals(new RectF(0.1f, 0.2f, 0.9f, 0.8f), field("mRecordRect"));
        assertEquals(false, field("mRecordAudio"));
        // The 0 refuses the first start's pending consent, so no start is left waiting. The second
        // region lacks y and height and leaves no rectangle, and without rec_ext there is no
        // watermark.
        run(ex, "{\"activityResult\":0}", CC + "\"startRecord\",\"muteAudio\":true,\"quality\":2,\"region\":{\"x\":0.5,\"width\":0.4}}");
        assertEquals(0, field("mQuality"));
        assertNull(field("mRecordRect"));
        assertEquals(false, field("mDrawWaterMark"));
        run(ex, "{\"activityResult\":0}");
    }

    @Test
    public void grantedStartRecordsWithItsOwnRequestAfterOtherCalls() throws Exception {
        Example ex = start("{}");
        String out = File.createTempFile("cc-prompt", ".mp4").getPath();
        run(ex, CC + "\"startRecord\",\"fileOutput\":\"" + out + "\"}", CC + "\"isRecording\"}",
                "{\"permission\":\"grant\",\"channel\":\"cc_moment\"}");
        // The grant comes after an isRecording call, yet the recording still takes the path from
        // the start that asked.
        assertEquals(out, field("mMoviePath"));
        run(ex, "{\"activityResult\":0}");
    }

    /**
     * Returns the length of the first track with the given handler ("vide" or "soun"): the sum of
     * its edit segments when that is above zero, else duration over timescale, so 90000 units at a
     * 90000 timescale give 1.0. Returns -1 when no track matches.
     */
    private static double seconds(String path, String handler) throws Exception {
        for (Track track : MovieCreator.build(path).getTracks()) {
            if (track.getHandler().equals(handler)) {
                // the length a player shows: its edit list's, where the track has one
                double edited = 0;
                for (Edit edit : track.getEdits()) {
                    edited += edit.getSegmentDuration();
                }
                return edited > 0 ? edited : (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            }
        }
        return -1;
    }

    @Test
    public void trimsMergesAddsAudioAndMakesCover() throws Exception {
        Example ex = start("{}");
        File dir = new File(System.getProperty("java.io.tmpdir"));
        String trim = new File(dir, "cc-trim.mp4").getPath();
        String merge = new File(dir, "cc-merge.mp4").getPath();
        String va = new File(dir, "cc-va.mp4").getPath();
        String cover = new File(dir, "cc-cover.png").getPath();
        // Cutting 1500 to 2000 ms gives a full second, because the cut starts at the key frame at
        // 1 s, as noted below.
        run(ex, CC + "\"trimVideo\",\"fileInput\":\"example/cc/clip3s.mp4\",\"fileOutput\":\"" + trim + "\",\"start\":1500,\"end\":2000,\"ms\":1500}");
        assertTrue(last(ex).endsWith("\"result\":0}"));
        assertEquals(1.0, seconds(trim, "vide"), 0.01); // from the key frame at 1 s
        assertEquals(1.0, seconds(trim, "soun"), 0.05);
        // a start past the end holds no sample, though a key frame is before it
        run(ex, CC + "\"trimVideo\",\"fileInput\":\"example/cc/clip3s.mp4\",\"fileOutput\":\"" + trim + "\",\"start\":5000,\"end\":6000,\"ms\":1500}");
        assertTrue(last(ex).endsWith("\"result\":-1}"));
        run(ex, CC + "\"mergeVideo\",\"fileInputs\":[\"example/cc/clip3s.mp4\",\"example/cc/clip2s.mp4\"],\"fileOutput\":\"" + merge + "\",\"ms\":1500}");
        assertTrue(last(ex).endsWith("\"result\":true}"));
        // Merging the 3 s and 2 s clips gives 3 + 2 = 5 seconds of video.
        assertEquals(5.0, seconds(merge, "vide"), 0.01);
        // an encoder's MP4: its video track has an edit list
        run(ex, CC + "\"mergeVideoWithAudio\",\"videoInput\":\"example/cc/encoded2s.mp4\",\"audioInput\":\"example/cc/music5s.aac\",\"fileOutput\":\"" + va + "\",\"ms\":1500}");
        assertTrue(last(ex).endsWith("\"result\":0}"));
        assertEquals(2.0, seconds(va, "vide"), 0.01);
        // The 5 s music is cut to the 2 s length of the video.
        assertEquals(2.0, seconds(va, "soun"), 0.05);
        // A missing input makes mergeVideo answer false instead of failing.
        run(ex, CC + "\"mergeVideo\",\"fileInputs\":[\"example/cc/none.mp4\"],\"fileOutput\":\"" + merge + "\",\"ms\":1500}");
        assertTrue(last(ex).endsWith("\"result\":false}"));
        // The videoFrame command sets a 64 by 48 frame, and scale 0.5 halves it to the 32 by 24
        // cover checked below.
        run(ex, "{\"videoFrame\":\"example/cc/clip3s.mp4\",\"width\":64,\"height\":48}",
                CC + "\"createVideoCover\",\"videoPath\":\"example/cc/clip3s.mp4\",\"imagePath\":\"" + cover + "\",\"scale\":0.5,\"mode\":0,\"ms\":1500}");
        assertTrue(last(ex).endsWith("\"result\":true}"));
        Bitmap image = BitmapFactory.decodeFile(cover);
        assertEquals(32, image.getWidth());
        assertEquals(24, image.getHeight());
        run(ex, CC + "\"mixAudio\",\"video_path\":\"example/cc/clip3s.mp4\",\"ms\":1500}");
        // mixAudio names every required key it did not find in a single message.
        assertTrue(last(ex).contains("\"msg\":\"'audio_path,save_path,video_volume,audio_volume,start_time,end_time,loop,"
                + "is_volume_ratio,video_volume_ratio,audio_volume_ratio' not found\""));
        run(ex, CC + "\"transcodeVideo\",\"video_path\":\"example/cc/none.mp4\",\"ms\":1500}");
        assertTrue(last(ex).startsWith("extendFuncCall {\"methodId\":\"onTranscodeFailed\",\"throwable\":\"java.io.IOException: no file"));
    }

    @Test
    public void editsCloseTheFilesTheyRead() throws Exception {
        Example ex = start("{}");
        // A fresh canonical directory: the link targets under /proc/self/fd are resolved paths, so
        // the prefix only matches if the temporary directory's own links are resolved too.
        File dir = Files.createTempDirectory("cc-edit").toFile().getCanonicalFile();
        for (String name : new String[] {"clip3s.mp4", "clip2s.mp4", "encoded2s.mp4", "music5s.aac"}) {
            Files.copy(new File("example/cc", name).toPath(), new File(dir, name).toPath());
        }
        String in = dir.getPath() + "/";
        String out = File.createTempFile("cc-edit", ".mp4").getPath();
        run(ex, CC + "\"trimVideo\",\"fileInput\":\"" + in + "clip3s.mp4\",\"fileOutput\":\"" + out + "\",\"start\":1500,\"end\":2000,\"ms\":1500}",
                CC + "\"trimVideo\",\"fileInput\":\"" + in + "clip3s.mp4\",\"fileOutput\":\"" + out + "\",\"start\":5000,\"end\":6000,\"ms\":1500}",
                CC + "\"mergeVideo\",\"fileInputs\":[\"" + in + "clip3s.mp4\",\"" + in + "clip2s.mp4\"],\"fileOutput\":\"" + out + "\",\"ms\":1500}",
                CC + "\"mergeVideoWithAudio\",\"videoInput\":\"" + in + "encoded2s.mp4\",\"audioInput\":\"" + in + "music5s.aac\",\"fileOutput\":\"" + out + "\",\"ms\":1500}");
        // The last reply is mergeVideoWithAudio's, so all four edits have run before the
        // descriptors are listed.
        assertTrue(last(ex).endsWith("\"result\":0}"));
        List<String> open = new ArrayList<>();
        // Each entry links to a file this process still holds open; any link under the copied
        // inputs is a file an edit did not close.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                String file = Files.readSymbolicLink(fd.toPath()).toString();
                if (file.startsWith(in)) {
                    open.add(file);
                }
            } catch (IOException closed) {
                // closed while listed
            }
        }
        assertEquals(new ArrayList<String>(), open);
    }

    @Test
    public void pushedGameVoiceIsReadBackFromTheBuffer() throws Exception {
        Example ex = start("{}");
        run(ex, CC + "\"initGameVoice\",\"audioSampleRate\":16000}");
        assertTrue(last(ex).endsWith("\"result\":0}"));
        // Bytes 0, 1, 2 and so on, wrapping as they are cast, so any offset or reorder in the
        // read-back would show.
        byte[] voice = new byte[3000];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) i;
        }
        // Pushes the array as a Java object beside the JSON instead of inside it.
        SdkMgr.getInst().extendFunc(CC + "\"pushGameVoiceData\"}", (Object) voice);
        assertTrue(last(ex).endsWith("\"result\":0}"));
        run(ex, CC + "\"pushGameVoiceData\",\"voiceData\":[300,1],\"size\":2}");
        GameVoiceBuffer buffer = (GameVoiceBuffer) field("mGameVoice");
        byte[] read = buffer.getGameVoiceBufferData();
        // One read returns exactly the first 2048 bytes pushed, and canReadData then reports
        // false.
        assertArrayEquals(java.util.Arrays.copyOf(voice, 2048), read);
        assertTrue(buffer.canReadData() == false);
        run(ex, CC + "\"initGameVoice\",\"audioSampleRate\":11025}");
        // A second init at another rate answers -1.
        assertTrue(last(ex).endsWith("\"result\":-1}"));
        run(ex, CC + "\"ccUnInitGameVoice\"}", CC + "\"pushGameVoiceData\",\"voiceData\":[1],\"size\":1}");
        // After uninit, a push answers -1.
        assertTrue(last(ex).endsWith("\"result\":-1}"));
    }

    @Test
    public void gameVoiceIsPolledAsFastAsItArrives() {
        GameVoiceBuffer buffer = new GameVoiceBuffer();
        // 48000 samples times 2 channels times 2 bytes is 192000 bytes a second, so 2048 bytes
        // last 10.67 ms, and the rate returned is 10.
        assertEquals(0, buffer.init(48000, 2, 16, 0, 0));
        // a 2048-byte block holds 10.7 ms of 48 kHz stereo 16-bit sound
        assertEquals(10, buffer.getGameVoicePollRateMs());
    }

    @Test
    public void ringBufferWrapsAndRefusesOverflow() {
        RingBuffer ring = new RingBuffer(8);
        // Capacity 8: after writing 6 and reading 4, bytes 5 and 6 are left, and the next 6 fill
        // the ring by wrapping past its end.
        assertTrue(ring.WriteBuffer(new byte[]{1, 2, 3, 4, 5, 6}, 6));
        byte[] four = new byte[4];
        assertEquals(4, ring.ReadBuffer(four, false));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, four);
        assertTrue(ring.WriteBuffer(new byte[]{7, 8, 9, 10, 11, 12}, 6));
        // A full ring refuses even one byte and returns false, rather than overwriting unread
        // data.
        assertFalse(ring.WriteBuffer(new byte[]{13}, 1));
        byte[] all = new byte[8];
        assertEquals(8, ring.ReadBuffer(all, false));
        assertArrayEquals(new byte[]{5, 6, 7, 8, 9, 10, 11, 12}, all);
        ring.WriteBuffer(new byte[]{1, 2}, 2);
        // With false, a read shorter than the array returns 0. With true, it returns the 2 bytes
        // there and zeroes the rest, so the 3 and 4 from the earlier read are gone.
        assertEquals(0, ring.ReadBuffer(four, false));
        assertEquals(2, ring.ReadBuffer(four, true));
        assertArrayEquals(new byte[]{1, 2, 0, 0}, four);
    }
}
