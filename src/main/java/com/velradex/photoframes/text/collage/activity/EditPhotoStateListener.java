/*
 * Listens for sticker-canvas item events on the photo edit screen and acts on one only: when
 * editing finishes, it takes the activity's static active sticker out of edit mode. All other
 * callbacks are empty.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;

class EditPhotoStateListener implements StickerCanvasView.ItemEditListener {
    /**
     * The activity is not stored; the sticker comes from a static field instead.
     */
    EditPhotoStateListener(EditPhotoActivity handler) {
    }

    @Override
    public void onEditFinished(StickerItem stickerItem) {
        EditableSticker sticker = EditPhotoActivity.activeSticker;
        // When no sticker is active there is nothing to clear.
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
