// Stand-in for the Phenix image loader SDK (com.taobao.phenix): hands out byte buffers and takes them back for reuse.
package com.taobao.phenix.bytes;

import java.util.ArrayList;
import java.util.List;

public class BytesPool {
    private final int maxSize;
    private final List<byte[]> free = new ArrayList<>();
    private int pooled;

    public BytesPool(int maxSize) {
        this.maxSize = maxSize;
    }

    /** A buffer of at least the given length: a released one when one fits, else a new one. */
    public synchronized byte[] offer(int length) {
        for (int i = 0; i < free.size(); i++) {
            byte[] b = free.get(i);
            if (b.length >= length) {
                free.remove(i);
                pooled -= b.length;
                return b;
            }
        }
        return new byte[length];
    }

    public synchronized void release(byte[] bytes) {
        if (bytes != null && pooled + bytes.length <= maxSize) {
            free.add(bytes);
            pooled += bytes.length;
        }
    }
}
