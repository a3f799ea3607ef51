/*
 * Base adapter holding the loaded albums, the index of the album being shown and the list of
 * selected photos. addSelected marks an item selected and records it with its path, and
 * clearSelected sets every recorded item's selection to 0 before emptying the list in place.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

abstract class BasePhotoAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    List<SelectedItem> selectedItems = new ArrayList<>();
    private int currentIndex = 0;
    List<PhotoAlbum> albums = new ArrayList<>();

    public List<SelectedItem> getSelectedItems() {
        return selectedItems;
    }

    void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void addSelected(PhotoItem item) {
        item.select();
        selectedItems.add(new SelectedItem(item.getPath(), item));
    }

    public void clearSelected() {
        for (SelectedItem item : selectedItems) {
            item.getItem().setSelection(0);
        }
        selectedItems.clear();
    }

    List<PhotoItem> getCurrentPhotos() {
        // currentIndex must address a loaded album; with an empty album list, index 0 throws.
        return albums.get(currentIndex).getPhotos();
    }

    List<PhotoAlbum> getAlbums() {
        return albums;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

}
