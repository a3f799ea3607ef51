/*
 * A RelativeLayout that paints a growing, fading circle over its children after a tap, double tap
 * or long press, and forwards the matching click to a parent ListView. startRipple resets the
 * counters, sizes and centres the circle, and sets rippling. Each draw call then paints one frame
 * and posts redrawTask, which invalidates again after rippleStep milliseconds, so frames chain
 * until rippleDuration has elapsed. At that point the hosting context is told through
 * RippleCompleteListener. Settings come from styled XML attributes read once in the constructor,
 * and the size fields and scaleAnimation are refreshed on every size change.
 */
package com.velradex.photoframes.text.collage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class RippleEffect extends RelativeLayout {

    /**
     * Milliseconds between frames; with the default 400 ms duration a ripple lasts 40 frames.
     */
    private int rippleStep = 10;

    private int rippleDuration = 400;

    private int maxAlpha = 90;

    private int rippleColor;

    private Context context;

    private Handler handler;

    private int strokeInset;

    private float maxRadius = 0;

    /**
     * A snapshot of this view's drawing cache, taken on the first type 1 ripple and reused for
     * every later one because it is only set while null.
     */
    private Bitmap cacheBitmap;

    private ScaleAnimation scaleAnimation;

    private Paint paint;

    private int animationDuration;

    private boolean rippling = false;

    private int frameCount = 0;

    private float scaleFactor;

    private Boolean scaleEnabled;

    private int blurStep = 0;

    /**
     * Stays -1 until a type 1 ripple passes 40% progress. It then holds the milliseconds left at
     * that frame, which serve as the time base for blurStep.
     */
    private int remainingTime = -1;

    /*
     * tap position of the view
     */

    private float centerX = -1;

    private float centerY = -1;

    /*
     * GestureDetector to detect the gesture based task from user
     */

    private GestureDetector gestureDetector;

    /*
     * Ripple starts from the center, independent of the tap position
    */
    private Boolean centerRipple;

    /*
     * ripple type from the attributes: 1 also draws the cached view inside the circle,
     * 2 uses the larger side as radius
     */

    private Integer rippleType;

    private int viewWidth;

    private int viewHeight;

    public RippleEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void startRippleAt(MotionEvent ev) {
        startRipple(ev.getX(), ev.getY());
    }

    @Override
    public void draw(Canvas canvas) {

        Bitmap bitmap;

        try {
            super.draw(canvas);

            if (rippling) {
            /*
             * ripple ends once the elapsed time reaches the duration
             */
                if (rippleDuration <= frameCount * rippleStep) {
                    ((RippleCompleteListener) context).onRippleFinished();

                    rippling = false;
                    frameCount = 0;
                    remainingTime = -1;
                    blurStep = 0;

                    canvas.restore();
                    invalidate();
                    return;
                }


                // next frame
                handler.postDelayed(redrawTask, rippleStep);


                if (frameCount == 0) {
                    canvas.save();
                }


                // The radius grows linearly with elapsed time: with a 10 ms step and a 400 ms
                // duration, frame 20 draws half of maxRadius.
                canvas.drawCircle(centerX, centerY, maxRadius * ((float) (frameCount * rippleStep) / rippleDuration), paint);
                // setColor also replaces the alpha, so the bitmap below is drawn with this
                // colour's alpha. The ripple colour and its alpha are set again afterwards.
                paint.setColor(getResources().getColor(android.R.color.holo_red_light));


                if (rippleType == 1 && cacheBitmap != null) {
                    float progress = (float) (frameCount * rippleStep) / rippleDuration;

                    // Trace with defaults: frame 17 is the first above 0.4 (170/400), so
                    // remainingTime becomes 230 and blurStep 1 gives a radius of maxRadius·10/230.
                    // By frame 39 blurStep is 23 and the revealed circle reaches maxRadius.
                    if (progress > 0.4f) {
                        if (remainingTime == -1) {
                            remainingTime = rippleDuration - (frameCount * rippleStep);
                        }
                        blurStep++;
                        int radius = (int) (maxRadius * ((float) (blurStep * rippleStep) / remainingTime));
                        bitmap = createRippleBitmap(radius);
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        bitmap.recycle();


                    }


                }
                paint.setColor(rippleColor);

                // The alpha set here applies to the circle drawn on the next frame, because this
                // frame's circle is already drawn.
                if (rippleType == 1) {

                    // Example: at frame 25 blurStep is 9, so alpha is 90 − 90·90/230, which
                    // truncates to 54.
                    if ((float) (frameCount * rippleStep) / rippleDuration > 0.6f) {
                        paint.setAlpha(
                                (int) (
                                        (maxAlpha) - (maxAlpha) * ((float) (blurStep * rippleStep) / remainingTime)));
                    } else {
                        paint.setAlpha(maxAlpha);
                    }
                } else {
                    // Other types fade linearly from maxAlpha with elapsed time: frame 20 of 40
                    // gives 45 with the default 90.
                    paint.setAlpha((int) ((maxAlpha) - (maxAlpha) * ((float) (frameCount * rippleStep) / rippleDuration)));
                }

                // elapsed frame
                frameCount++;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns a new bitmap the size of cacheBitmap that is transparent except for a circle of the
     * given radius around centerX, centerY, which shows the cached image. The caller recycles it.
     */
    private Bitmap createRippleBitmap(int radius) {
        Bitmap bitmap;
        Paint p;
        Rect rect;
        Canvas clipCanvas;
        bitmap = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        clipCanvas = new Canvas(bitmap);
        p = new Paint();
        rect = new Rect((int) (centerX - radius), (int) (centerY - radius), (int) (centerX + radius), (int) (centerY + radius));
        p.setAntiAlias(true);
        clipCanvas.drawARGB(0, 0, 0, 0);
        clipCanvas.drawCircle(centerX, centerY, radius, p);
        // SRC_IN keeps the source only where the destination already has the circle, which masks
        // the cache to that circle. Using the same rect as source and destination copies without
        // scaling.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        clipCanvas.drawBitmap(cacheBitmap, rect, rect, p);
        return bitmap;
    }

    /*
     * runnable to redraw the ripple for the next frame
     */
    private final Runnable redrawTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };


    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        // In a layout editor preview the method stops here, so the handler, paint and gesture
        // detector stay null.
        if (isInEditMode()) {
            return;
        }

        // Values are read by position in the RippleEffect styleable, so these indices must match
        // its attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleEffect);

        rippleColor = (a.getColor(2, getResources().getColor(R.color.rippelColor)));
        rippleType = (a.getInt(6, 0));
        scaleEnabled = (a.getBoolean(7, false));
        centerRipple = (a.getBoolean(1, false));
        rippleDuration = (a.getInteger(4, rippleDuration));
        rippleStep = (a.getInteger(3, rippleStep));
        maxAlpha = (a.getInteger(0, maxAlpha));
        strokeInset = (a.getDimensionPixelSize(5, 0));

        handler = new Handler();

        scaleFactor = a.getFloat(9, 1.03f);
        animationDuration = a.getInt(8, 200);


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        paint.setAlpha(maxAlpha);
        // Without this a ViewGroup may skip its own draw pass and only dispatch to its children,
        // so the overridden draw would not run.
        setWillNotDraw(false);


        // Returning true from onSingleTapUp and onDoubleTap makes the detector report those events
        // as handled. onTouchEvent uses that result to start a ripple and send a click. A long
        // press starts a ripple and sends a long click from here.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override

                    public void onLongPress(MotionEvent e) {

                        super.onLongPress(e);

                        startRippleAt(e);
                        notifyListItemClick(true);

                    }


                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        return true;
                    }


                    @Override
                    public boolean onSingleTapConfirmed(final MotionEvent e) {

                        return true;

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        return true;
                    }

                }

        );
        // Needed so that getDrawingCache in startRipple can supply the type 1 snapshot.
        setDrawingCacheEnabled(true);
        setClickable(true);

    }

    /*
     * Alert the ViewItem click event to Listener
     */

    private void notifyListItemClick(Boolean isLongClick) {

        // Only a direct ListView parent receives the click; in any other parent nothing is
        // forwarded.
        if (getParent() instanceof ListView) {
            int position = ((ListView) getParent()).getPositionForView(this);
            long id = ((ListView) getParent()).getItemIdAtPosition(position);

            if (isLongClick) {
                if (((ListView) getParent()).getOnItemLongClickListener() != null) {
                    ((ListView) getParent()).getOnItemLongClickListener().onItemLongClick((ListView) getParent(), this, position, id);
                }

            } else if (((ListView) getParent()).getOnItemClickListener() != null) {
                ((ListView) getParent()).getOnItemClickListener().onItemClick((ListView) getParent(), this, position, id);
            }
        }
    }

    private void startRipple(float eventX, float eventY) {
        // Resetting the counters first lets a new touch restart a ripple that is still running.
        rippling = false;
        frameCount = 0;
        remainingTime = -1;
        blurStep = 0;
        clearAnimation();
        if (scaleEnabled) {
            startAnimation(scaleAnimation);
        }

        // Example for a 300×200 view: type 2 uses 300, other types use 150, and strokeInset is
        // subtracted in either case.
        maxRadius = Math.max(viewWidth, viewHeight);

        if (rippleType != 2) {
            maxRadius = maxRadius / 2;
        }
        maxRadius -= strokeInset;

        if (centerRipple || rippleType == 1) {

            centerX = getMeasuredWidth() / 2;
            centerY = getMeasuredHeight() / 2;
        } else {
            centerX = eventX;
            centerY = eventY;
        }

        rippling = true;
        if (rippleType == 1 && cacheBitmap == null) {
            cacheBitmap = getDrawingCache(true);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding the detector here lets touches that land on child views still start a ripple.
        // The returned value leaves interception to the default behaviour.
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        viewHeight = h;
        // Scales about the centre up to scaleFactor and back once in reverse, so with the defaults
        // of 1.03 and 200 ms the pulse lasts 400 ms in all.
        scaleAnimation = new ScaleAnimation(1, scaleFactor, 1, scaleFactor, w / 2, h / 2);
        scaleAnimation.setDuration(animationDuration);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (gestureDetector.onTouchEvent(ev)) {
            startRippleAt(ev);
            notifyListItemClick(false);
        }
        return super.onTouchEvent(ev);
    }

    /*
     * Listener Interface
     */
    public interface RippleCompleteListener {
        /**
         * The context passed to the constructor must implement this, because draw casts it when a
         * ripple ends.
         */
        public void onRippleFinished();
    }
}
