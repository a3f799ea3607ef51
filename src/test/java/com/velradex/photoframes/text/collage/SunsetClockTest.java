/*
 * Checks what SunsetClock's ClockEngine draws for a background image path stored in preferences.
 * frameFor stores the path in the default shared preferences and hands an engine a SurfaceHolder
 * backed by a 120x200 bitmap. It then runs onCreate and one drawFrame and returns that bitmap, so
 * each test samples the pixel it needs.
 */
package com.velradex.photoframes.text.collage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunsetClockTest {

    /** A surface that draws into a bitmap. */
    static class BitmapHolder implements SurfaceHolder {
        /**
         * Every frame lands here: lockCanvas always wraps this same bitmap, so the tests read the
         * drawing straight from it.
         */
        final Bitmap screen = Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888);

        public Canvas lockCanvas() {
            return new Canvas(screen);
        }

        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        /**
         * Nothing to post, because the pixels are already in the bitmap once drawing ends.
         */
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        public void addCallback(Callback callback) {
        }

        public void removeCallback(Callback callback) {
        }

        public boolean isCreating() {
            return false;
        }

        public void setType(int type) {
        }

        public void setFixedSize(int width, int height) {
        }

        public void setSizeFromLayout() {
        }

        public void setFormat(int format) {
        }

        public void setKeepScreenOn(boolean screenOn) {
        }

        public Rect getSurfaceFrame() {
            return new Rect(0, 0, screen.getWidth(), screen.getHeight());
        }

        /**
         * There is no real surface, so code asking the holder for one gets null.
         */
        public Surface getSurface() {
            return null;
        }
    }

    /** The screen after the engine draws one frame with this stored image path. */
    private static Bitmap frameFor(String path) {
        SunsetClock service = Robolectric.setupService(SunsetClock.class);
        // commit writes synchronously, so the path is stored before the engine is built.
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString(AppConstants.bgImagePrefKey, path).commit();
        BitmapHolder holder = new BitmapHolder();
        // White first, so a black result shows that the engine painted the frame itself.
        holder.screen.eraseColor(Color.WHITE);
        // An inner engine of this service instance whose getSurfaceHolder returns the bitmap
        // holder instead of a wallpaper surface.
        SunsetClock.ClockEngine engine = service.new ClockEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return holder;
            }
        };
        // onCreate runs before drawFrame, in the order the engine's lifecycle follows.
        engine.onCreate(holder);
        engine.drawFrame();
        return holder.screen;
    }

    @Test
    public void drawsTheStoredImage() throws Exception {
        String path = TestFiles.writeJpeg("Photo Editor All/wall.jpg", Color.BLUE, 40, 30).getAbsolutePath();
        // (60, 100) is the centre of the 120x200 screen, and the source photo is only 40x30, so
        // the stored image has been scaled over it.
        int pixel = frameFor(path).getPixel(60, 100);
        // A tolerance of 8 allows for JPEG compression shifting the stored blue.
        assertEquals(0, Color.red(pixel), 8);
        assertEquals(255, Color.blue(pixel), 8);
    }

    @Test
    public void aMissingImageFileClearsTheScreen() {
        // The exact black, against the white the bitmap started with, shows that a missing file
        // still produces a painted frame.
        assertEquals(Color.BLACK, frameFor("/no/such/wall.jpg").getPixel(60, 100));
    }
}
