/*
 * An image view that places its drawable with a matrix held in a field and set on the view at
 * every draw. The first draw with a size scales the drawable to fit half the shorter side and
 * centres it, plus the start offset; after that only touches change the matrix. A down off the
 * image reports onDeselected and returns false, and a down on it reports onSelected. The view only
 * reports taps on the delete handle and leaves deletion and edit mode to the listener.
 */
package com.velradex.photoframes.text.collage.stickeredit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;

/**
 * An image sticker that fills its parent and draws one drawable under a matrix: one finger drags
 * it, two fingers scale and rotate it. In edit mode it shows a frame whose top-left handle
 * deletes it. Touches that miss the image pass on to the views below.
 */
public class EditableSticker extends AppCompatImageView {

    public interface OperationListener {
        void onSelected(EditableSticker sticker);

        void onDeselected(EditableSticker sticker);

        void onDelete();
    }

    /**
     * Maps drawable pixels to view pixels; the frame and the hit test use it too, so they match
     * what is drawn.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private OperationListener listener;
    /**
     * placed is set once. pinching stays true from the second finger until the next down, so moves
     * in between do not drag.
     */
    private boolean inEdit, placed, pinching;
    private float lastX, lastY, lastDistance, lastAngle, startDx, startDy;

    public EditableSticker(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
    }

    /** Where the sticker first lies, from the centre of the view. */
    public void setStartOffset(float dx, float dy) {
        startDx = dx;
        startDy = dy;
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    private float[] corners() {
        Drawable d = getDrawable();
        // A drawable is needed here; both callers run only after checking that getDrawable() is
        // not null.
        float[] points = {0, 0, d.getIntrinsicWidth(), 0, d.getIntrinsicWidth(), d.getIntrinsicHeight(), 0, d.getIntrinsicHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean hitsImage(float x, float y) {
        Drawable d = getDrawable();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= d.getIntrinsicWidth() && point[1] <= d.getIntrinsicHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        if (!placed && getWidth() > 0) {
            // Example: a 1080x1600 view and a 1000x500 drawable give half the shorter side as 800,
            // so the scale is 0.8; a 300x300 drawable stays at scale 1 because of the cap.
            // Math.max(1, ...) keeps a zero-sized drawable from dividing by zero.
            float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(1, Math.max(d.getIntrinsicWidth(), d.getIntrinsicHeight())));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2 + startDx, (getHeight() - d.getIntrinsicHeight() * scale) / 2 + startDy);
            placed = true;
        }
        // Set on every draw so the view shows the latest gesture changes, since moves only
        // invalidate.
        setImageMatrix(matrix);
        super.onDraw(canvas);
        if (inEdit) {
            float[] c = corners();
            StickerCanvasView.drawFrame(canvas, c, framePaint);
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no drawable the view takes no touches at all.
        if (getDrawable() == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit) {
                    float[] c = corners();
                    // The delete handle is tested before the hit test because it sits on the
                    // corner and partly outside the image.
                    if (Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5f) {
                        if (listener != null) {
                            listener.onDelete();
                        }
                        return true;
                    }
                }
                if (!hitsImage(x, y)) {
                    if (listener != null) {
                        listener.onDeselected(this);
                    }
                    // Returning false leaves the rest of the gesture to the views beneath.
                    return false;
                }
                if (listener != null) {
                    listener.onSelected(this);
                }
                pinching = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    pinching = true;
                    lastDistance = GestureState.spacing(event);
                    lastAngle = GestureState.angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    float[] c = corners();
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    float distance = GestureState.spacing(event), angle = GestureState.angle(event);
                    // Scales by the ratio of finger spacing to the last spacing and rotates by the
                    // angle change, both about the image centre. These values then become the
                    // reference, so each move adds only its own step.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, cx, cy);
                    matrix.postRotate(angle - lastAngle, cx, cy);
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (!pinching) {
                    // Drags by the step since the previous event, since lastX and lastY are
                    // updated after every handled event.
                    matrix.postTranslate(x - lastX, y - lastY);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen must not drag: the next gesture starts anew.
                pinching = true;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
