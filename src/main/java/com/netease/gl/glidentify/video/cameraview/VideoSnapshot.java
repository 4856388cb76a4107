/*
 * The first write starts the encoder and the muxer and fixes the time base. Each write converts
 * the frame to NV12, queues it with a time relative to the first frame, and drains any ready
 * output. The muxer starts only when the encoder reports its output format, which is also when the
 * track is added. finish queues end-of-stream, drains until the flag arrives, then releases.
 */
package com.netease.gl.glidentify.video.cameraview;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A video snapshot: NV21 preview frames encoded as H.264 into an MP4 file. Used on one thread.
 */
class VideoSnapshot {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    private final File file;
    private final Size size;
    private final int bitRate;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private long firstFrameMs = -1;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    VideoSnapshot(File file, Size size, int bitRate) {
        this.file = file;
        this.size = size;
        // With no bit rate given, the rate is width × height × 4; e.g. 1280x720 gives 3,686,400.
        this.bitRate = bitRate > 0 ? bitRate : size.getWidth() * size.getHeight() * 4;
    }

    File getFile() {
        return file;
    }

    private void start() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, size.getWidth(), size.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        file.getParentFile().mkdirs();
        muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /** Encodes one NV21 frame taken at timeMs. */
    void write(byte[] nv21, long timeMs) throws IOException {
        if (codec == null) {
            start();
            // The first frame's time becomes zero for every later presentation time.
            firstFrameMs = timeMs;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            byte[] nv12 = toNv12(nv21);
            // The copy is capped at the buffer's room, so a frame larger than the buffer is cut
            // rather than overflowing it.
            int length = Math.min(nv12.length, input.remaining());
            input.put(nv12, 0, length);
            // Presentation time is in microseconds: a frame 40 ms after the first goes in at
            // 40000. If no input buffer frees within 10 ms, the frame is dropped.
            codec.queueInputBuffer(index, 0, length, (timeMs - firstFrameMs) * 1000, 0);
        }
        drain(false);
    }

    /** Ends the stream and closes the file; with no frame written there is no video. */
    void finish() throws IOException {
        if (codec == null) {
            throw new IOException("no frame was recorded");
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        drain(true);
        release();
    }

    private void drain(boolean toEnd) {
        // The loop is bounded at 100 polls of up to 10 ms each. On a plain write, the first empty
        // poll ends it.
        for (int tries = 0; tries < 100; tries++) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // The format-changed signal comes before any real output. Only then can the track be
            // added and the muxer started, because MediaMuxer needs its tracks before start.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec config buffers are skipped because the track's format already carries
                // them. Samples that arrive before the track exists are dropped.
                if (!config && info.size > 0 && track >= 0) {
                    muxer.writeSampleData(track, output, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else if (!toEnd) {
                return;
            }
        }
    }

    void release() {
        try {
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            // stop is called only once a track was added and the muxer started. Runtime errors
            // from stopping are swallowed, so both references are still cleared.
            if (muxer != null && track >= 0) {
                muxer.stop();
            }
            if (muxer != null) {
                muxer.release();
            }
        } catch (RuntimeException e) {
            // already stopped
        }
        codec = null;
        muxer = null;
    }

    /** NV21 (Y, then V/U pairs) to NV12 (Y, then U/V pairs), the encoder's semi-planar input. */
    private static byte[] toNv12(byte[] nv21) {
        byte[] nv12 = nv21.clone();
        // Y takes two thirds of an NV21 frame: a 640x480 frame is 460800 bytes, and its chroma
        // starts at 307200.
        int ySize = nv21.length * 2 / 3;
        for (int i = ySize; i + 1 < nv21.length; i += 2) {
            nv12[i] = nv21[i + 1];
            nv12[i + 1] = nv21[i];
        }
        return nv12;
    }
}
