/*
 * Drives one recording at a time through a small state machine held by the process-wide instance.
 * startRecord asks for consent or reuses it, onActivityResult keeps the answer and starts the
 * capture service, and the service's call to onCaptureServiceStarted takes the projection and
 * builds the encoders, display and RecordThread. Both stopRecord and the system ending the
 * projection go through release, which stops the thread before the display, projection and service
 * go away. The setters only store values, which take effect at the next start. Results reach the
 * caller only through IRecordCallback.
 */
package com.netease.cc.screen_record.codec;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.netease.cc.screen_record.codec.log.CCLog;
import com.netease.cc.screen_record.codec.screencapture.ScreenCaptureService;
import com.netease.cc.screen_record.codec.screencapture.WaterMarkTexture;
import com.netease.cc.videoedit.TrimVideo;
import com.netease.ntunisdk.base.SdkMgr;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Records the screen to an MP4: the user's consent gives a MediaProjection (taken inside the
 * foreground ScreenCaptureService), whose virtual display draws into an H.264 encoder; the
 * microphone (or the apps' playback) and the game's voice, mixed, go to an AAC encoder; a muxer
 * writes both. Watermark, crop region and LUT are kept for the GL stage between the display and
 * the encoder, which is the device's renderer and not part of this class.
 */
public class CCRecorder {
    private static final String TAG = "CCRecorder";
    /**
     * Request code that the consent screen's result must carry for onActivityResult to take it.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 0x4343;

    public static final int ERROR_PERMISSION_DENIED = 1;
    public static final int ERROR_NO_PROJECTION = 2;
    public static final int ERROR_ENCODER = 3;

    public static final int EVENT_PAUSE = 1;
    public static final int EVENT_RESUME = 2;
    public static final int EVENT_COVER = 3;

    private static final String FLAG_PROJECTION_IN_USE = "MEDIA_PROJECTION_MANAGER_IN_USE";
    /**
     * setQuality's value picks the row after being clamped to 0..2.
     */
    private static final int[][] QUALITY = {{1080, 8000000}, {720, 4000000}, {480, 2000000}}; // short side, bps

    /**
     * WAITING_CONSENT lasts from the consent screen until its result, and STARTING from then until
     * the service reports. RECORDING and PAUSED both count as recording.
     */
    private enum State {IDLE, WAITING_CONSENT, STARTING, RECORDING, PAUSED}

    private static CCRecorder sInstance;
    private static boolean sNewPermissionPolicy = true;
    private static ScreenCaptureService.NotificationBuilder sNotificationBuilder;

    private IRecordCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a change made on one thread is seen by the others, including the recording
     * thread's callers.
     */
    private volatile State mState = State.IDLE;
    private Context mContext;
    private int mConsentCode;
    /**
     * Kept after consent. With the new permission policy it is reused by the next startRecord;
     * otherwise it is cleared once the projection is taken.
     */
    private Intent mConsentData;

    private int mWidth;
    private int mHeight;
    private int mBitrate;
    private int mFps = 30;
    /**
     * 1 selects the middle preset; -1, set by setWdith or setHeight, asks for the explicit width
     * and height.
     */
    private int mQuality = 1;
    private float mIFrameInterval = 1;
    private String mMoviePath;
    private boolean mRecordAudio = true;
    private boolean mPlaybackCapture;
    private RectF mRecordRect;
    private Bitmap mLut;
    private int mLutLevel;
    private boolean mDrawWaterMark;
    private boolean mDrawCCWaterMark;
    private String mExternalWaterMark;
    private final WaterMarkTexture mWaterMark = new WaterMarkTexture();
    private JSONObject mCoverSettings;
    private int mCacheRecordMode;
    private final Map<String, Integer> mProps = new HashMap<>();
    private final Map<Integer, Object[]> mParameters = new HashMap<>();
    private GameVoiceBuffer mGameVoice;

    private Service mService;
    private MediaProjection mProjection;
    private VirtualDisplay mVirtualDisplay;
    private RecordThread mThread;

    public static synchronized CCRecorder SharedCCRecorder() {
        // Below API 21 there is no MediaProjection, so callers get null here.
        if (Build.VERSION.SDK_INT < 21) {
            return null;
        }
        if (sInstance == null) {
            sInstance = new CCRecorder();
        }
        return sInstance;
    }

    /** With the policy on, one consent serves every later recording of this process. */
    public static void SetNewPermissionPolicyEnable(boolean enable) {
        sNewPermissionPolicy = enable;
    }

    public static void SetNotificationBuilder(ScreenCaptureService.NotificationBuilder builder) {
        sNotificationBuilder = builder;
    }

    public static ScreenCaptureService.NotificationBuilder GetNotificationBuilder() {
        return sNotificationBuilder;
    }

    public void SetRecordCallBack(IRecordCallback callback) {
        mCallback = callback;
    }

    public void startRecord(Activity activity) {
        // A start while starting or recording is ignored with a warning. A start while consent is
        // still pending asks again.
        if (mState != State.IDLE && mState != State.WAITING_CONSENT) {
            CCLog.w(TAG, "startRecord while " + mState);
            return;
        }
        mContext = activity.getApplicationContext();
        // Saved consent skips the consent screen.
        if (sNewPermissionPolicy && mConsentData != null) {
            startCaptureService();
            return;
        }
        mState = State.WAITING_CONSENT;
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other requests, or results that arrive when no consent is awaited, are
        // ignored.
        if (requestCode != REQUEST_MEDIA_PROJECTION || mState != State.WAITING_CONSENT) {
            return;
        }
        // A cancelled consent comes back as a non-OK code; the state returns to IDLE so that
        // startRecord can be called again.
        if (resultCode != Activity.RESULT_OK || data == null) {
            mState = State.IDLE;
            error(ERROR_PERMISSION_DENIED, "screen capture not allowed");
            return;
        }
        mContext = activity.getApplicationContext();
        mConsentCode = resultCode;
        mConsentData = data;
        startCaptureService();
    }

    private void startCaptureService() {
        mState = State.STARTING;
        Intent intent = new Intent(mContext, ScreenCaptureService.class);
        // From API 26, starting a service this way must go through startForegroundService. The
        // service then enters the foreground and calls onCaptureServiceStarted.
        if (Build.VERSION.SDK_INT >= 26) {
            mContext.startForegroundService(intent);
        } else {
            mContext.startService(intent);
        }
    }

    /** Called by ScreenCaptureService once it runs in the foreground: takes the projection and starts. */
    public void onCaptureServiceStarted(Service service) {
        // A service that reports when no start is pending is stopped instead of used.
        if (mState != State.STARTING) {
            service.stopSelf();
            return;
        }
        mService = service;
        MediaProjectionManager manager = (MediaProjectionManager) service.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mProjection = manager.getMediaProjection(mConsentCode, mConsentData);
        if (!sNewPermissionPolicy) {
            mConsentData = null;
        }
        if (mProjection == null) {
            release();
            error(ERROR_NO_PROJECTION, "no media projection");
            return;
        }
        try {
            // When the system or the user ends the projection, the recording is stopped just as
            // stopRecord would stop it.
            mProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    if (isRecording()) {
                        stopRecord();
                    }
                }
            }, mMainHandler);
            startEncoding();
        } catch (Exception e) {
            CCLog.e(TAG, "start: " + e);
            release();
            error(ERROR_ENCODER, String.valueOf(e));
            return;
        }
        mState = State.RECORDING;
        SdkMgr.getInst().setPropInt(FLAG_PROJECTION_IN_USE, 1);
        if (mCallback != null) {
            mCallback.onStart();
        }
    }

    private void startEncoding() throws Exception {
        DisplayMetrics metrics = mService.getResources().getDisplayMetrics();
        int width = mWidth;
        int height = mHeight;
        int bitrate = mBitrate;
        // The preset is used unless setWdith or setHeight cleared mQuality, and it is also used
        // when either size is not positive; a quality of -1 then clamps to row 0. Example with
        // quality 1 on a 1080x2400 screen: the scale is 720 / 1080, giving 720x1600 at 4000000
        // bps.
        if (mQuality >= 0 || width <= 0 || height <= 0) {
            int[] preset = QUALITY[Math.min(Math.max(mQuality, 0), QUALITY.length - 1)];
            float scale = (float) preset[0] / Math.min(metrics.widthPixels, metrics.heightPixels);
            width = Math.round(metrics.widthPixels * scale);
            height = Math.round(metrics.heightPixels * scale);
            bitrate = preset[1];
        }
        // Clears the low bit so that both sides are even, e.g. 1601 becomes 1600.
        width &= ~1;
        height &= ~1;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // COLOR_FormatSurface means frames come from the input surface, which the virtual display
        // draws into.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
        format.setFloat(MediaFormat.KEY_I_FRAME_INTERVAL, mIFrameInterval);
        MediaCodec video = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        video.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface surface = video.createInputSurface();
        mWaterMark.init(width, height, width, height, true);

        AudioRecord audioRecord = null;
        MediaCodec audio = null;
        int sampleRate = 44100;
        int channels = 1;
        // With a game voice, both the microphone and the encoder use the voice's rate and channel
        // count, so the two can be mixed sample for sample.
        if (mGameVoice != null) {
            sampleRate = mGameVoiceRate;
            channels = mGameVoiceChannels;
        }
        // An audio track is made when either source is on. With only the game's voice, feedAudio
        // supplies silence in place of the microphone.
        if (mRecordAudio || mGameVoice != null) {
            int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
            if (mRecordAudio) {
                // The buffer is never below 4096 bytes. A negative error code from
                // getMinBufferSize also gives 4096.
                int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT), 4096);
                if (Build.VERSION.SDK_INT < 23) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelMask,
                            AudioFormat.ENCODING_PCM_16BIT, size);
                } else {
                    AudioFormat audioFormat = new AudioFormat.Builder().setSampleRate(sampleRate)
                            .setChannelMask(channelMask).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build();
                    AudioRecord.Builder builder = new AudioRecord.Builder().setAudioFormat(audioFormat).setBufferSizeInBytes(size);
                    // Playback capture needs API 29 and the projection; it takes game and media
                    // audio from apps instead of the microphone.
                    if (mPlaybackCapture && Build.VERSION.SDK_INT >= 29) {
                        builder.setAudioPlaybackCaptureConfig(new AudioPlaybackCaptureConfiguration.Builder(mProjection)
                                .addMatchingUsage(android.media.AudioAttributes.USAGE_GAME)
                                .addMatchingUsage(android.media.AudioAttributes.USAGE_MEDIA).build());
                    } else {
                        builder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    }
                    audioRecord = builder.build();
                }
            }
            MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            audio = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            audio.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        }
        // AUTO_MIRROR mirrors the default display into the encoder's input surface at the screen's
        // density.
        mVirtualDisplay = mProjection.createVirtualDisplay("CCRecorder", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        CCLog.d(TAG, "recording " + width + "x" + height + " " + bitrate + "bps " + mFps + "fps to " + mMoviePath
                + " audio " + (audio != null) + " watermark " + mDrawWaterMark + "/" + mDrawCCWaterMark
                + " rect " + mRecordRect + " lut " + (mLut != null) + " " + mLutLevel + " cache mode " + mCacheRecordMode);
        mThread = new RecordThread(new MediaMuxer(mMoviePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4),
                video, audio, audioRecord, sampleRate * channels * 2);
        mThread.start();
    }

    public int stopRecord() {
        // Returns -1 when nothing is recording and 0 once stopped.
        if (!isRecording()) {
            return -1;
        }
        release();
        mState = State.IDLE;
        // The cover is taken from the movie file after release, and only when
        // configRecorderSettings gave a cover_image; its result is reported as EVENT_COVER.
        if (mCoverSettings != null) {
            JSONObject cover = new JSONObject();
            try {
                cover.put("video_path", mMoviePath);
                cover.put("image_path", mCoverSettings.optString("path"));
                cover.put("scale", mCoverSettings.optDouble("scale", 1));
                cover.put("mode", mCoverSettings.optInt("mode"));
                boolean done = new TrimVideo().getCover(cover);
                event(EVENT_COVER, new JSONObject().put("cover_image", cover.optString("image_path")).put("result", done));
            } catch (Exception e) {
                CCLog.e(TAG, "cover: " + e);
            }
        }
        if (mCallback != null) {
            mCallback.onStop();
        }
        return 0;
    }

    private void release() {
        if (mThread != null) {
            // Stopped first, so the encoders are drained and the muxer is finished before the
            // display, projection and service are released.
            mThread.finish();
            mThread = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }
        if (mService != null) {
            mService.stopForeground(true);
            mService.stopSelf();
            mService = null;
        }
        // Also reached from failed starts, so each of those error paths leaves the recorder IDLE.
        mState = State.IDLE;
    }

    /** Paused time is cut out of the movie. */
    public int pauseRecord(boolean pause) {
        if (!isRecording()) {
            return -1;
        }
        // Asking for the state already in force returns 0 and sends no event.
        if (pause == (mState == State.PAUSED)) {
            return 0;
        }
        mState = pause ? State.PAUSED : State.RECORDING;
        if (mThread != null) {
            mThread.setPaused(pause);
        }
        event(pause ? EVENT_PAUSE : EVENT_RESUME, new JSONObject());
        return 0;
    }

    public boolean isRecording() {
        return mState == State.RECORDING || mState == State.PAUSED;
    }

    private void error(int code, String info) {
        if (mCallback != null) {
            mCallback.onError(code, info);
        }
    }

    private void event(int type, JSONObject event) {
        try {
            // Adds the type under "event" so the JSON alone tells which event it is.
            event.put("event", type);
        } catch (Exception ignored) {
        }
        if (mCallback != null) {
            mCallback.onEvent(type, event);
        }
    }

    public void enableRecordAudio(boolean enable) {
        mRecordAudio = enable;
    }

    public void enableAudioPlaybackCapture(boolean enable) {
        mPlaybackCapture = enable;
    }

    /**
     * Format saved by initGameVoice and used for the audio track of each later recording.
     */
    private int mGameVoiceRate;
    private int mGameVoiceChannels;

    /** 0 when the game's voice format is taken; it is then mixed into the next recordings. */
    public int initGameVoice(int sampleRate, int channels, int bitsPerSample, int optionalSize, int pollRateMs) {
        GameVoiceBuffer buffer = new GameVoiceBuffer();
        int ret = buffer.init(sampleRate, channels, bitsPerSample, optionalSize, pollRateMs);
        // Only a format the buffer accepts replaces the earlier one; on failure any previous voice
        // buffer stays in place.
        if (ret == 0) {
            mGameVoiceRate = sampleRate;
            mGameVoiceChannels = channels;
            mGameVoice = buffer;
        }
        return ret;
    }

    public void enableDebugVoice(boolean enable, String pushPath, String pollPath) {
        if (mGameVoice != null) {
            mGameVoice.enableDebug(enable, pushPath, pollPath);
        }
    }

    public int pushGameVoiceData(byte[] data, int size) {
        GameVoiceBuffer buffer = mGameVoice;
        // Returns -1 when no game voice is set up. The size is capped at the array length so that
        // a larger size cannot read past it.
        return buffer == null ? -1 : buffer.pushGameVoiceBufferData(data, Math.min(size, data.length));
    }

    public void unInitGameVoice() {
        if (mGameVoice != null) {
            mGameVoice.release();
            mGameVoice = null;
        }
    }

    public void setParameter(int id, Object[] args) {
        CCLog.d(TAG, "setParameter " + id + " " + Arrays.toString(args));
        // Stored by id; a later call with the same id replaces the earlier arguments.
        mParameters.put(id, args);
    }

    public void setPropInt(String name, int value) {
        CCLog.d(TAG, "setPropInt " + name + "=" + value);
        mProps.put(name, value);
    }

    /** {"cover_image":{"path","scale","mode"},"cache_record_mode":N} */
    public void configRecorderSettings(String json) {
        try {
            JSONObject settings = new JSONObject(json);
            mCoverSettings = settings.optJSONObject("cover_image");
            mCacheRecordMode = settings.optInt("cache_record_mode");
        } catch (Exception e) {
            CCLog.e(TAG, "configRecorderSettings: " + e);
        }
    }

    /** A size (with setHeight, setBitrate, setFps) stands in for the quality until setQuality. */
    public void setWdith(int width) {
        mWidth = width;
        mQuality = -1;
    }

    public void setHeight(int height) {
        mHeight = height;
        mQuality = -1;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    /** 0 high, 1 middle, 2 low: the size from the screen's shape, and the bitrate. */
    public void setQuality(int quality) {
        mQuality = quality;
    }

    public void SetRecordRect(RectF rect) {
        mRecordRect = rect;
    }

    public void setLut(Bitmap lut, int level) {
        mLut = lut;
        mLutLevel = level;
    }

    public void setIFrameInterval(float seconds) {
        mIFrameInterval = seconds;
    }

    public void setMoviePath(String path) {
        mMoviePath = path;
    }

    public void setExternalWaterMarkBitmap(Bitmap bitmap, int width) {
        // Without a position the mark goes at the right-bottom base with offsets of -1.
        setExternalWaterMarkBitmap(bitmap, width, -1, -1, WaterMarkInfo.LOCATION_BASE.RIGHT_BOTTOM.ordinal());
    }

    public void setExternalWaterMarkBitmap(Bitmap bitmap, int width, int x, int y, int locationBase) {
        // A null bitmap removes the external watermark.
        if (bitmap == null) {
            mWaterMark.release();
            mWaterMark.setExternalWaterMark(false);
            return;
        }
        WaterMarkInfo.LOCATION_BASE[] bases = WaterMarkInfo.LOCATION_BASE.values();
        mWaterMark.setExternalWaterMark(true);
        // An out-of-range locationBase is clamped: a negative value becomes the first base, and a
        // value too large becomes the last.
        mWaterMark.setBitmap(bitmap, width, x, y, bases[Math.min(Math.max(locationBase, 0), bases.length - 1)]);
    }

    public void setExternalWaterMark(String json) {
        mExternalWaterMark = json;
    }

    public void enabeDrawWaterMark(boolean enable) {
        mDrawWaterMark = enable;
    }

    public void enableDrawCCWaterMark(boolean enable) {
        mDrawCCWaterMark = enable;
    }

    public void enableLog(boolean enable, String path) {
        // A null path turns file logging off.
        CCLog.setLogPath(enable ? path : null);
    }

    /** Feeds the audio encoder and moves both encoders' output into the muxer. */
    private class RecordThread extends Thread {
        private final MediaMuxer mMuxer;
        private final MediaCodec mVideo;
        private final MediaCodec mAudio;
        private final AudioRecord mAudioRecord;
        private final int mBytesPerSecond;
        private final MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
        /**
         * Stays -1 until the codec reports its output format and the track is added.
         */
        private int mVideoTrack = -1;
        private int mAudioTrack = -1;
        /**
         * True once the muxer has started; MediaMuxer needs every track added before start and
         * accepts samples only after it.
         */
        private boolean mMuxing;
        private volatile boolean mStop;
        private volatile boolean mPaused;
        private long mPauseStartUs;
        /**
         * Total paused time, subtracted from each video sample's timestamp so that paused spans
         * leave no gap.
         */
        private long mPausedUs;
        private long mAudioBytes;
        private long mAudioStartUs;

        RecordThread(MediaMuxer muxer, MediaCodec video, MediaCodec audio, AudioRecord audioRecord, int bytesPerSecond) {
            super("CCRecorder");
            mMuxer = muxer;
            mVideo = video;
            mAudio = audio;
            mAudioRecord = audioRecord;
            mBytesPerSecond = bytesPerSecond;
        }

        /**
         * Synchronized with the timestamp change in drain, so a sample never sees a half-updated
         * total. Example: pausing at 5 s and resuming at 8 s adds 3000000 us.
         */
        synchronized void setPaused(boolean pause) {
            long now = System.nanoTime() / 1000;
            if (pause) {
                mPauseStartUs = now;
            } else {
                mPausedUs += now - mPauseStartUs;
            }
            mPaused = pause;
        }

        void finish() {
            mStop = true;
            try {
                // Waits at most three seconds for the final drain; after that the caller goes on
                // while the thread may still be finishing the file.
                join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            try {
                mVideo.start();
                if (mAudio != null) {
                    mAudio.start();
                }
                if (mAudioRecord != null) {
                    mAudioRecord.startRecording();
                }
                // Audio timestamps count from this moment by the number of bytes fed, not by the
                // clock.
                mAudioStartUs = System.nanoTime() / 1000;
                byte[] pcm = new byte[2048];
                while (!mStop) {
                    if (mAudio != null) {
                        feedAudio(pcm, false);
                    } else {
                        // Without audio the loop would spin, so the short sleep paces video
                        // draining.
                        Thread.sleep(10);
                    }
                    drain(mVideo, true);
                    if (mAudio != null) {
                        drain(mAudio, false);
                    }
                }
                // After the stop flag, video end of stream is signalled and a last audio block
                // carries its end flag. Both are then drained to their end, so the file gets every
                // remaining sample.
                mVideo.signalEndOfInputStream();
                if (mAudio != null) {
                    feedAudio(pcm, true);
                }
                drain(mVideo, true);
                if (mAudio != null) {
                    drain(mAudio, false);
                }
            } catch (Exception e) {
                CCLog.e(TAG, "recording: " + e);
            } finally {
                if (mAudioRecord != null) {
                    mAudioRecord.release();
                }
                mVideo.release();
                if (mAudio != null) {
                    mAudio.release();
                }
                if (mMuxing) {
                    mMuxer.stop();
                }
                mMuxer.release();
            }
        }

        /** One block of the microphone (or silence), with the game's voice added when it has one. */
        private void feedAudio(byte[] pcm, boolean end) throws InterruptedException {
            int read;
            if (mAudioRecord != null) {
                // read returns a negative error code on failure, which is taken as zero bytes.
                read = Math.max(mAudioRecord.read(pcm, 0, pcm.length), 0);
            } else {
                Arrays.fill(pcm, (byte) 0);
                read = pcm.length;
                // Without a microphone, the silence block is paced by the game voice's poll rate,
                // or by 10 ms.
                Thread.sleep(mGameVoice != null ? mGameVoice.getGameVoicePollRateMs() : 10);
            }
            GameVoiceBuffer voice = mGameVoice;
            if (voice != null && voice.canReadData()) {
                byte[] game = voice.getGameVoiceBufferData();
                mix(pcm, game, Math.min(game.length, pcm.length));
                // The block is at least as long as the game voice data placed in it.
                read = Math.max(read, Math.min(game.length, pcm.length));
            }
            // While paused, audio is still read but dropped and no bytes are counted, so the audio
            // timeline skips the pause. The end-of-stream block is queued even when paused.
            if (mPaused && !end) {
                return;
            }
            // Waits up to 10 ms for a free input buffer; if none is free, this block is dropped.
            int index = mAudio.dequeueInputBuffer(10000);
            if (index < 0) {
                return;
            }
            ByteBuffer input = mAudio.getInputBuffer(index);
            input.clear();
            int size = Math.min(read, input.remaining());
            input.put(pcm, 0, size);
            // Example: after 2048 bytes at 88200 bytes per second, the next block is stamped 23219
            // us after the start.
            long ptsUs = mAudioStartUs + mAudioBytes * 1000000L / mBytesPerSecond;
            mAudioBytes += size;
            mAudio.queueInputBuffer(index, 0, size, ptsUs, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        }

        private void drain(MediaCodec codec, boolean isVideo) {
            while (true) {
                // A zero timeout returns at once, and the negative try-again code ends the loop.
                int index = codec.dequeueOutputBuffer(mInfo, 0);
                // Each encoder reports its output format before its data, and that is when its
                // track is added.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    if (isVideo) {
                        mVideoTrack = mMuxer.addTrack(codec.getOutputFormat());
                    } else {
                        mAudioTrack = mMuxer.addTrack(codec.getOutputFormat());
                    }
                    // Starts once the video track exists, and the audio track too when there is an
                    // audio encoder.
                    if (!mMuxing && mVideoTrack >= 0 && (mAudio == null || mAudioTrack >= 0)) {
                        mMuxer.start();
                        mMuxing = true;
                    }
                    continue;
                }
                if (index < 0) {
                    return;
                }
                ByteBuffer output = codec.getOutputBuffer(index);
                boolean config = (mInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec-config buffers are left out because addTrack already got them from the
                // format. Empty buffers, output produced before the muxer starts, and video
                // produced while paused are dropped, but all of them are still released.
                if (mMuxing && !config && mInfo.size > 0 && !(isVideo && mPaused)) {
                    synchronized (this) {
                        if (isVideo) {
                            mInfo.presentationTimeUs -= mPausedUs;
                        }
                    }
                    // Limits the buffer to this sample's bytes.
                    output.position(mInfo.offset).limit(mInfo.offset + mInfo.size);
                    mMuxer.writeSampleData(isVideo ? mVideoTrack : mAudioTrack, output, mInfo);
                }
                codec.releaseOutputBuffer(index, false);
                // End of stream ends the drain; the final drains after the loop rely on this to
                // stop.
                if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** Adds 16-bit little-endian samples, clipped. */
    static void mix(byte[] into, byte[] add, int length) {
        // Steps one 16-bit sample at a time; an odd trailing byte is left as it is.
        for (int i = 0; i + 1 < length; i += 2) {
            int a = (short) ((into[i] & 0xff) | (into[i + 1] << 8));
            int b = (short) ((add[i] & 0xff) | (add[i + 1] << 8));
            // Clipped to the short range: 30000 plus 10000 gives 32767 instead of wrapping to a
            // negative value.
            int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a + b));
            into[i] = (byte) sum;
            into[i + 1] = (byte) (sum >> 8);
        }
    }
}
