package mivevan.android.launcher.btrip.old_commonui.upload;

import java.io.Serializable;

/**
 * A picked picture or video handed to the page and to the uploader: where it is on the device,
 * when and where it was taken, and, once uploaded, the uploaded file's path and URL.
 */
public class PhotoModel implements Serializable {
    /**
     * Stored as given; the path stays null until set.
     */
    private String originalPath;
    private String photoTime;
    /**
     * Coordinates are kept as text, so parse them before any arithmetic.
     */
    private String latitude;
    private String longitude;
    /**
     * The getter isVideo and setter setVideo make the bean property name video.
     */
    private boolean isVideo;
    /**
     * The upload fields stay null until set. Any new field must also be Serializable, or
     * serializing this model fails.
     */
    private String uploadFilePath;
    private String uploadUrl;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
