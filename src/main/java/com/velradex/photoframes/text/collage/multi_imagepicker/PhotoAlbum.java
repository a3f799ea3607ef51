/*
 * Holds an album's name, its cover path and a photo list that callers fill through getPhotos. The
 * cover stays null until it is set.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of photos, newest first, with the path of the photo shown as its cover.
 */
public class PhotoAlbum {
    private final String name;
    private String coverPath;
    /**
     * getPhotos returns this list itself, so adding to that list changes the album.
     */
    private final List<PhotoItem> photos = new ArrayList<>();

    public PhotoAlbum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }
}
