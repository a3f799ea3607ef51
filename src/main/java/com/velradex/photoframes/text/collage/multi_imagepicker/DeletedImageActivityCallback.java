/*
 * Implements SelectionCallback by holding a final reference to the given DeletedImageActivity; it
 * declares no other members.
 */
package com.velradex.photoframes.text.collage.multi_imagepicker;

public final class DeletedImageActivityCallback implements SelectionCallback {
    public final DeletedImageActivity activity;

    public DeletedImageActivityCallback(DeletedImageActivity activity) {
        this.activity = activity;
    }

}
