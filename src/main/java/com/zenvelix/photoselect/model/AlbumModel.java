package com.zenvelix.photoselect.model;

import com.zenvelix.picturecomment.data.MediaInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One album in the picker's album list: its name, how many media it holds, the path of its most
 * recent one (shown as the cover), whether it is the album being shown, and, for albums grouped
 * by city, the photos it holds.
 */
public class AlbumModel implements Serializable {
    /**
     * Serializing an album whose photos are set also needs that list and each MediaInfo to be
     * serializable.
     */
    private String name;
    private int count;
    private String recent;
    private boolean isCheck;
    private List<MediaInfo> photos;

    public AlbumModel() {
    }

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public AlbumModel(String name, int count, String recent, boolean isCheck) {
        this(name, count, recent);
        this.isCheck = isCheck;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The count is kept apart from photos; increasePhoto does not change it.
     */
    public void increaseCount() {
        count++;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public List<MediaInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<MediaInfo> photos) {
        this.photos = photos;
    }

    /**
     * The list is created on the first add, so getPhotos returns null until then unless setPhotos
     * was called.
     */
    public void increasePhoto(MediaInfo info) {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        photos.add(info);
    }
}
