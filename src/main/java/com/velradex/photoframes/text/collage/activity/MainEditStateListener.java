/*
 * A sticker-canvas listener for the main screen. When editing finishes, it takes MainActivity's
 * static current edit view out of edit mode. When an item is added or touched, it writes a fixed
 * marker line to standard output. It ignores all other events.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;

class MainEditStateListener implements StickerCanvasView.ItemEditListener {
    /**
     * The activity argument is not used.
     */
    MainEditStateListener(MainActivity handler) {
    }

    @Override
    public void onItemAdded(StickerItem stickerItem) {
        System.out.println("fffffffff");
    }

    @Override
    public void onItemRemoved(StickerItem stickerItem) {
    }

    @Override
    public void onItemTouched(StickerItem stickerItem) {
        System.out.println("fffffffff11111");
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
    public void onItemFlipped(StickerItem stickerItem) {
    }

    @Override
    public void onEditFinished(StickerItem stickerItem) {
        EditableSticker sticker = MainActivity.currentEditView;
        // A null current view means nothing is being edited, so there is nothing to reset.
        if (sticker != null) {
            sticker.setInEdit(false);
        }
    }
}
