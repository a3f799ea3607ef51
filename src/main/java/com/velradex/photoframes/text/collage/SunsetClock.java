/*
 * Runs a wallpaper whose engine paints a stored image on black about every 50 ms while visible.
 * The engine's onCreate reads the image path from default shared preferences. The first drawFrame
 * after bitmapLoaded is cleared decodes the image, scales it to the display size and keeps it in
 * the static backgroundBitmap, which all engines share. Message 0 on the engine's handler drives
 * the loop: each drawFrame that posts a frame queues the next, and hiding the wallpaper removes
 * pending messages. onOffsetsChanged turns the launcher offsets into the drawing position.
 */
package com.velradex.photoframes.text.collage;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

/**
 * Live wallpaper that draws the image stored under bgImagePrefKey and pans it with the launcher
 * offsets.
 */
public class SunsetClock extends WallpaperService {

    /**
     * Holds the most recently created engine; each onCreateEngine call replaces it.
     */
    private ClockEngine engine;
    private int screenWidth;

    private int screenHeight;
    static Bitmap backgroundBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        engine = new ClockEngine();
        return engine;
    }

    @Override
    public void onDestroy() {
        engine = null;
        super.onDestroy();
    }

    class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private boolean visible = true;

        /**
         * Milliseconds between frames, which allows at most about 20 frames per second.
         */
        private int frameDelay = 50;
        private int yPosition;
        private int xPosition;


        Paint paint;
        private float yOffset;


        private String backgroundPath;

        private DisplayMetrics displayMetrics;
        /**
         * Cleared on surface creation, change and destruction, so the next frame reloads the image
         * at the current display size.
         */
        boolean bitmapLoaded;


        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    try {
                        drawFrame();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        ClockEngine() {
            super();
            setTouchEventsEnabled(true);
        }

        private void drawBackground(Canvas c) {
            if (backgroundBitmap != null) {
                c.drawBitmap(backgroundBitmap, xPosition, yPosition, paint);
            }
        }

        /**
         * With a null path nothing is decoded, and any image already in backgroundBitmap is kept.
         * drawFrame sets bitmapLoaded right after this returns, so a failed decode is not retried
         * until a surface event clears the flag.
         */
        private void loadBackground() {
            if (backgroundPath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(backgroundPath);
                // A missing or undecodable file leaves no image, so frames draw plain black.
                backgroundBitmap = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, true);
                if (backgroundBitmap == null) {
                    bitmapLoaded = false;
                }
            }
        }

        /**
         * When lockCanvas yields null the method returns without queuing a message. The loop then
         * pauses until a visibility or surface-created event sends message 0 again.
         */
        void drawFrame() {
            if (visible) {
                SurfaceHolder sfh = getSurfaceHolder();
                Canvas c = null;
                try {
                    c = sfh.lockCanvas();
                    if (c != null) {
                        if (!bitmapLoaded) {
                            loadBackground();
                            bitmapLoaded = true;
                        }
                        // The sizes are taken from each locked canvas and used later by
                        // onOffsetsChanged.
                        screenWidth = c.getWidth();
                        screenHeight = c.getHeight();
                        // Clears to opaque black, so areas the image does not cover do not keep
                        // the previous frame.
                        c.drawColor(Color.BLACK);
                        drawBackground(c);
                    }
                    if (c == null) {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (c == null) {
                        return;
                    }

                } catch (Throwable th) {
                    // Errors that are not Exceptions still post a locked canvas and queue the next
                    // frame before being rethrown.
                    if (c != null) {
                        try {
                            sfh.unlockCanvasAndPost(c);
                            handler.sendEmptyMessageDelayed(0, frameDelay);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    throw th;
                }
                try {
                    // Reached whenever a canvas was locked, including after a caught Exception, so
                    // a failed frame still releases the surface and keeps the loop going.
                    sfh.unlockCanvasAndPost(c);
                    handler.sendEmptyMessageDelayed(0, frameDelay);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }


        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SunsetClock.this);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Read only here, because onSharedPreferenceChanged does nothing; a new path takes
            // effect only in a newly created engine.
            backgroundPath = prefs.getString(AppConstants.bgImagePrefKey, null);
            displayMetrics = getResources().getDisplayMetrics();

            surfaceHolder.setFormat(PixelFormat.RGBA_8888);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }


        public void onDestroy() {
            handler.removeMessages(0);
            PreferenceManager.getDefaultSharedPreferences(SunsetClock.this).unregisterOnSharedPreferenceChangeListener(this);

            System.gc();
            super.onDestroy();
        }


        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            this.yOffset = yOffset;
            if (backgroundBitmap != null) {
                // Example: a screen 1080 wide with a 1620-wide image and xOffset 0.5 gives (1080 −
                // 1620)·0.5 = −270, shifting the image left, while an image as wide as the screen
                // gives 0. Positions are only recomputed here, so a reloaded image keeps the last
                // ones.
                this.xPosition = (int) ((screenWidth - backgroundBitmap.getWidth()) * xOffset);
                this.yPosition = (int) (this.yOffset * (screenHeight - backgroundBitmap.getHeight()));
            }
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }


        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {


        }


        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            bitmapLoaded = false;
            System.gc();
        }


        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            super.onSurfaceCreated(holder);


            System.gc();
            bitmapLoaded = false;
            Canvas c = null;
            try {
                // Only the canvas size is recorded: the canvas is posted without drawing, and
                // message 0 then starts the frame loop.
                c = holder.lockCanvas();
                if (c == null)
                    return;
                screenWidth = c.getWidth();
                screenHeight = c.getHeight();

            } catch (Exception e) {
                e.printStackTrace();
                if (c == null)
                    return;

            } catch (Throwable th) {
                if (c != null) {
                    try {
                        holder.unlockCanvasAndPost(c);
                        handler.sendEmptyMessage(0);
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                    }
                }
                throw th;
            }
            try {
                holder.unlockCanvasAndPost(c);
                handler.sendEmptyMessage(0);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }


        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            bitmapLoaded = false;
            System.gc();
        }


        public void onVisibilityChanged(boolean visibility) {
            super.onVisibilityChanged(visibility);
            visible = visibility;
            if (visible) {
                // Becoming visible starts the loop at once, and hiding removes queued frames;
                // drawFrame also checks visible.
                handler.sendEmptyMessage(0);
            } else {
                handler.removeMessages(0);
                System.gc();
            }
        }
    }
}
