// Stand-in for the Phenix image loader SDK (com.taobao.phenix): the raw bytes of an image, as a stream or an array.
package com.taobao.phenix.entity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResponseData {
    public final InputStream inputStream;
    public final byte[] bytes;
    public final int offset;
    public final int length;

    public ResponseData(InputStream inputStream, int length) {
        this.inputStream = inputStream;
        this.bytes = null;
        this.offset = 0;
        this.length = length;
    }

    public ResponseData(byte[] bytes, int offset, int length) {
        this.inputStream = null;
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /** Reads the whole content into an array (the stream is read to its end and closed). */
    public byte[] readAll() throws IOException {
        if (bytes != null) {
            byte[] out = new byte[length];
            System.arraycopy(bytes, offset, out, 0, length);
            return out;
        }
        if (inputStream == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream(Math.max(length, 1024));
            byte[] buf = new byte[8192];
            int n;
            while ((n = inputStream.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return os.toByteArray();
        } finally {
            release();
        }
    }

    public void release() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
