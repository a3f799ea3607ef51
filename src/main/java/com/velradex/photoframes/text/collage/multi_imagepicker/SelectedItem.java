/*
 * Pairs a selected PhotoItem with a path; BasePhotoAdapter.addSelected takes the path from the
 * item's own getPath.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

class SelectedItem {
    private String path;
    PhotoItem item;

    SelectedItem(String url, PhotoItem item) {
        this.path = url;
        this.item = item;
    }

    public String getPath() {
        return path;
    }

    public PhotoItem getItem() {
        return item;
    }
}
