package com.zenvelix.picturecomment.data;

import com.zenvelix.photoselect.model.AlbumModel;

import java.io.Serializable;
import java.util.List;

/**
 * What the picker loads for the current city: the city's photos and its albums (the "all" album
 * first), shown together by ZenvelixPhotoSelectFragment.
 */
public class AlbumMediaInfo implements Serializable {
    /**
     * Both lists stay null until set; nothing here creates them.
     */
    private List<MediaInfo> photos;
    /**
     * Serializing this needs AlbumModel and MediaInfo to be serializable.
     */
    private List<AlbumModel> albums;

    public List<MediaInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<MediaInfo> photos) {
        this.photos = photos;
    }

    public List<AlbumModel> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumModel> albums) {
        this.albums = albums;
    }
}
