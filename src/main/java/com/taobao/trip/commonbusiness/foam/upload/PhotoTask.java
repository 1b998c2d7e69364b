package com.taobao.trip.commonbusiness.foam.upload;

/**
 * One file being uploaded: its key (the local path unless set otherwise), path, type and
 * business id.
 */
public class PhotoTask {
    /**
     * PhotoTask keeps Object's equals and hashCode, so the uploader's running map tells tasks
     * apart by instance, not by key.
     */
    private String key;
    private String filePath;
    private String fileType;
    private String bizId;
    private boolean needCache;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFileType() { return fileType; }
    public void setFileType(String fileType) { this.fileType = fileType; }
    public String getBizId() { return bizId; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public boolean isNeedCache() { return needCache; }
    public void setNeedCache(boolean needCache) { this.needCache = needCache; }
}
