// Stand-in for the Phenix image loader SDK (com.taobao.phenix): handle of one fetch, used to cancel it.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private volatile String url;
    private volatile boolean done;
    private volatile boolean cancelled;

    public PhenixTicket(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean theSame(String url) {
        return this.url != null && this.url.equals(url);
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Cancels the fetch unless it has finished; returns whether it was cancelled. */
    public boolean cancel() {
        if (done) {
            return false;
        }
        cancelled = true;
        done = true;
        return true;
    }
}
