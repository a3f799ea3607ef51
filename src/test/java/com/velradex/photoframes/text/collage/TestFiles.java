/*
 * Shared helpers for the Robolectric screen tests. They write two-colour JPEGs into external
 * storage, capture what a view draws, run the main looper, and build touch events. They also read
 * started intents, lay out a RecyclerView to reach an item, poll for background work and clear
 * FileProvider's cache. Tests use them in sequence: open an activity, idle, act on a view, idle
 * again, then inspect a bitmap or an intent.
 */
package com.velradex.photoframes.text.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Files on Robolectric's external storage, which is a new folder in every test, and the steps the screen tests share. */
public class TestFiles {

    /**
     * The same colour on both halves, so the whole picture is one colour.
     */
    public static File writeJpeg(String name, int color, int width, int height) throws Exception {
        return writeJpeg(name, color, color, width, height);
    }

    /** A JPEG whose left half has one colour and whose right half has another. */
    public static File writeJpeg(String name, int left, int right, int width, int height) throws Exception {
        // A name with folders, such as "Photo Editor All/wall.jpg", has those folders created by
        // mkdirs under the test's storage root.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, which is why tests reading these files compare channels
            // with a tolerance or a threshold.
            halves(left, right, width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A picture whose left half has one colour and whose right half has another. */
    public static Bitmap halves(int left, int right, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to columns from width / 2 onward. For width 300 that is
        // columns 150 to 299, and for width 5 it is columns 2 to 4, so an odd width gives the left
        // colour the smaller half.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(right);
        return bitmap;
    }

    /** The view as it draws itself now. */
    public static Bitmap drawn(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs what the main looper has due within the next second. */
    public static void idle() {
        // Tasks due later than one second stay queued.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A one-finger touch event at (x, y). */
    public static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0, so callers that need a gap between down
        // and up build their own events.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** Clicks the view with this id, then lets the screen run what the click started. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The next screen the activity started, or null. */
    public static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following one.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Lays the list out at width x height and gives the view of the item at the position. */
    public static View itemView(RecyclerView list, int position, int width, int height) {
        // EXACTLY specs force the list to this size, so its layout creates holders for the items
        // that fit. A position outside that area has no holder, and .itemView then throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, height);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Idles the main looper until the condition holds, for work on background threads. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep plus 100 ms of looper time: about five seconds of
        // wall-clock waiting and fifty seconds of looper time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more after the loop, so a success in the last round still
        // passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** FileProvider keeps its roots in a static cache; the storage folder moves between tests. */
    public static void resetFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing it makes the next FileProvider
        // lookup build its roots from the current storage folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
