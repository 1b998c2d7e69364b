/*
 * Holds the result of a cache lookup: the MIME type, encoding and body stream a caller can serve,
 * plus response headers and the name and version of the cached package that answered. Combo fields
 * record hit and miss counts and the URLs that missed, and toString prints them only when
 * isComboUrl is set. Every field is set through the constructor or setters and read back
 * unchanged.
 */
package mivevan.android.fcache;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class FCacheResourceResponse {
    private String mimeType;
    private String encoding;
    /**
     * Body of the cached resource; this class never reads or closes it, so the code that consumes
     * the response owns closing it.
     */
    private InputStream inputStream;
    private Map<String, String> headers;
    private String cachePackageName;
    private String cachePackageVersion;
    private boolean isComboUrl;
    // 如果是combo请求，总命中数
    private int comboMatchCount;
    // 如果是combo请求，未命中数
    private int comboMissedCount;
    // 如果是combo请求，未命中链接
    private List<String> comboMissedUrls;
    /**
     * Absolute paths of the cached files that answered the request; toString does not print them.
     */
    private List<String> cacheAbsFilePath;


    /**
     * Leaves every field at its default (null, 0 or false), for callers that fill it in through
     * setters.
     */
    public FCacheResourceResponse() {

    }

    /**
     * Sets only the three fields needed to serve a body; package, header, combo and path fields
     * stay unset.
     */
    public FCacheResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.inputStream = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getCachePackageName() {
        return cachePackageName;
    }

    public void setCachePackageName(String cachePackageName) {
        this.cachePackageName = cachePackageName;
    }

    public String getCachePackageVersion() {
        return cachePackageVersion;
    }

    public void setCachePackageVersion(String cachePackageVersion) {
        this.cachePackageVersion = cachePackageVersion;
    }

    public boolean isComboUrl() {
        return isComboUrl;
    }

    public void setComboUrl(boolean comboUrl) {
        isComboUrl = comboUrl;
    }

    public int getComboMatchCount() {
        return comboMatchCount;
    }

    public void setComboMatchCount(int comboMatchCount) {
        this.comboMatchCount = comboMatchCount;
    }

    public int getComboMissedCount() {
        return comboMissedCount;
    }

    public void setComboMissedCount(int comboMissedCount) {
        this.comboMissedCount = comboMissedCount;
    }

    public List<String> getComboMissedUrls() {
        return comboMissedUrls;
    }

    public void setComboMissedUrls(List<String> comboMissedUrls) {
        this.comboMissedUrls = comboMissedUrls;
    }

    public List<String> getCacheAbsFilePath() {
        return cacheAbsFilePath;
    }

    public void setCacheAbsFilePath(List<String> cacheAbsFilePath) {
        this.cacheAbsFilePath = cacheAbsFilePath;
    }

    /**
     * Builds a multi-line dump with a blank line after each entry; null fields print as "null" and
     * the file path list is left out.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("mimeType: ").append(mimeType).append("\n\n");
        str.append("encoding: ").append(encoding).append("\n\n");
        str.append("cachePackageName: ").append(cachePackageName).append("\n\n");
        str.append("cachePackageVersion: ").append(cachePackageVersion).append("\n\n");
        str.append("headers: ").append(headers).append("\n\n");

        // Combo counts and missed URLs are added only when the response is flagged as a combo.
        if (isComboUrl) {
            str.append("comboMatchCount: ").append(comboMatchCount).append("\n\n");
            str.append("comboMissedCount: ").append(comboMissedCount).append("\n\n");
            str.append("comboMissedUrls: ").append(comboMissedUrls).append("\n\n");
        }

        return str.toString();
    }
}
