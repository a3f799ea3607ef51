/*
 * Static resource-id arrays that editors and adapters read by index. letters builds each letter
 * set by filling all 26 slots with one drawable.
 */
package com.velradex.photoframes.text.collage;

import java.util.Arrays;

/**
 * The drawables of the editors' catalogues. Each letter set holds 26 entries, A to Z.
 */
public class StickerCatalog {
    /**
     * Indexed by the tapped position in the sticker dialog, through EditorTools.addCatalogSticker.
     */
    public static int[] stickerResIds = {R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4};
    /** PIP frames and, at the same index, the mask of each frame's window. */
    public static int[] frameIds = {R.drawable.pip_frame1, R.drawable.pip_frame2};
    public static int[] maskIds = {R.drawable.pip_mask1, R.drawable.pip_mask2};
    /** PIP shapes and, at the same index, the drawable laid over each shape. */
    public static int[] pipShapes = {R.drawable.pip_shape1, R.drawable.pip_shape2};
    public static int[] pipFronts = {R.drawable.pip_front1, R.drawable.pip_front2};
    public static int[] set1Frames = letters(R.drawable.letter_frame1);
    public static int[] set1Bitmaps = letters(R.drawable.letter_mask1);
    public static int[] set2Frames = letters(R.drawable.letter_frame2);
    public static int[] set2Bitmaps = letters(R.drawable.letter_mask2);
    public static int[] set3Frames = letters(R.drawable.letter_frame3);
    public static int[] set3Bitmaps = letters(R.drawable.letter_mask3);
    public static int[] set4Frames = letters(R.drawable.letter_frame4);
    public static int[] set4Bitmaps = letters(R.drawable.letter_mask4);

    private static int[] letters(int drawable) {
        // Every letter from A to Z gets the same drawable, so all 26 entries show one image.
        int[] ids = new int[26];
        Arrays.fill(ids, drawable);
        return ids;
    }
}
