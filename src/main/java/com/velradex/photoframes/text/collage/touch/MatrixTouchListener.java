/*
 * Rebuilds the slot matrix on every move from the matrix saved at the start of the gesture, so
 * steps never add up as error. A drag starts only past a 10 px slop; a second finger zooms about
 * the fingers' midpoint and rules out the tap. For a plain slot the result goes straight to the
 * image view. For a shaped slot the view's own matrix is left alone; the gesture is combined with
 * the picture matrix that shapeMatrix holds and handed to the PhotoSlotFragment to redraw the
 * mask.
 */
package com.velradex.photoframes.text.collage.touch;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.division.PhotoSlotFragment;
import com.velradex.photoframes.text.collage.listener.SlotDialogListener;

/**
 * Pans and pinches the picture of one collage slot; a tap without a move opens the slot's dialog.
 * On its first touch it takes over the view's current (centre-crop) matrix; clearing
 * matrixInitialized makes it take it again, after a new picture. A shaped slot (shapeMatrix set)
 * keeps its shape in place: the gesture moves the picture under it instead.
 */
public class MatrixTouchListener implements View.OnTouchListener {
    private static final float TOUCH_SLOP = 10f;
    public boolean matrixInitialized;
    private final SlotDialogListener dialogs;
    private final int slot;
    private final Matrix matrix = new Matrix();
    private final GestureState state = new GestureState();
    private boolean moved;
    /** The slot's picture matrix, in the shape's pixels; set for shaped slots only. */
    public PipTouchListener shapeMatrix;
    public Bitmap shape;
    /**
     * Holds the picture matrix at the down, so each move sets the picture from this start plus the
     * whole gesture so far.
     */
    private final Matrix pictureStart = new Matrix();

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
                    // Copies the view's current matrix, such as a centre-crop placement, before
                    // switching to MATRIX, so the picture does not jump on the first touch.
                    matrix.set(image.getImageMatrix());
                    image.setScaleType(ImageView.ScaleType.MATRIX);
                    image.setImageMatrix(matrix);
                    matrixInitialized = true;
                }
                if (shapeMatrix != null) {
                    // For a shaped slot the view's matrix is never changed, so every gesture
                    // starts from it afresh.
                    matrix.set(image.getImageMatrix());
                    pictureStart.set(shapeMatrix.getMatrix());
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
                // Any second finger rules out the tap, even if the fingers never move.
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // These are offsets of the first pointer from its down point.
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
                // A shaped slot redraws only while the view shows a bitmap other than the bare
                // shape.
                if (shapeMatrix == null) {
                    image.setImageMatrix(matrix);
                } else if (((BitmapDrawable) image.getDrawable()).getBitmap() != shape) {
                    // The gesture, taken into the shape's pixels, moves the picture under the shape.
                    Matrix toShape = new Matrix();
                    // toShape maps view pixels back through the view's unchanged matrix.
                    image.getImageMatrix().invert(toShape);
                    Matrix picture = shapeMatrix.getMatrix();
                    // The order is: picture pixels to shape pixels, then to view pixels through
                    // the gesture-adjusted matrix, then back to shape pixels. Post-concatenation
                    // applies these steps left to right.
                    picture.set(pictureStart);
                    picture.postConcat(matrix);
                    picture.postConcat(toShape);
                    ((PhotoSlotFragment) dialogs).applyMaskForSlot(slot, picture);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                state.mode = GestureState.NONE;
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only if the gesture never passed the slop and never had a second
                // finger.
                if (!moved) {
                    dialogs.showDeleteDialog(slot);
                }
                state.mode = GestureState.NONE;
                break;
        }
        return true;
    }
}
