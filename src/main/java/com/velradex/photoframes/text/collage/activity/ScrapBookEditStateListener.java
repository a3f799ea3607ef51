/*
 * A sticker-canvas listener for the scrapbook screen. When editing finishes, it takes the host
 * activity's current image sticker out of edit mode. It ignores all other item events.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;

class ScrapBookEditStateListener implements StickerCanvasView.ItemEditListener {
    final ScrapBookActivity host;

    ScrapBookEditStateListener(ScrapBookActivity handler) {
        // Keeps the activity so the current sticker can be read from it when the event fires.
        this.host = handler;
    }

    @Override
    public void onEditFinished(StickerItem stickerItem) {
        // A null field means no image sticker is current, so the reset is skipped.
        if (host.currentImageSticker != null) {
            host.currentImageSticker.setInEdit(false);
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
