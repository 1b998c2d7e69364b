// Stand-in for the Taobao downloader SDK (com.taobao.downloader): its switches, here the read
// buffer size and the connection kind (plain HttpURLConnection).
package com.taobao.downloader.util;

import com.taobao.downloader.download.protocol.DLConfig;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.request.Item;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Switcher {
    private static final int READ_BUFFER_SIZE = 8 * 1024;

    public static int getDLReadBufferSize() {
        return READ_BUFFER_SIZE;
    }

    /** A new connection for the item; opened by openConnection. */
    public static DLConnection getConnection(Item item, DLConfig config) {
        return new DLConnection() {
            private HttpURLConnection mConnection;

            @Override
            public void openConnection(URL url, DLConfig dlConfig) throws IOException {
                mConnection = (HttpURLConnection) url.openConnection();
                mConnection.setConnectTimeout(dlConfig.connectTimeout);
                mConnection.setReadTimeout(dlConfig.readTimeout);
            }

            @Override
            public void connect() throws IOException {
                mConnection.connect();
            }

            @Override
            public int getStatusCode() throws Exception {
                return mConnection.getResponseCode();
            }

            @Override
            public DLInputStream getInputStream() throws IOException {
                return new DLInputStream(mConnection.getInputStream());
            }

            @Override
            public void disConnect() {
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            }
        };
    }
}
