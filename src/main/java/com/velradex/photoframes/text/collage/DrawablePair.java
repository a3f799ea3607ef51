/*
 * An immutable pair of drawable resource ids, fixed at construction and only readable afterwards.
 */
package com.velradex.photoframes.text.collage;

/**
 * The two preview drawables of one text-style cell.
 */
public class DrawablePair {
    private final int firstImage;
    private final int secondImage;

    public DrawablePair(int firstImage, int secondImage) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    public int getFirstImage() {
        return firstImage;
    }

    public int getSecondImage() {
        return secondImage;
    }
}
