/*
 * Implemented by the screen that shows a slot's delete dialog on request.
 */
package com.velradex.photoframes.text.collage.listener;

/**
 * Opens the dialog of a collage slot, numbered 1 to 6.
 */
public interface SlotDialogListener {
    void showDeleteDialog(int slot);
}
