package com.zenvelix.business.upload;

/**
 * A photo to upload (its path, and the URL it gets): the app's photo model, as this package's
 * upload helper names it. The photo picker also gives it the media store id, display name and the
 * URL it reads the picture from.
 */
public class PhotoModel extends mivevan.android.launcher.btrip.old_commonui.upload.PhotoModel {
    /**
     * Extra fields the photo picker fills in. The inherited path and upload URL live in the base
     * model.
     */
    private String id;
    private String name;
    private String url;

    public PhotoModel() {
    }

    /**
     * Sets only the inherited path; id, name and url stay null.
     */
    public PhotoModel(String originalPath) {
        setOriginalPath(originalPath);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
