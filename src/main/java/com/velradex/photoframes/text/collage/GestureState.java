package com.velradex.photoframes.text.collage;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * What a drag or pinch keeps between touch events: the gesture under way, where it started and
 * the matrix it started from.
 */
public class GestureState {
    public static final int NONE = 0, DRAG = 1, ZOOM = 2;

    public int mode = NONE;
    public final PointF start = new PointF();
    public final PointF mid = new PointF();
    public float startDistance = 1f;
    public final Matrix startMatrix = new Matrix();
}
