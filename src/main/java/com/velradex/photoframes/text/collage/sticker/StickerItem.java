/*
 * Holds a bitmap and the matrix that maps its pixels onto the canvas. Corners, centre and hit test
 * all run bitmap coordinates through that matrix, so they track every move, scale, rotation and
 * flip.
 */
package com.velradex.photoframes.text.collage.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * An item of the sticker canvas: a bitmap and the transform that places it.
 */
public abstract class StickerItem {
    protected Bitmap bitmap;
    final Matrix matrix = new Matrix();
    /**
     * Stays false until the canvas has centred the item once; after that only gestures change the
     * matrix.
     */
    boolean placed;

    void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    /** The four corners on the canvas: top-left, top-right, bottom-right, bottom-left. */
    float[] corners() {
        float w = bitmap == null ? 0 : bitmap.getWidth(), h = bitmap == null ? 0 : bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    PointF center() {
        float[] c = corners();
        // Takes the midpoint of the top-left to bottom-right diagonal, which is the centre under
        // any affine matrix.
        return new PointF((c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
    }

    boolean contains(float x, float y) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels and tests the bitmap's rectangle, which stays
        // exact for a rotated or flipped item.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
