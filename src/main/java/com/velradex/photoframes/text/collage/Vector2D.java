/*
 * Computes the signed angle in degrees from v1 to v2. Both inputs are normalised in place, and a
 * zero vector becomes NaN.
 */
package com.velradex.photoframes.text.collage;

import android.graphics.PointF;

class Vector2D extends PointF {
    private void normalize() {
        float mag = (float) Math.sqrt(x * x + y * y);
        x = x / mag;
        y = y / mag;
    }

    static float angleBetween(Vector2D v1, Vector2D v2) {
        v1.normalize();
        v2.normalize();
        return (float) (180 / Math.PI * (Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x)));
    }
}
