/*
 * Owns a matrix that drags and pinches rebuild from the start matrix saved in a GestureState. The
 * GestureState comes from the caller, so listeners given the same object share its mode and start
 * values. After each move the tag picks the target: PIP sets the matrix on the touched ImageView,
 * TEXT passes it to TextActivity, and PIPSHAPES to the host's blur mask. Any other tag only stores
 * it.
 */
package com.velradex.photoframes.text.collage.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.activity.PhotoPipShapesActivity;
import com.velradex.photoframes.text.collage.activity.TextActivity;

/**
 * One finger drags, two fingers pinch the live matrix; after each move the tag decides who
 * redraws with it.
 */
public class PipTouchListener implements View.OnTouchListener {
    /**
     * Starts as identity. getMatrix returns this same object, so callers see the live value and
     * can change it.
     */
    private final Matrix matrix = new Matrix();
    private final GestureState state;
    private final String tag;
    private final PhotoPipShapesActivity host;

    public PipTouchListener(Context context, GestureState state, String tag, PhotoPipShapesActivity host) {
        this.state = state;
        this.tag = tag;
        this.host = host;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state.startMatrix.set(matrix);
                state.start.set(event.getX(), event.getY());
                state.mode = GestureState.DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                state.startDistance = GestureState.spacing(event);
                // A second finger within 10 px does not start a zoom, which keeps a tiny spacing
                // out of the scale divisor; the gesture then stays a drag.
                if (state.startDistance > 10f) {
                    state.startMatrix.set(matrix);
                    state.mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    state.mode = GestureState.ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, and the remaining finger does not drag again
            // until a new down.
            case MotionEvent.ACTION_POINTER_UP:
                state.mode = GestureState.NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state.mode == GestureState.DRAG) {
                    // Start matrix plus the total offset from the down point, so repeated moves do
                    // not add up.
                    matrix.set(state.startMatrix);
                    matrix.postTranslate(event.getX() - state.start.x, event.getY() - state.start.y);
                } else if (state.mode == GestureState.ZOOM && event.getPointerCount() > 1) {
                    float scale = GestureState.spacing(event) / state.startDistance;
                    matrix.set(state.startMatrix);
                    matrix.postScale(scale, scale, state.mid.x, state.mid.y);
                }
                apply(view);
                break;
        }
        return true;
    }

    private void apply(View view) {
        if ("PIP".equals(tag)) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.MATRIX);
            ((ImageView) view).setImageMatrix(matrix);
        } else if ("TEXT".equals(tag)) {
            TextActivity.redrawWithMatrix(matrix);
        } else if ("PIPSHAPES".equals(tag)) {
            host.refreshBlurMask(matrix);
        }
    }
}
