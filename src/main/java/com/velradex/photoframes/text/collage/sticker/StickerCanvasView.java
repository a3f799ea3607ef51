/*
 * Keeps an ordered list of items, drawn first to last, and at most one selected item, and turns
 * touches into changes of the selected item's matrix. A down tests the selection's three handles
 * first, then searches the items from the top; a miss returns false so the touch reaches the views
 * below. Moves follow a mode chosen on the down or on the second finger: DRAG translates,
 * TRANSFORM scales and rotates from the handle's position relative to the centre, and PINCH does
 * the same from two fingers. Each change is reported to the ItemEditListener, and a still tap on
 * the already selected item goes to whichever host is set.
 */
package com.velradex.photoframes.text.collage.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.velradex.photoframes.text.collage.GestureState;
import com.velradex.photoframes.text.collage.activity.EditPhotoActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipShapesActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over an editor that draws its text items. A tap selects an item and shows
 * its frame with a delete handle (top left), a flip handle (top right) and a scale-and-rotate
 * handle (bottom right); dragging moves it and two fingers scale and rotate it. A tap on the
 * item already selected asks the host to edit its text. Touches outside every item pass on.
 */
public class StickerCanvasView extends View {

    /**
     * The view checks the listener for null before every call, so it works without one.
     */
    public interface ItemEditListener {
        void onEditFinished(StickerItem item);

        void onItemAdded(StickerItem item);

        void onItemFlipped(StickerItem item);

        void onItemMoved(StickerItem item);

        void onItemRemoved(StickerItem item);

        void onItemRotated(StickerItem item);

        void onItemScaled(StickerItem item);

        void onItemTouched(StickerItem item);
    }

    /**
     * DRAG comes from a down on an item, TRANSFORM from a down on the bottom-right handle, and
     * PINCH from a second finger while an item is selected; NONE ignores moves.
     */
    private enum Mode {NONE, DRAG, TRANSFORM, PINCH}

    private final List<StickerItem> items = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 14 dp in pixels, so 42 px at density 3; near() accepts touches up to 1.5 times
     * this distance.
     */
    private final float handleRadius;
    /**
     * When this is null no frame is drawn and no handles are tested on a down.
     */
    private StickerItem selected;
    /** The item just removed; a sticker added next replaces it in its place (an edited text). */
    private StickerItem replaced;
    /**
     * Holds the index the removed item had in items, so the next addSticker can put its item back
     * at the same stacking position.
     */
    private int replacedIndex;
    private ItemEditListener listener;
    /**
     * Only one host is meant to be set; on an edit tap the first non-null of these three, in this
     * order, is asked to edit the text.
     */
    private EditPhotoActivity editPhotoHost;
    private PhotoPipeActivity pipHost;
    private PhotoPipShapesActivity pipShapesHost;
    /**
     * Starts false, so every touch is refused until setTouchEnabled(true) is called.
     */
    private boolean touchEnabled;
    private Mode mode = Mode.NONE;
    /**
     * Both flags are reset on each down; together with mode DRAG they decide on the up whether the
     * gesture was a still tap on the item already selected.
     */
    private boolean tapOnSelected, moved;
    /**
     * lastX and lastY hold the previous pointer position for DRAG; lastDistance and lastAngle are
     * the reference values for TRANSFORM and PINCH.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerCanvasView(Context context) {
        super(context);
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public void setHost(EditPhotoActivity host) {
        editPhotoHost = host;
    }

    public void setHost(PhotoPipeActivity host) {
        pipHost = host;
    }

    public void setHost(PhotoPipShapesActivity host) {
        pipShapesHost = host;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setItemEditListener(ItemEditListener listener) {
        this.listener = listener;
    }

    /**
     * When a placed item was removed just before, the new item takes its index and a copy of its
     * matrix, then is shifted so the two centres match. Bitmap sizes can differ, so the copied
     * matrix alone would move the centre. Example: with an identity scale, an old item 200 wide
     * and a new one 300 wide give centres 50 px apart, so postTranslate moves the new item 50 px
     * left.
     */
    public void addSticker(StickerItem item) {
        if (replaced != null && replaced.placed) {
            // replacedIndex came from indexOf just before the removal, so it is at most the
            // current size and add cannot go out of range.
            items.add(replacedIndex, item);
            item.matrix.set(replaced.matrix);
            PointF from = item.center(), to = replaced.center();
            item.matrix.postTranslate(to.x - from.x, to.y - from.y);
            item.placed = true;
        } else {
            items.add(item);
        }
        // Cleared here so only the very next add replaces the removed item; later adds go to the
        // end of the list.
        replaced = null;
        // Centres an item that is not placed yet; a replacing item is already placed and keeps its
        // position.
        place(item);
        selected = item;
        if (listener != null) {
            listener.onItemAdded(item);
        }
        invalidate();
    }

    /**
     * Records the index and the item so a following addSticker can take the slot. Removing an item
     * that is not in the list sets replaced to null.
     */
    public void removeSticker(StickerItem item) {
        replacedIndex = items.indexOf(item);
        replaced = items.remove(item) ? item : null;
        if (selected == item) {
            selected = null;
        }
        invalidate();
    }

    /** False drops the current selection and hides its frame; a later tap selects again. */
    public void setSelectionEnabled(boolean enabled) {
        if (!enabled) {
            selected = null;
        }
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each item is placed before it is drawn, because items added before layout had no size to
        // centre in. Later items draw on top, which matches the hit test that searches from the
        // end.
        for (StickerItem item : items) {
            place(item);
            item.draw(canvas);
        }
        if (selected != null) {
            // The handles sit on the mapped bitmap corners, so they follow rotation and flips: red
            // deletes, blue flips, green scales and rotates.
            float[] c = selected.corners();
            drawFrame(canvas, c, framePaint);
            drawHandle(canvas, c[0], c[1], Color.RED);
            drawHandle(canvas, c[2], c[3], Color.BLUE);
            drawHandle(canvas, c[4], c[5], Color.GREEN);
        }
    }

    /** Draws the outline through four corners: x and y of each, in order round the item. */
    public static void drawFrame(Canvas canvas, float[] c, Paint paint) {
        // This method is static so EditableSticker draws the same outline with its own paint.
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        frame.lineTo(c[2], c[3]);
        frame.lineTo(c[4], c[5]);
        frame.lineTo(c[6], c[7]);
        frame.close();
        canvas.drawPath(frame, paint);
    }

    /** Centres a new item once the canvas has a size. */
    private void place(StickerItem item) {
        // Placement waits for a nonzero width, and until then the matrix stays identity. Example:
        // a 1080x1920 canvas and a 400x100 bitmap give a translate of (340, 910).
        if (!item.placed && item.bitmap != null && getWidth() > 0) {
            item.matrix.setTranslate((getWidth() - item.bitmap.getWidth()) / 2f, (getHeight() - item.bitmap.getHeight()) / 2f);
            item.placed = true;
        }
    }

    private void drawHandle(Canvas canvas, float x, float y, int color) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
    }

    private boolean near(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets every touch fall through to the views under this layer.
        if (!touchEnabled) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                tapOnSelected = false;
                // Handles are tested before items, in the order delete, flip, transform, so a
                // handle lying over another item takes the touch.
                if (selected != null) {
                    float[] c = selected.corners();
                    if (near(x, y, c[0], c[1])) {
                        StickerItem removed = selected;
                        removeSticker(removed);
                        // Cleared after the removal so an item deleted by its handle keeps no
                        // slot; only removeSticker called from outside leaves a slot for the next
                        // add.
                        replaced = null;
                        if (listener != null) {
                            listener.onItemRemoved(removed);
                        }
                        return true;
                    }
                    if (near(x, y, c[2], c[3])) {
                        PointF center = selected.center();
                        // Mirrors the item horizontally about its current centre, so it flips in
                        // place and a second flip restores it.
                        selected.matrix.postScale(-1, 1, center.x, center.y);
                        if (listener != null) {
                            listener.onItemFlipped(selected);
                        }
                        invalidate();
                        return true;
                    }
                    if (near(x, y, c[4], c[5])) {
                        mode = Mode.TRANSFORM;
                        startTransform(x, y);
                        // Returns before lastX and lastY are updated, which TRANSFORM does not
                        // need because it measures from the centre.
                        return true;
                    }
                }
                StickerItem hit = null;
                // Searches from the last item, the one drawn on top, and stops at the first hit.
                for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
                    if (items.get(i).contains(x, y)) {
                        hit = items.get(i);
                    }
                }
                if (hit == null) {
                    if (selected != null) {
                        selected = null;
                        invalidate();
                    }
                    return false;
                }
                // Records whether this down hit the item that was already selected, since only
                // that case can become an edit tap on the up.
                tapOnSelected = hit == selected;
                selected = hit;
                mode = Mode.DRAG;
                if (listener != null) {
                    listener.onItemTouched(hit);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the pinch reference; a third finger does not reset
                // it.
                if (selected != null && event.getPointerCount() == 2) {
                    mode = Mode.PINCH;
                    lastDistance = GestureState.spacing(event);
                    lastAngle = GestureState.angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                PointF center = selected.center();
                if (mode == Mode.DRAG) {
                    // Any step longer than 1 px marks the gesture as moved, which rules out the
                    // edit tap; the item still follows smaller steps.
                    if (Math.hypot(x - lastX, y - lastY) > 1) {
                        moved = true;
                    }
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                    if (listener != null) {
                        listener.onItemMoved(selected);
                    }
                } else if (mode == Mode.TRANSFORM) {
                    // The scale is the handle's distance from the centre divided by the last
                    // distance, and the rotation is the change in its angle. startTransform then
                    // makes this point the new reference, so each move applies only its own
                    // increment. Example: last distance 100 and angle 0, finger now at 150 px and
                    // 30 degrees, gives scale 1.5 and a 30-degree rotation.
                    transform(center, (float) Math.hypot(x - center.x, y - center.y) / lastDistance,
                            (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x)) - lastAngle);
                    startTransform(x, y);
                } else if (mode == Mode.PINCH && event.getPointerCount() >= 2) {
                    float distance = GestureState.spacing(event), angle = GestureState.angle(event);
                    // Applies the ratio and angle change since the last move, then stores the new
                    // values as the next reference.
                    transform(center, distance / lastDistance, angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch, and moves are ignored until a new
                // down.
                mode = Mode.NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                StickerItem item = selected;
                // An edit needs a down on the item already selected, no step over 1 px, and mode
                // still DRAG; handle and pinch gestures change the mode and so never edit.
                if (item != null && tapOnSelected && !moved && mode == Mode.DRAG) {
                    if (editPhotoHost != null) {
                        editPhotoHost.editTextSticker(item);
                    } else if (pipHost != null) {
                        pipHost.editExistingText(item);
                    } else if (pipShapesHost != null) {
                        pipShapesHost.editTextSticker(item);
                    }
                }
                mode = Mode.NONE;
                // Runs on every up or cancel while an item is selected, whether the gesture was a
                // tap or not.
                if (item != null && listener != null) {
                    listener.onEditFinished(item);
                }
                break;
        }
        // Recorded after every handled event, so the next DRAG move translates only by the step
        // since this event.
        lastX = x;
        lastY = y;
        return true;
    }

    private void startTransform(float x, float y) {
        PointF center = selected.center();
        // At least 1 px, so a touch on the exact centre cannot make a zero divisor for the scale
        // ratio in transform.
        lastDistance = Math.max(1f, (float) Math.hypot(x - center.x, y - center.y));
        lastAngle = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
    }

    private void transform(PointF center, float scale, float degrees) {
        // Scales and then rotates, both about the same centre, so the centre stays fixed on the
        // canvas.
        selected.matrix.postScale(scale, scale, center.x, center.y);
        selected.matrix.postRotate(degrees, center.x, center.y);
        if (listener != null) {
            listener.onItemScaled(selected);
            listener.onItemRotated(selected);
        }
    }
}
