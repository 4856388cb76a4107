package com.netease.cc.screen_record.codec;

/** A fixed-size byte FIFO that wraps around; the caller locks it. */
public class RingBuffer {
    private final byte[] mBuffer;
    /**
     * mReadPos is the oldest byte and mSize counts the bytes held, so the write position is
     * derived, and full and empty are told apart by mSize alone.
     */
    private int mReadPos;
    private int mSize;

    public RingBuffer(int capacity) {
        mBuffer = new byte[capacity];
    }

    public int CanReadSize() {
        return mSize;
    }

    /** Writes length bytes, or nothing and false when they don't fit. */
    public boolean WriteBuffer(byte[] data, int length) {
        if (length < 0 || length > data.length || length > mBuffer.length - mSize) {
            return false;
        }
        // Example: capacity 8, mReadPos 6, mSize 3 gives writePos 1.
        int writePos = (mReadPos + mSize) % mBuffer.length;
        int first = Math.min(length, mBuffer.length - writePos);
        System.arraycopy(data, 0, mBuffer, writePos, first);
        // This copies the part that wraps to the front; it copies nothing when the data fits
        // before the end.
        System.arraycopy(data, first, mBuffer, 0, length - first);
        mSize += length;
        return true;
    }

    /**
     * Fills out from the buffer; with fillSilence a short buffer gives what it has and zeros after
     * it, else nothing is read unless out can be filled. Returns the bytes read.
     */
    public int ReadBuffer(byte[] out, boolean fillSilence) {
        if (mSize < out.length && !fillSilence) {
            return 0;
        }
        int length = Math.min(out.length, mSize);
        int first = Math.min(length, mBuffer.length - mReadPos);
        System.arraycopy(mBuffer, mReadPos, out, 0, first);
        System.arraycopy(mBuffer, 0, out, first, length - first);
        // Zeros after the bytes read stand in as silence on a short read; on a full read this
        // fills nothing.
        java.util.Arrays.fill(out, length, out.length, (byte) 0);
        mReadPos = (mReadPos + length) % mBuffer.length;
        mSize -= length;
        return length;
    }

    public void clear() {
        mReadPos = 0;
        mSize = 0;
    }
}
