/*
 * Upload task that hands the uploader a file path, file type, key and a fixed business type;
 * AudioRecordPlugin fills in the path and the key before queuing it.
 */
package mivevan.android.launcher.btrip.jsbridge.audio;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class AudioUploaderTask implements IUploaderTask {
    private String filePath;
    /**
     * Stays ".jpg" unless setFileType is called, and AudioRecordPlugin does not call it.
     */
    private String fileType = DEFAULT_FILE_TYPE;
    private String key;
    private Map<String, String> metaInfo;

    private static final String DEFAULT_FILE_TYPE = ".jpg";
    private static final String MtopUploadBiz = "alitrip";

    void setFilePath(String path) {
        this.filePath = path;
    }

    void setFileType(String fileType) {
        this.fileType = fileType;
    }

    void setMetaInfo(Map<String, String> metaInfo) {
        this.metaInfo = metaInfo;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public final String getBizType() {
        return MtopUploadBiz;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }

}
