/*
 * Plain static switches with no logic: every flag starts false and other classes read and write
 * them directly.
 */
package com.velradex.photoframes.text.collage;

/**
 * slotFlagN is true while collage slot N shows its effect copy, AppConstants.overlayBitmap(N+11),
 * instead of overlayBitmapN. effectEnabled is TextActivity's own flag for overlayBitmap12.
 */
public class CollageFlags {
    public static boolean slotFlag1, slotFlag2, slotFlag3, slotFlag4, slotFlag5, slotFlag6;
    public static boolean effectEnabled;
}
