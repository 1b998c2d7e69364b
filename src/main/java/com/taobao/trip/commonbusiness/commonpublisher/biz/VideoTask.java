/*
 * Upload task for one video file, handed to the uploader manager, which reads its business type,
 * path, file type and metadata. The file type falls back to .mp4 when none has been set. The key
 * is not part of the uploader interface and is kept only for this code's own callers.
 */
package com.taobao.trip.commonbusiness.commonpublisher.biz;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class VideoTask implements IUploaderTask {

    private static final String MtopUploadBiz = "wantu_alitrip";
    private static final String DEFAULT_FILE_TYPE = ".mp4";

    private String filePath;
    private String fileType;
    private String key;

    @Override
    public String getBizType() {
        return MtopUploadBiz;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        // The fallback keeps its leading dot, while VideoUploader sets the bare extension taken
        // from the path, such as mp4.
        return fileType == null ? DEFAULT_FILE_TYPE : fileType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        // No metadata is sent with the upload.
        return null;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }


}
