/*
 * Handles callbacks from the sticker canvas. When an edit ends, it takes the collage's currently
 * selected editable item out of edit mode. It ignores all other add, move, flip, rotate, scale,
 * remove and touch events.
 */
package com.velradex.photoframes.text.collage.activity;

import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.StickerItem;

/**
 * The constructor's activity is not kept. Only onEditFinished has behavior.
 */
class CollageEditListener implements StickerCanvasView.ItemEditListener {

    CollageEditListener(CollageActivity collageActivity) {
    }

    @Override
    public void onEditFinished(final StickerItem m) {
        // selectedEditable is a static field on CollageActivity, so it is shared by every
        // instance, and it may be null when nothing is selected. The item passed in as m is not
        // used, so the shared selection is cleared even if m is a different sticker.
        if (CollageActivity.selectedEditable != null) {
            CollageActivity.selectedEditable.setInEdit(false);
        }
    }

    @Override
    public void onItemAdded(final StickerItem m) {
    }

    @Override
    public void onItemFlipped(final StickerItem m) {
    }

    @Override
    public void onItemMoved(final StickerItem m) {
    }

    @Override
    public void onItemRemoved(final StickerItem m) {
    }

    @Override
    public void onItemRotated(final StickerItem m) {
    }

    @Override
    public void onItemScaled(final StickerItem m) {
    }

    @Override
    public void onItemTouched(final StickerItem m) {
    }
}
