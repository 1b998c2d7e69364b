// Stand-in for the Taobao downloader SDK (com.taobao.downloader): one network connection of a
// download (see Switcher.getConnection for the HttpURLConnection one).
package com.taobao.downloader.download.protocol;

import java.io.IOException;
import java.net.URL;

public interface DLConnection {
    void openConnection(URL url, DLConfig config) throws IOException;

    void connect() throws IOException;

    int getStatusCode() throws Exception;

    DLInputStream getInputStream() throws IOException;

    void disConnect();
}
