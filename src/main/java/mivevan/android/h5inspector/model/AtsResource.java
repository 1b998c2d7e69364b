package mivevan.android.h5inspector.model;

import java.util.Locale;
import java.util.Map;

/**
 * One resource a page loaded, as the inspector shows it: timing, size, status, headers and
 * whether a local cache served it (zcacheState 1).
 */
public class AtsResource {
    public String url;
    public boolean isHTML;
    public long loadingStartTime;
    public long loadingEndTime;
    public long dataSize;
    public int statusCode;
    public Map<String, String> requestHeader;
    public Map<String, String> responseHeader;
    public int zcacheState;
    public String zcacheInfo;

    /** Served by a local cache rather than the network. */
    public boolean isSuccess() {
        // Only state 1 counts; any other value counts as not served by the cache.
        return zcacheState == 1;
    }

    public long loadTime() {
        // An end time not after the start, such as 0 while still loading, gives 0 instead of a
        // negative time.
        return loadingEndTime > loadingStartTime ? loadingEndTime - loadingStartTime : 0;
    }

    public String getFormatDataSize() {
        // Sizes from 1024 bytes show in KB; for example, 1536 gives "1.5KB". Locale.US keeps the
        // dot as the decimal mark.
        if (dataSize < 1024) {
            return dataSize + "B";
        }
        if (dataSize < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", dataSize / 1024f);
        }
        return String.format(Locale.US, "%.1fMB", dataSize / (1024f * 1024f));
    }

    @Override
    public String toString() {
        return "url: " + url
                + "\nstatusCode: " + statusCode
                + "\nloadTime: " + loadTime() + "ms"
                + "\ndataSize: " + getFormatDataSize()
                + "\ncache: " + zcacheState + (zcacheInfo == null ? "" : " " + zcacheInfo)
                + "\nrequestHeader: " + requestHeader
                + "\nresponseHeader: " + responseHeader;
    }
}
