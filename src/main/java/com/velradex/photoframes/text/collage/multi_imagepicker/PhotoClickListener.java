package com.velradex.photoframes.text.collage.multi_imagepicker;

/**
 * Marks the owner of a photo grid's clicks.
 */
public interface PhotoClickListener {
}
