/*
 * Carries one resource lookup: the URL, its referer, where the request came from, and two flags
 * that narrow the lookup. Only spm and the two flags can change after construction.
 */
package mivevan.android.fcache;

public class FCacheRequest {
    private String url;
    private String spm;
    private String referer;
    private Source source;
    private boolean loadComboOnlyLocal = false;
    private boolean onlyReturnFilePath = false;

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Each origin carries a short string value, which getValue returns.
     */
    public enum Source {
        WEBVIEW("cache"),
        WEEX("weexCache"),
        FLUGY("flugyCache");

        private String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Stores the arguments as given, without the scheme fix that the one-argument constructor
     * applies.
     */
    public FCacheRequest(Source source, String url, String referer) {
        this.source = source;
        this.url = url;
        this.referer = referer;
    }

    public FCacheRequest(String url) {
        this.url = url;
        if (this.url.startsWith("//")) {
            this.url = "https:" + url;
        }

        // This constructor always marks the request as coming from a WebView, and spm and referer
        // stay null.
        this.source = Source.WEBVIEW;
    }

    public Source getSource() {
        return source;
    }

    public boolean isLoadComboOnlyLocal() {
        return loadComboOnlyLocal;
    }

    public void setLoadComboOnlyLocal(boolean loadComboOnlyLocal) {
        this.loadComboOnlyLocal = loadComboOnlyLocal;
    }

    public boolean isOnlyReturnFilePath() {
        return onlyReturnFilePath;
    }

    /**
     * 仅查找文件，返回文件路径，不返回流
     */
    public void setOnlyReturnFilePath(boolean onlyReturnFilePath) {
        this.onlyReturnFilePath = onlyReturnFilePath;
    }

    public String getSpm() {
        return spm;
    }

    public void setSpm(String spm) {
        this.spm = spm;
    }

}
