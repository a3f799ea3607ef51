/*
 * A sticker-canvas listener for the PhotoPipe screen. When editing finishes, it clears edit mode
 * on PhotoPipeActivity's static current image sticker. Every other item event does nothing.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;

class PhotoPipeEditStateListener implements StickerCanvasView.ItemEditListener {
    /**
     * The handler is not stored; the sticker is looked up statically.
     */
    PhotoPipeEditStateListener(PhotoPipeActivity handler) {
    }

    @Override
    public void onEditFinished(StickerItem stickerItem) {
        EditableSticker sticker = PhotoPipeActivity.currentImageSticker;
        // The reset is skipped when no image sticker is current.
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
