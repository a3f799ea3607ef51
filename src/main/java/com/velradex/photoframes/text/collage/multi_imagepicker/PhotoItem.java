/*
 * Holds one device image by its MediaStore id and path, with a pick count. select raises the count
 * and deselect lowers it but never below zero, and isSelected is true while the count is above
 * zero.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

/**
 * One photo of the device. selection counts how often it is currently picked.
 */
public class PhotoItem {
    private final int id;
    private final String path;
    private int selection;

    public PhotoItem(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void select() {
        selection++;
    }

    public void deselect() {
        if (selection > 0) {
            selection--;
        }
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public boolean isSelected() {
        return selection > 0;
    }
}
