/*
 * Implements SelectionCallback by holding a final reference to the given PhotoPickerActivity; it
 * declares no other members.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

public final class PhotoPickerActivityCallback implements SelectionCallback {
    public final PhotoPickerActivity activity;

    public PhotoPickerActivityCallback(PhotoPickerActivity activity) {
        this.activity = activity;
    }

}
