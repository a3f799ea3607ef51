/*
 * An image view that clips its drawing to a rounded rectangle before the image is drawn. The
 * corner radius comes from a static field, so changing it affects every instance. onDraw
 * invalidates the view, so each draw schedules another.
 */
package com.velradex.photoframes.text.collage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableRelativeLayout extends AppCompatImageView {
    public static float cornerRadius = 15f;


    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Between API 11 and 17, clipPath is not supported with hardware acceleration, so a
        // software layer is used there.
        if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clippingPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clippingPath.addRoundRect(rect, ZoomableRelativeLayout.cornerRadius, ZoomableRelativeLayout.cornerRadius, Path.Direction.CCW);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(27);
        canvas.clipPath(clippingPath);
        canvas.drawPath(clippingPath, paint);
        super.onDraw(canvas);
        this.invalidate();
    }
}
