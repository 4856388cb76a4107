/*
 * Buffers 16-bit PCM audio pushed by a producer in a ring buffer and hands it to a consumer in
 * fixed 2048-byte chunks. init must run first: it checks the format, allocates the single output
 * array and sizes the ring buffer. Push, read, clear and release then share that ring buffer under
 * this object's monitor. canReadData tells a poller whether a full chunk is waiting, and
 * getGameVoicePollRateMs reports a poll interval derived from the byte rate unless one was given.
 * Optional debug streams copy pushed and pulled bytes to files.
 */
package com.netease.cc.screen_record.codec;

import com.netease.cc.screen_record.codec.log.CCLog;

import java.io.FileOutputStream;
import java.io.IOException;

public class GameVoiceBuffer {
	private static final String TAG = "GameVoiceBuffer";

	/**
	 * Every read fills exactly this many bytes, and canReadData needs at least this many buffered
	 * before reporting true.
	 */
	private static final int mOutputBufferSize = 2048;

	private int mAudioSampleRate;

	private RingBuffer ringBuffer_;

	private byte[] outBytes;

	private int mOutputSamepleBytes;

	private FileOutputStream debug_fo_push = null;
	private FileOutputStream debug_fo_pull = null;

	private boolean enable_debug_ = false;

	private int mGameVoicePollRate = 0;

	/**
	 * Returns 0 on success, or -1, -2 or -3 for a rejected sample rate, channel count or sample
	 * width; all checks run before any field is assigned, so a failed call leaves the previous
	 * state intact.
	 */
	public int init(int sampleRate, int channelCount, int bitsPerSample, int optionalAudioBufferSize, int optionalAudioPollRateMs) {
		if(sampleRate == 8000 || sampleRate == 16000 || sampleRate == 32000 || sampleRate == 44100 || sampleRate == 48000) {

		} else {
			CCLog.e(TAG, "==============invalid sampleRate======" + sampleRate);
			return -1;
		}
		if(channelCount != 1 && channelCount != 2) {
			CCLog.e(TAG, "==============invalid channels========");
			return -2;
		}
		if(bitsPerSample != 16) {
			CCLog.e(TAG, "==============only 16 bits per sample support=========");
			return -3;
		}

		mAudioSampleRate = sampleRate;
		// output buffer size is fixed
		mOutputSamepleBytes = mOutputBufferSize;
		outBytes = new byte [mOutputSamepleBytes];

		// Default poll interval is the fixed output size divided by the byte rate, using integer
		// division, e.g. 2048 * 1000 / (48000 * 2 * 2) = 10 ms.
		mGameVoicePollRate = optionalAudioPollRateMs > 0 ? optionalAudioPollRateMs : (mOutputSamepleBytes * 1000 / (sampleRate * channelCount * (bitsPerSample / 8)));
		CCLog.d(TAG, "[gvoice] optionalAudioPollRateMs-" + optionalAudioPollRateMs + " mGameVoicePollRate-" + mGameVoicePollRate + " optionalSize-" + optionalAudioBufferSize);

		// Two seconds of audio at the given format, e.g. 48000 * 2 * 2 * 2 = 384000 bytes; a
		// larger optionalAudioBufferSize replaces it, while a smaller, zero or negative one is
		// ignored.
		final int MIN_BUFFER_SIZE = sampleRate * channelCount * (bitsPerSample / 8) * 2; // 2 seconds
		ringBuffer_ = new RingBuffer(optionalAudioBufferSize > MIN_BUFFER_SIZE ? optionalAudioBufferSize : MIN_BUFFER_SIZE);
		return 0;
	}

	/**
	 * Must follow init because it logs the ring buffer size; any exception, including a path that
	 * cannot be opened, is caught and leaves debugging off. Passing false changes nothing.
	 */
	public void enableDebug(boolean enable, String debug_path_push, String debug_path_pull) {
		if (enable) {
			try {
				CCLog.d(TAG, "【gvoice】enableDebug " + ringBuffer_.CanReadSize());
				debug_fo_push = new FileOutputStream(debug_path_push);
				debug_fo_pull = new FileOutputStream(debug_path_pull);
				enable_debug_ = true;
			} catch (Exception e) {
				e.printStackTrace();
				enable_debug_ = false;
			}
		}
	}

	public void release() {
		synchronized (this) {
			CCLog.d(TAG, "【gvoice】release. ring buffer size " + (ringBuffer_ != null ? ringBuffer_.CanReadSize() : -1));
			// canReadData and clearData test for null, so they can still be called after this.
			ringBuffer_ = null;
		}
		if (enable_debug_) {
			try {
				if (debug_fo_pull != null) {
					debug_fo_pull.close();
					debug_fo_pull = null;
				}
				if (debug_fo_push != null) {
					debug_fo_push.close();
					debug_fo_push = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean canReadData() {
		synchronized (this) {
			int ringBufferCanRead = ringBuffer_ != null ? ringBuffer_.CanReadSize() : 0;
			int outputBytes = mOutputBufferSize;
			// A partial chunk reports false, so a poller waits until a whole 2048-byte chunk is
			// available.
			if (ringBufferCanRead >= outputBytes) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void clearData() {
		synchronized (this) {
			CCLog.d(TAG, "[gvoice] clearData");

			if (ringBuffer_ != null) {
				ringBuffer_.clear();
				CCLog.d(TAG, "[gvoice] ringBuffer_ clear");
			}
		}
	}

	public int pushGameVoiceBufferData(byte[] audioData, int length) {
		synchronized (this) {
			int ret = 0;
			CCLog.d(TAG, "[gvoice] ringBuffer_ pushGameVoiceBufferData "+length+" begin. current size " + ringBuffer_.CanReadSize());
			// When the write reports failure, -1 is returned so the caller can push again later;
			// the debug file still receives the data either way.
			boolean bSuccess = ringBuffer_.WriteBuffer(audioData, length);
			if (!bSuccess) {
				CCLog.w(TAG, "[gvoice] game voice buffer is NOT enough. Please wait and try pushing data again.");
				ret = -1;
			}
			CCLog.d(TAG, "[gvoice] ringBuffer_ pushGameVoiceBufferData "+length+" end. current size " + ringBuffer_.CanReadSize());

			if (enable_debug_ && debug_fo_push != null) {
				try {
					debug_fo_push.write(audioData, 0, length);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}
	}

	public byte[] getGameVoiceBufferData() {
		synchronized (this) {
			// Fills the shared outBytes, and the same array is returned on every call, so its
			// contents are overwritten by the next read.
			ringBuffer_.ReadBuffer(outBytes, true);
			CCLog.d(TAG, "[gvoice] ringBuffer_ getGameVoiceBufferData "+outBytes.length+" begin. current size " + ringBuffer_.CanReadSize());

			if (enable_debug_ && debug_fo_pull != null) {
				try {
					debug_fo_pull.write(outBytes, 0, outBytes.length);
					CCLog.d(TAG, "[gvoice] ringBuffer_ getGameVoiceBufferData "+outBytes.length+" end. current size " + ringBuffer_.CanReadSize());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return outBytes;
		}
	}

	/**
	 * Replaces the interval chosen in init; unlike the buffer methods it takes no lock.
	 */
	public void setGameVoicePollRate(int pollRateMs) {
		mGameVoicePollRate = pollRateMs;
		CCLog.d(TAG, "[gvoice] set poll rate " + mGameVoicePollRate);
	}

	public int getGameVoicePollRateMs() {
		return mGameVoicePollRate;
	}
}
