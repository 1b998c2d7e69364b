// Stand-in for the UC web view SDK's DownloadListener (com.uc.webview.export); the stand-in
// WebView hands the system core's download requests on to it.
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
