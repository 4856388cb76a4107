/*
 * Rebuilds or re-encodes video files in place on disk, in three groups of methods. trim,
 * mergeVideoList and addaudio open each input through movie(), which adds every file handle it
 * opens to a list owned by the caller. They rearrange or clip the resulting tracks and hand the
 * new Movie to write(); the list is closed in a finally block only after the output is fully
 * written, because the tracks read their samples lazily from those handles. getCover reads one
 * frame through MediaMetadataRetriever. mixAudio decodes both inputs' sound to PCM with
 * decodeAudio, mixes it sample by sample, and passes the result to muxWithAudio, which encodes AAC
 * and copies the video samples beside it. transcodeVideoByMediaCodec runs transcode on a new
 * thread, chaining a decoder into an encoder's input surface and reporting to the one shared
 * listener.
 */
package com.netease.cc.videoedit;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.view.Surface;

import com.netease.cc.screen_record.codec.log.CCLog;

import org.json.JSONObject;
import org.mp4parser.Container;
import org.mp4parser.IsoFile;
import org.mp4parser.ParsableBox;
import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.iso14496.part12.EditBox;
import org.mp4parser.boxes.iso14496.part12.EditListBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;
import org.mp4parser.muxer.Edit;
import org.mp4parser.muxer.FileRandomAccessSourceImpl;
import org.mp4parser.muxer.Mp4TrackImpl;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Video editing on files: trim, merge and add-audio rebuild the MP4 boxes (mp4parser) without
 * decoding; the cover comes from the platform's frame retriever; mixing audio and transcoding
 * decode and encode with MediaCodec.
 */
public class TrimVideo {
    private static final String TAG = "TrimVideo";

    /**
     * Only transcodeVideoByMediaCodec fires these callbacks, and they run on its worker thread
     * rather than the main thread; progress runs from 0 to 1.
     */
    public interface TrimVideoListener {
        void onTranscodeCompleted(int status);

        void onTranscodeFailed(Throwable throwable);

        void onTranscodeProgress(double progress);

        void onTranscodeCanceled();
    }

    /**
     * Read each time a callback is due, so it should be set before transcoding starts; null
     * silences every callback.
     */
    private TrimVideoListener mListener;
    /**
     * Gates only log(); errors sent through CCLog.e are printed whatever this flag is.
     */
    private boolean mLog;

    public void setListener(TrimVideoListener listener) {
        mListener = listener;
    }

    public void enableLog(boolean enable) {
        mLog = enable;
    }

    private void log(String msg) {
        if (mLog) {
            CCLog.d(TAG, msg);
        }
    }

    /**
     * Keeps [start, end) seconds of every track; the start moves back to the key frame before it.
     * Returns 0, or -1 when the range holds no sample.
     */
    public int trim(String input, String output, int start, int end) throws IOException {
        // Every stream opened by movie() is collected here. The clipped tracks keep reading from
        // these streams until write() has finished, so they are closed only in the finally block,
        // and that also runs on the -1 returns.
        List<Closeable> files = new ArrayList<>();
        try {
            Movie movie = movie(input, files);
            List<Track> tracks = movie.getTracks();
            // The movie is emptied and then refilled with clipped tracks; the original list is
            // kept in tracks so the loops below iterate over it while addTrack changes the movie's
            // new list.
            movie.setTracks(new ArrayList<Track>());
            double startTime = start;
            double endTime = end;
            // The first video track that has key frames decides the start time for every track,
            // which keeps the audio cut at the same moment as the picture; the loop stops after
            // that track.
            for (Track track : tracks) {
                long[] sync = track.getSyncSamples();
                if (sync != null && sync.length > 0 && "vide".equals(track.getHandler())) {
                    // a start at or past the video's end holds no sample, whatever key frame is before it
                    if ((double) track.getDuration() / track.getTrackMetaData().getTimescale() <= startTime) {
                        return -1;
                    }
                    // The start moves back so the clip opens on a decodable frame. For example,
                    // with key frames at 0 s, 2 s and 4 s, a start of 3 becomes 2.
                    startTime = syncTimeBefore(track, startTime);
                    break;
                }
            }
            // For each track, from becomes the first sample whose start time is at or after
            // startTime, and to becomes the first sample starting at or after endTime (exclusive).
            // With timescale 1000, 500-tick samples, start 1 and end 2, the sample starts are 0,
            // 0.5, 1.0, 1.5, 2.0, so from=2 and to=4, keeping samples 2 and 3.
            for (Track track : tracks) {
                long timescale = track.getTrackMetaData().getTimescale();
                long[] durations = track.getSampleDurations();
                long from = -1;
                // Defaults to the sample count, so an end past the track keeps everything after
                // from.
                long to = durations.length;
                long time = 0;
                for (int i = 0; i < durations.length; i++) {
                    double seconds = (double) time / timescale;
                    if (from < 0 && seconds >= startTime) {
                        from = i;
                    }
                    if (seconds >= endTime) {
                        to = i;
                        break;
                    }
                    time += durations[i];
                }
                // from < 0 means no sample starts at or after the start; from >= to means the end
                // is not past the start. The method then returns without writing anything, even if
                // earlier tracks were already clipped.
                if (from < 0 || from >= to) {
                    return -1;
                }
                // ClippedTrack takes sample indices, from inclusive and to exclusive.
                movie.addTrack(new ClippedTrack(track, from, to));
            }
            log("trim " + input + " " + startTime + "-" + endTime + " to " + output);
            write(movie, output);
            return 0;
        } finally {
            close(files);
        }
    }

    /** The time of the last key frame at or before the given time. */
    private static double syncTimeBefore(Track track, double time) {
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double best = 0;
        long t = 0;
        int s = 0;
        for (int i = 0; i < durations.length && s < sync.length; i++) {
            if (sync[s] == i + 1) {
                double seconds = (double) t / timescale;
                if (seconds > time) {
                    break;
                }
                best = seconds;
                s++;
            }
            t += durations[i];
        }
        return best;
    }

    /** Appends the movies one after the other, track kind by track kind; flag is logged only. */
    public boolean mergeVideoList(ArrayList<String> inputs, String output, int flag) throws IOException {
        List<Closeable> files = new ArrayList<>();
        try {
            // A LinkedHashMap keeps the handlers in the order they first appear across the inputs,
            // and that becomes the track order of the output. Within each kind, the tracks stay in
            // input order, so AppendTrack plays them back to back.
            Map<String, List<Track>> byHandler = new LinkedHashMap<>();
            for (String input : inputs) {
                for (Track track : movie(input, files).getTracks()) {
                    if (!byHandler.containsKey(track.getHandler())) {
                        byHandler.put(track.getHandler(), new ArrayList<Track>());
                    }
                    byHandler.get(track.getHandler()).add(track);
                }
            }
            Movie movie = new Movie();
            for (List<Track> tracks : byHandler.values()) {
                movie.addTrack(new AppendTrack(tracks.toArray(new Track[0])));
            }
            log("merge " + inputs + " flag " + flag + " to " + output);
            write(movie, output);
            // The file is written either way; false only means that none of the inputs had a
            // track.
            return !movie.getTracks().isEmpty();
        } finally {
            close(files);
        }
    }

    /** The video's picture with the sound of audio (mp4/m4a, or raw AAC), cut to the video's length. */
    public int addaudio(String video, String audio, String output) throws IOException {
        List<Closeable> files = new ArrayList<>();
        try {
            Movie movie = new Movie();
            double videoSeconds = 0;
            // Every track that is not sound, usually the picture, is kept. Any sound already in
            // the video is dropped. videoSeconds is the longest kept track, in seconds.
            for (Track track : movie(video, files).getTracks()) {
                if (!"soun".equals(track.getHandler())) {
                    movie.addTrack(track);
                    videoSeconds = Math.max(videoSeconds, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
                }
            }
            List<Track> sounds = new ArrayList<>();
            // A name ending in .aac, in any case, is parsed as a raw AAC stream; any other file is
            // opened as MP4 and only its sound tracks are taken.
            if (audio.toLowerCase().endsWith(".aac")) {
                FileDataSourceImpl file = new FileDataSourceImpl(audio);
                files.add(file);
                sounds.add(new AACTrackImpl(file));
            } else {
                for (Track track : movie(audio, files).getTracks()) {
                    if ("soun".equals(track.getHandler())) {
                        sounds.add(track);
                    }
                }
            }
            // Returns -1 without writing when the video gave no track or the audio file no sound.
            if (movie.getTracks().isEmpty() || sounds.isEmpty()) {
                return -1;
            }
            // Each sound track is cut at the first sample that starts at or after videoSeconds.
            // With 1024-tick AAC frames at timescale 44100 and a 10 s video, frame 431 starts at
            // 10.008 s, so to=431 and frames 0 to 430 are kept. Sound shorter than the video is
            // kept whole and not repeated.
            for (Track sound : sounds) {
                long timescale = sound.getTrackMetaData().getTimescale();
                long[] durations = sound.getSampleDurations();
                long time = 0;
                int to = durations.length;
                for (int i = 0; i < durations.length; i++) {
                    if ((double) time / timescale >= videoSeconds) {
                        to = i;
                        break;
                    }
                    time += durations[i];
                }
                // A track that needs no cut is added as it is, without a ClippedTrack wrapper.
                movie.addTrack(to < durations.length ? new ClippedTrack(sound, 0, to) : sound);
            }
            log("addaudio " + video + " + " + audio + " to " + output);
            write(movie, output);
            return 0;
        } finally {
            close(files);
        }
    }

    /**
     * The file's tracks. The box table is read through this class's loader: the parser's own
     * lookup asks the system class loader, which on Android does not hold the app's resources.
     * The tracks read the file until the caller closes what this adds to files.
     */
    private static Movie movie(String path, List<Closeable> files) throws IOException {
        Properties boxes = new Properties();
        // The box table is loaded on each call, before the file is opened.
        try (InputStream in = TrimVideo.class.getClassLoader().getResourceAsStream("isoparser2-default.properties")) {
            boxes.load(in);
        }
        // The box headers are parsed through this stream's channel; the stream goes into files so
        // the caller closes it.
        FileInputStream in = new FileInputStream(path);
        files.add(in);
        IsoFile iso = new IsoFile(in.getChannel(), new PropertyBoxParserImpl(boxes));
        // A second, random-access handle on the same file, from which Mp4TrackImpl reads the
        // sample data.
        FileRandomAccessSourceImpl source = new FileRandomAccessSourceImpl(new RandomAccessFile(path, "r"));
        files.add(source);
        Movie movie = new Movie();
        for (TrackBox track : iso.getMovieBox().getBoxes(TrackBox.class)) {
            long id = track.getTrackHeaderBox().getTrackId();
            // Each track is named after its file and track id, for example "/sdcard/a.mp4[1]".
            movie.addTrack(new Mp4TrackImpl(id, iso, source, path + "[" + id + "]"));
        }
        return movie;
    }

    /**
     * Closes the handles in the order they were opened.
     */
    private static void close(List<Closeable> files) throws IOException {
        for (Closeable file : files) {
            file.close();
        }
    }

    /**
     * Writes the movie. A track copied as it is keeps its edit list (encoders write one); the
     * builder would put the list's lengths in the smallest common timescale of the tracks and the
     * track's length in whole seconds, so both are set here in the movie header's timescale.
     */
    private static void write(Movie movie, String output) throws IOException {
        Container container = new DefaultMp4Builder() {
            @Override
            protected ParsableBox createEdts(Track track, Movie movie) {
                // super returns null for a track without edits. Otherwise, each entry of the first
                // edit list is matched by index to track.getEdits(), and its segment duration in
                // seconds is rescaled. For example, 2.5 s at a movie timescale of 1000 becomes
                // 2500.
                ParsableBox edts = super.createEdts(track, movie);
                if (edts != null) {
                    List<EditListBox.Entry> entries = ((EditBox) edts).getBoxes(EditListBox.class).get(0).getEntries();
                    for (int i = 0; i < entries.size(); i++) {
                        entries.get(i).setSegmentDuration(Math.round(track.getEdits().get(i).getSegmentDuration() * getTimescale(movie)));
                    }
                }
                return edts;
            }

            @Override
            protected TrackBox createTrackBox(Track track, Movie movie, Map<Track, int[]> chunks) {
                TrackBox box = super.createTrackBox(track, movie, chunks);
                // The track header's duration becomes the sum of its edit segments. For example,
                // edits of 0.5 s and 9.5 s at timescale 90000 give 900000. Tracks without edits
                // keep the builder's value.
                if (track.getEdits() != null && !track.getEdits().isEmpty()) {
                    double seconds = 0;
                    for (Edit edit : track.getEdits()) {
                        seconds += edit.getSegmentDuration();
                    }
                    box.getTrackHeaderBox().setDuration(Math.round(seconds * getTimescale(movie)));
                }
                return box;
            }
        }.build(movie);
        // Opening with "rw" does not shorten an existing file, so setLength(0) removes any bytes
        // from a longer earlier file that would otherwise trail the new container.
        try (RandomAccessFile file = new RandomAccessFile(output, "rw")) {
            file.setLength(0);
            container.writeContainer(file.getChannel());
        }
    }

    /**
     * {"video_path","image_path","scale","mode"[,"time" ms]}: a frame near time, scaled, written as
     * PNG (mode 0) or JPEG (else).
     */
    public boolean getCover(JSONObject param) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(param.optString("video_path"));
            // time is in milliseconds and defaults to 0, so it is multiplied by 1000 to get the
            // microseconds getFrameAtTime expects. OPTION_CLOSEST_SYNC returns the key frame
            // nearest to that time, which can be before or after it.
            Bitmap frame = retriever.getFrameAtTime(param.optLong("time", 0) * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                CCLog.e(TAG, "no frame in " + param.optString("video_path"));
                return false;
            }
            double scale = param.optDouble("scale", 1);
            // Only a positive scale other than 1 resizes the frame. For example, 1920x1080 at 0.5
            // gives 960x540. Math.max keeps each side at least 1 pixel for very small factors.
            if (scale > 0 && scale != 1) {
                frame = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * scale)),
                        Math.max(1, (int) (frame.getHeight() * scale)), true);
            }
            try (FileOutputStream out = new FileOutputStream(param.optString("image_path"))) {
                // A missing mode reads as 0, which means PNG. The quality of 90 applies to JPEG,
                // and PNG ignores it. The result is whatever compress returns.
                return frame.compress(param.optInt("mode") == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            CCLog.e(TAG, "getCover: " + e);
            return false;
        } finally {
            // The retriever is released on every path, and an error from release is swallowed so
            // it cannot replace the result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Puts audio_path's sound under video_path's picture into save_path: the video's own sound at
     * video_volume and the added one at audio_volume (or the *_volume_ratio values when
     * is_volume_ratio), the added one from start_time to end_time ms (end_time 0: to its end),
     * repeated when loop. Returns 0, or -1.
     */
    public int mixAudio(JSONObject param) {
        try {
            boolean ratio = param.optBoolean("is_volume_ratio");
            // optDouble gives NaN for a missing key. NaN spreads through the sum, and Math.round
            // of NaN is 0, so a missing volume silences the whole mix.
            float videoVolume = (float) (ratio ? param.optDouble("video_volume_ratio") : param.optDouble("video_volume"));
            float audioVolume = (float) (ratio ? param.optDouble("audio_volume_ratio") : param.optDouble("audio_volume"));
            // own is null when the video has no sound. The video's picture is still used, and only
            // the added sound is heard.
            Pcm own = decodeAudio(param.optString("video_path"));
            Pcm added = decodeAudio(param.optString("audio_path"));
            if (added == null) {
                return -1;
            }
            // The output takes the rate and channel count of the video's own sound when there is
            // one. The added sound's bytes are mixed index for index with it, so from and to below
            // are measured in the added sound's own frames.
            int rate = own != null ? own.rate : added.rate;
            int channels = own != null ? own.channels : added.channels;
            long durationUs = videoDurationUs(param.optString("video_path"));
            int frameBytes = 2 * channels;
            // Output size is the video duration in frames times 4 bytes per stereo frame or 2 per
            // mono frame. For example, 10,000,000 µs at 44100 Hz stereo gives 441000 frames, which
            // is 1,764,000 bytes. With no video track, durationUs is 0 and the mix is empty.
            int length = (int) (durationUs * rate / 1000000L) * frameBytes;
            // Converts milliseconds to a byte offset. For example, start_time 1500 at 48000 Hz
            // stereo gives 72000 frames, which is 288000 bytes. end_time is converted the same way
            // and capped at the decoded length; 0 or a missing value means up to the end.
            int from = (int) (param.optLong("start_time") * added.rate / 1000) * added.channels * 2;
            int to = param.optLong("end_time") > 0
                    ? (int) Math.min(added.data.length, param.optLong("end_time") * added.rate / 1000 * added.channels * 2) : added.data.length;
            byte[] mixed = new byte[length];
            // When the range holds less than one 16-bit sample, or is reversed, the added sound
            // contributes only silence.
            boolean ended = from + 1 >= to;
            // i walks the output and the video's own sound, and j walks the added sound, both 2
            // bytes per step. When j reaches to, it jumps back to from. Without loop, that jump
            // also sets ended, so the rest of the output has only the video's own sound.
            for (int i = 0, j = from; i + 1 < length; i += 2, j += 2) {
                if (!ended && j + 1 >= to) {
                    ended = !param.optBoolean("loop");
                    j = from;
                }
                // Each sample is little-endian 16-bit. The low byte is masked to stay unsigned and
                // the high byte keeps its sign, so 0x34, 0x12 reads as 4660. When the video's own
                // sound runs out, it reads as 0.
                int a = own != null && i + 1 < own.data.length ? (short) ((own.data[i] & 0xff) | (own.data[i + 1] << 8)) : 0;
                int b = ended ? 0 : (short) ((added.data[j] & 0xff) | (added.data[j + 1] << 8));
                // The weighted sum is clamped to the 16-bit range. For example, 30000 + 10000 at
                // volumes of 1 gives 40000, which is stored as 32767.
                int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(a * videoVolume + b * audioVolume)));
                // Written back little-endian, low byte first, the same way it was read.
                mixed[i] = (byte) sum;
                mixed[i + 1] = (byte) (sum >> 8);
            }
            log("mixAudio " + param);
            // Returns 0 only when the mux step succeeds.
            return muxWithAudio(param.optString("video_path"), mixed, rate, channels, param.optString("save_path")) ? 0 : -1;
        } catch (Exception e) {
            CCLog.e(TAG, "mixAudio: " + e);
            return -1;
        }
    }

    /**
     * Decoded sound: data holds interleaved samples, which mixAudio reads as little-endian 16-bit.
     * rate and channels come from the extractor's track format.
     */
    private static class Pcm {
        byte[] data;
        int rate;
        int channels;
    }

    /**
     * Returns the index of the first track whose MIME type starts with prefix, such as "audio/",
     * or -1 when there is none.
     */
    private static int track(MediaExtractor extractor, String prefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    private static long videoDurationUs(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int index = track(extractor, "video/");
            // Returns 0 when the file has no video track.
            return index < 0 ? 0 : extractor.getTrackFormat(index).getLong(MediaFormat.KEY_DURATION);
        } finally {
            extractor.release();
        }
    }

    /** The file's first audio track as 16-bit PCM, or null when it has none. */
    private static Pcm decodeAudio(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int index = track(extractor, "audio/");
            if (index < 0) {
                return null;
            }
            MediaFormat format = extractor.getTrackFormat(index);
            extractor.selectTrack(index);
            MediaCodec decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // Each pass feeds at most one sample and drains at most one output buffer, each
            // waiting up to 10 ms. When readSampleData returns a negative size, an empty buffer
            // carrying the end-of-stream flag is queued instead. The loop ends when an output
            // buffer carries that flag back. Negative output indexes, such as format changes, are
            // skipped.
            while (true) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        inputDone = size < 0;
                        // At the end of the stream, getSampleTime returns -1, so both the size and
                        // the time are clamped to 0 for the end-of-stream buffer.
                        decoder.queueInputBuffer(in, 0, Math.max(size, 0), Math.max(extractor.getSampleTime(), 0),
                                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        extractor.advance();
                    }
                }
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    byte[] chunk = new byte[info.size];
                    decoder.getOutputBuffer(out).get(chunk);
                    pcm.write(chunk);
                    decoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            decoder.release();
            Pcm result = new Pcm();
            result.data = pcm.toByteArray();
            // Rate and channel count are taken from the input track's format, not from the
            // decoder's output format.
            result.rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            result.channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            return result;
        } finally {
            extractor.release();
        }
    }

    /** The video track of video copied, and pcm encoded as AAC, into output. */
    private static boolean muxWithAudio(String video, byte[] pcm, int rate, int channels, String output) throws IOException {
        // The video track is added to the muxer before encoding starts. MediaMuxer takes no new
        // tracks after start(), and start() is called as soon as the encoder reports its output
        // format. Audio samples are written while encoding; the video samples are copied
        // afterwards. Returns false when there is no video track or the encoder never reported a
        // format.
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(video);
        int videoIndex = track(extractor, "video/");
        if (videoIndex < 0) {
            extractor.release();
            return false;
        }
        extractor.selectTrack(videoIndex);
        MediaMuxer muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = muxer.addTrack(extractor.getTrackFormat(videoIndex));
        // AAC-LC at 128 kbit/s, with the same rate and channel count as the mixed PCM.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int audioTrack = -1;
        int offset = 0;
        boolean inputDone = false;
        while (true) {
            if (!inputDone) {
                int in = encoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buffer = encoder.getInputBuffer(in);
                    // Each input buffer takes as much PCM as fits. The timestamp comes from the
                    // byte offset: at 44100 Hz stereo, offset 176400 is 44100 frames, which is
                    // 1,000,000 µs. With empty PCM, the first buffer is empty and already carries
                    // end of stream.
                    int size = Math.min(buffer.remaining(), pcm.length - offset);
                    buffer.put(pcm, offset, size);
                    long ptsUs = (long) offset / (2 * channels) * 1000000L / rate;
                    offset += size;
                    inputDone = offset >= pcm.length;
                    encoder.queueInputBuffer(in, 0, size, ptsUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
            }
            int out = encoder.dequeueOutputBuffer(info, 10000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                audioTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                // Codec-config buffers are not written, because the muxer gets that data from the
                // output format. Nothing is written before the audio track exists.
                if (audioTrack >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(audioTrack, encoder.getOutputBuffer(out), info);
                }
                encoder.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        encoder.release();
        if (audioTrack < 0) {
            extractor.release();
            muxer.release();
            return false;
        }
        copySamples(extractor, muxer, videoTrack);
        extractor.release();
        muxer.stop();
        muxer.release();
        return true;
    }

    /** Copies the selected track's samples. */
    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int track) {
        // One 1 MiB buffer is reused for every sample, each read at offset 0. Only the extractor's
        // sync flag is carried over, as the muxer's key-frame flag. The loop ends when
        // readSampleData returns -1.
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
            info.offset = 0;
            info.presentationTimeUs = extractor.getSampleTime();
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }

    /**
     * {"video_path","save_path"[,"width","height","bitrate","fps"]}: on a thread of its own, the
     * picture decoded straight into an H.264 encoder of the new size and bitrate (without the sound).
     * The listener hears progress, then completed(0), or failed.
     */
    public void transcodeVideoByMediaCodec(final JSONObject param) {
        // Each call starts its own thread. Any Throwable, including the IOException for a missing
        // file, goes to onTranscodeFailed instead of onTranscodeCompleted.
        new Thread("TrimVideo-transcode") {
            @Override
            public void run() {
                try {
                    transcode(param);
                    if (mListener != null) {
                        mListener.onTranscodeCompleted(0);
                    }
                } catch (Throwable t) {
                    CCLog.e(TAG, "transcode: " + t);
                    if (mListener != null) {
                        mListener.onTranscodeFailed(t);
                    }
                }
            }
        }.start();
    }

    private void transcode(JSONObject param) throws IOException {
        String input = param.optString("video_path");
        if (!new File(input).isFile()) {
            throw new IOException("no file " + input);
        }
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(input);
        int videoIndex = track(extractor, "video/");
        if (videoIndex < 0) {
            extractor.release();
            throw new IOException("no video track in " + input);
        }
        MediaFormat inFormat = extractor.getTrackFormat(videoIndex);
        // With no duration in the track format this is 0, and no progress is reported.
        long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION) ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
        // & ~1 clears the lowest bit to keep sizes even, so 721 becomes 720. When the key is
        // absent, the input's size is used.
        int width = param.optInt("width", inFormat.getInteger(MediaFormat.KEY_WIDTH)) & ~1;
        int height = param.optInt("height", inFormat.getInteger(MediaFormat.KEY_HEIGHT)) & ~1;
        MediaFormat outFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outFormat.setInteger(MediaFormat.KEY_BIT_RATE, param.optInt("bitrate", 4000000));
        outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, param.optInt("fps", 30));
        // Key frame every second; bitrate defaults to 4,000,000 and fps to 30.
        outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must come after configure and before start. The decoder renders into
        // this surface, so frames reach the encoder without passing through app buffers.
        Surface surface = encoder.createInputSurface();
        encoder.start();
        MediaCodec decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
        // The decoder outputs into the encoder's surface, which has the new width and height.
        decoder.configure(inFormat, surface, null, 0);
        decoder.start();
        extractor.selectTrack(videoIndex);
        MediaMuxer muxer = new MediaMuxer(param.optString("save_path"), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int videoTrack = -1;
        boolean inputDone = false;
        boolean decodeDone = false;
        // Each pass feeds the decoder, moves at most one decoded frame to the surface, and drains
        // at most one encoded buffer. The loop ends only when the encoder returns end of stream,
        // which follows signalEndOfInputStream once the decoder has finished.
        while (true) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int size = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                    inputDone = size < 0;
                    decoder.queueInputBuffer(in, 0, Math.max(size, 0), Math.max(extractor.getSampleTime(), 0),
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    extractor.advance();
                }
            }
            if (!decodeDone) {
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    decodeDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Only buffers with data are rendered; the empty end-of-stream buffer is
                    // released without drawing.
                    decoder.releaseOutputBuffer(out, info.size > 0);
                    if (decodeDone) {
                        encoder.signalEndOfInputStream();
                    }
                    if (mListener != null && durationUs > 0) {
                        // Progress is the frame's time over the duration, capped at 1. For
                        // example, 5 s into a 20 s video gives 0.25.
                        mListener.onTranscodeProgress(Math.min(1.0, (double) info.presentationTimeUs / durationUs));
                    }
                }
            }
            int out = encoder.dequeueOutputBuffer(info, 10000);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer can start only once the encoder's output format, with its codec data,
                // is known; samples before that are dropped.
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (out >= 0) {
                if (videoTrack >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    muxer.writeSampleData(videoTrack, encoder.getOutputBuffer(out), info);
                }
                encoder.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        decoder.release();
        encoder.release();
        extractor.release();
        // stop() finishes the MP4 file and must come before release().
        muxer.stop();
        muxer.release();
        log("transcode " + input + " to " + param.optString("save_path") + " " + width + "x" + height);
    }
}
