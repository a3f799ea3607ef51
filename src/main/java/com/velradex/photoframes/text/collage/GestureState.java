/*
 * Mutable per-gesture fields that touch listeners write when a pointer goes down and read on each
 * move, plus two helpers that measure the first two pointers. Both helpers read pointer index 1,
 * so they need an event with at least two pointers down.
 */
package com.velradex.photoframes.text.collage;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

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

    /** The distance between the first two fingers, at least 1. */
    public static float spacing(MotionEvent event) {
        // The floor of 1 lets callers divide by the result, as with startDistance, without ever
        // dividing by zero when the fingers meet.
        return Math.max(1f, (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
    }

    /** The angle of the line from the first finger to the second, in degrees. */
    public static float angle(MotionEvent event) {
        // atan2 gives a result between -180 and 180 degrees.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
