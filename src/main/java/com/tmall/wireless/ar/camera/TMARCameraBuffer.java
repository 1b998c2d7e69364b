/*
 * A fixed pool of equally sized byte arrays used as camera callback buffers. obtain takes the next
 * free array or returns null when none is left, recycle returns an array, and reset marks every
 * array free again.
 */
package com.tmall.wireless.ar.camera;

import java.util.LinkedList;

public class TMARCameraBuffer {
    private byte[][] mBuffers; // 所有待复用的内存缓冲区
    private LinkedList<byte[]> mAvailableBuffers; // 可用内存缓冲区

    public TMARCameraBuffer(int size, int num) {
        mBuffers = new byte[num][size];
        for (int i = 0; i < num; i++)
            mBuffers[i] = new byte[size];

        mAvailableBuffers = new LinkedList<>();

        reset();
    }

    public byte[] obtain() {
        if (mAvailableBuffers.isEmpty())
            return null;
        return mAvailableBuffers.removeFirst();
    }

    /**
     * There is no duplicate check, so recycling the same array twice queues it twice.
     */
    public void recycle(byte[] buffer) {
        mAvailableBuffers.add(buffer);
    }

    public void reset() {
        mAvailableBuffers.clear();
        for (byte[] buffer: mBuffers) {
            mAvailableBuffers.add(buffer);
        }
    }
}
