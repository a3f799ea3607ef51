package com.velradex.photoframes.text.collage.multi_imagepicker;

/**
 * Marks the activity that hosts a selected-photos strip.
 */
public interface SelectionCallback {
}
