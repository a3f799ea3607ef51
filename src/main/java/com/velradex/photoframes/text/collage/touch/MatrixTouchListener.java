package com.velradex.photoframes.text.collage.touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.listener.SlotDialogListener;

/**
 * Pans and pinches the picture of one collage slot; a tap without a move opens the slot's dialog.
 * On its first touch it takes over the view's current (centre-crop) matrix; clearing
 * matrixInitialized makes it take it again, after a new picture.
 */
public class MatrixTouchListener implements View.OnTouchListener {
    private static final float TOUCH_SLOP = 10f;
    public boolean matrixInitialized;
    private final SlotDialogListener dialogs;
    private final int slot;
    private final Matrix matrix = new Matrix();
    private final GestureState state = new GestureState();
    private boolean moved;

    public MatrixTouchListener(SlotDialogListener dialogs, int slot) {
        this.dialogs = dialogs;
        this.slot = slot;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!matrixInitialized) {
                    matrix.set(image.getImageMatrix());
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                    matrixInitialized = true;
                }
                state.startMatrix.set(matrix);
                state.start.set(event.getX(), event.getY());
                state.mode = GestureState.DRAG;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                state.startDistance = GestureState.spacing(event);
                state.startMatrix.set(matrix);
                state.mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                state.mode = GestureState.ZOOM;
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - state.start.x, dy = event.getY() - state.start.y;
                if (state.mode == GestureState.ZOOM && event.getPointerCount() > 1) {
                    float scale = GestureState.spacing(event) / state.startDistance;
                    matrix.set(state.startMatrix);
                    matrix.postScale(scale, scale, state.mid.x, state.mid.y);
                } else if (state.mode == GestureState.DRAG && (moved || Math.hypot(dx, dy) > TOUCH_SLOP)) {
                    moved = true;
                    matrix.set(state.startMatrix);
                    matrix.postTranslate(dx, dy);
                }
                image.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                state.mode = GestureState.NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) dialogs.showDeleteDialog(slot);
                state.mode = GestureState.NONE;
                break;
        }
        return true;
    }
}
