package mivevan.android.mtop.prefetch;

import java.io.Serializable;

/**
 * A prefetched answer as it is kept in the file cache: the response and when it was fetched.
 */
public class FileCacheItem implements Serializable {
    /**
     * This is kept fixed so that items already written to the cache still read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This must itself be serializable, or writing the item fails.
     */
    private Object response;
    private long timestamp;

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
