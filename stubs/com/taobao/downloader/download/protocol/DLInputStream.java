// Stand-in for the Taobao downloader SDK (com.taobao.downloader): the body stream of a download
// connection.
package com.taobao.downloader.download.protocol;

import java.io.IOException;
import java.io.InputStream;

public class DLInputStream {
    private final InputStream mInput;

    public DLInputStream(InputStream input) {
        mInput = input;
    }

    /** Reads into buffer; the count read, or -1 at the end. */
    public int read(byte[] buffer) throws IOException {
        return mInput.read(buffer);
    }

    public void close() throws IOException {
        mInput.close();
    }
}
