/*
 * Wraps an existing PackageDownloadListener, copying its fields into this instance and forwarding
 * getUrl and onDownloadFinish to it, so the wrapped listener does the md5 check, unzip and
 * callbacks.
 */
package mivevan.android.fcache.download;

import mivevan.android.fcache.log.FLog;

public class LazyDownloadListener extends PackageDownloadListener {

    private PackageDownloadListener listener;

    public LazyDownloadListener(PackageDownloadListener listener) {
        // Copying the fields gives the inherited getPriority and onDownloadError the same values
        // as the wrapped listener.
        super(listener.masterV, listener.name, listener.fromVersion, listener.version, listener.wifi,
                listener.priority, listener.md5, listener.type);
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        return listener.getUrl();
    }

    @Override
    public void onDownloadFinish(final String url, String path) {
        FLog.d("onLazyDownloadFinish", " url: " + url);
        listener.onDownloadFinish(url, path);
    }

}
