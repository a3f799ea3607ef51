/*
 * A sticker-canvas listener for the PhotoPipShapes screen. Only the edit-finished event does
 * anything: it turns off edit mode on the host activity's active sticker. Unlike the listeners
 * that read a static field, this one keeps the activity reference and reads its instance field.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;

class PhotoPipShapesEditStateListener implements StickerCanvasView.ItemEditListener {
    final PhotoPipShapesActivity host;

    PhotoPipShapesEditStateListener(PhotoPipShapesActivity handler) {
        this.host = handler;
    }

    @Override
    public void onEditFinished(StickerItem stickerItem) {
        // The field is read when the event fires, so the sticker is whatever it holds at that
        // moment; null skips the reset.
        EditableSticker sticker = host.activeSticker;
        if (sticker != null) {
            sticker.setInEdit(false);
        }
    }

    @Override
    public void onItemRemoved(StickerItem stickerItem) {
    }

    @Override
    public void onItemTouched(StickerItem stickerItem) {
    }

    @Override
    public void onItemMoved(StickerItem stickerItem) {
    }

    @Override
    public void onItemRotated(StickerItem stickerItem) {
    }

    @Override
    public void onItemScaled(StickerItem stickerItem) {
    }

    @Override
    public void onItemAdded(StickerItem stickerItem) {
    }

    @Override
    public void onItemFlipped(StickerItem stickerItem) {
    }
}
