/*
 * Holds one popup's timing record: context flags (spm, ssr, urcHit, mode, cold start) and
 * millisecond stamps for stages from page enter to page leave. pageEnter takes a value from the
 * caller. Every other stage is stamped by a no-argument method that stores
 * System.currentTimeMillis(). A stage never stamped reads 0, and durations come from subtracting
 * two getters, for example getMtopComplete() minus getSendMtop().
 */
package mivevan.android.poplayer.performance;

import android.text.TextUtils;

public class PoplayerPerformance {
    private String spm;
    private boolean isSsr;
    private boolean urcHit;
    private String mode;
    private boolean coldStart;

    /**
     * Zero until set. Unlike the other stages it is supplied by the caller, so its clock must
     * match System.currentTimeMillis() for differences to mean anything.
     */
    private long pageEnter;
    private long sendMtop;
    private long mtopComplete;
    private long openWebview;
    private long webviewLoadComplete;
    private long pushResourceStart;
    private long pushResourceComplete;
    private long closePop;
    private long pageLeave;

    public String getSpm() {
        return spm;
    }

    /**
     * Keeps only the first two dot-separated segments, so "a.b.c.d" becomes "a.b". A one-segment
     * value, an empty string or null is stored as given.
     */
    public void setSpm(String spm) {
        if (!TextUtils.isEmpty(spm)) {
            String[] segs = spm.split("\\.");
            if (segs.length > 1) {
                spm = segs[0] + "." + segs[1];
            }
        }
        this.spm = spm;
    }

    public boolean isSsr() {
        return isSsr;
    }

    public void setSsr(boolean ssr) {
        isSsr = ssr;
    }

    public boolean isUrcHit() {
        return urcHit;
    }

    public void setUrcHit(boolean urcHit) {
        this.urcHit = urcHit;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public long getPageEnter() {
        return pageEnter;
    }

    public void setPageEnter(long pageEnter) {
        this.pageEnter = pageEnter;
    }

    public long getSendMtop() {
        return sendMtop;
    }

    /**
     * Each stamp method overwrites its field, so a repeated call keeps the later time.
     */
    public void sendMtop() {
        this.sendMtop = System.currentTimeMillis();
    }

    public long getMtopComplete() {
        return mtopComplete;
    }

    public void mtopComplete() {
        this.mtopComplete = System.currentTimeMillis();
    }

    public long getOpenWebview() {
        return openWebview;
    }

    public void openWebview() {
        this.openWebview = System.currentTimeMillis();
    }

    public long getWebviewLoadComplete() {
        return webviewLoadComplete;
    }

    public void webviewLoadComplete() {
        this.webviewLoadComplete = System.currentTimeMillis();
    }

    public long getPushResourceStart() {
        return pushResourceStart;
    }

    public void pushResourceStart() {
        this.pushResourceStart = System.currentTimeMillis();
    }

    public long getPushResourceComplete() {
        return pushResourceComplete;
    }

    public void pushResourceComplete() {
        this.pushResourceComplete = System.currentTimeMillis();
    }

    public long getClosePop() {
        return closePop;
    }

    public void closePop() {
        this.closePop = System.currentTimeMillis();
    }

    public long getPageLeave() {
        return pageLeave;
    }

    /**
     * Stamped like the others, so subtracting getPageEnter() gives the time spent on the page only
     * when pageEnter used the same clock.
     */
    public void pageLeave() {
        this.pageLeave = System.currentTimeMillis();
    }

}
