/*
 * Drives TextActivity through a two-letter text, "AB", checking that the caption shows the current
 * letter in green and the others in white, that a picked photo fills the letter's frame and can be
 * dragged, recoloured and advanced with next, and that next on the last letter opens MainActivity
 * with TextActivity.collageBitmap built. A photo is supplied through pickPhoto: clicking
 * changeImage starts the picker, the test puts its bitmap into the static
 * AppConstants.overlayBitmap1, and then delivers RESULT_OK with no data, so the activity must read
 * that static rather than the result. letter and edge read the rendered letter bitmap, and green
 * reads the caption's colour spans.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {
    private TextActivity activity;

    @Before
    public void open() {
        // Storage permissions are granted before the activity is built, so setup runs as it does
        // with access granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra(AppConstants.textKey, "AB").putExtra(AppConstants.textCountKey, 2)
                .putExtra(AppConstants.textTypeKey, 1).putExtra(AppConstants.textStyleKey, true);
        activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        idle();
    }

    /**
     * The letter's picture is read from the ImageView as a BitmapDrawable; any other drawable type
     * fails the cast.
     */
    private Bitmap letter() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_division2_firstframe_1)).getDrawable()).getBitmap();
    }

    /**
     * Returns the colour of the first ForegroundColorSpan over the character at position, so it
     * throws if the caption is not Spanned or carries no span there.
     */
    private int green(int position) {
        Spanned caption = (Spanned) ((TextView) activity.findViewById(R.id.text_view)).getText();
        ForegroundColorSpan[] spans = caption.getSpans(position, position + 1, ForegroundColorSpan.class);
        return spans[0].getForegroundColor();
    }

    /** Picks a photo through the picker, as the picker leaves it for a screen without a tool. */
    private void pickPhoto(int color) throws Exception {
        activity.findViewById(R.id.changeImage).performClick();
        idle();
        // Robolectric records an activity started for result in both queues, so the plain
        // getNextStartedActivity call pops the same picker intent; later started-activity checks
        // then see only what comes after it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(DeletedImageActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(0, picker.getIntExtra("from", -1));
        // A 400 by 300 bitmap is placed before the result is delivered, because the result carries
        // no data.
        AppConstants.overlayBitmap1 = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        AppConstants.overlayBitmap1.eraseColor(color);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, null);
    }

    @Test
    public void theFirstLetterIsShownInItsFrameAndThePhotoFillsIt() throws Exception {
        assertEquals(Color.GREEN, green(0));
        assertEquals(Color.WHITE, green(1));
        assertNotNull(((ImageView) activity.findViewById(R.id.front_image1)).getDrawable());
        // Before any photo is picked the letter is clear at this point; after the first pick the
        // same point is blue while the corner at 5,5 stays clear.
        assertEquals(0, Color.alpha(letter().getPixel(100, 100)));

        pickPhoto(Color.BLUE);
        assertEquals(Color.BLUE, letter().getPixel(100, 100));
        assertEquals(0, Color.alpha(letter().getPixel(5, 5)));

        View touch = activity.findViewById(R.id.image_division2_secondframe_corner);
        // Dragging 200 pixels down moves the photo away from the sampled point, which turns clear
        // again; after the second pick that point, 190,100, is filled with the new colour.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0));
        assertEquals(0, Color.alpha(letter().getPixel(100, 100)));

        pickPhoto(Color.GREEN);
        assertEquals(Color.GREEN, letter().getPixel(190, 100));
    }

    @Test
    public void aDragMovesThePhotoInTheLetterByTheFingersDistance() throws Exception {
        pickPhoto(Color.BLUE);
        // Zeroes columns 200 to 399 of the 400-pixel overlay, making its right half clear; as this
        // happens after the pick, the test expects the activity to keep drawing from this same
        // bitmap object.
        AppConstants.overlayBitmap1.setPixels(new int[200 * 300], 0, 200, 200, 0, 200, 300);
        View touch = activity.findViewById(R.id.image_division2_secondframe_corner);
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The first move is at the same point as the down event, so the edge is measured before
        // any shift and only the second, 50-pixel move is counted.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
        int before = edge();
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 100, 0));
        // Converts the edge shift from bitmap pixels to screen pixels; for example a 25-pixel
        // shift with a 400-wide touch view and a 200-wide letter bitmap gives 25 * 400 / 200 = 50,
        // within the 2-pixel tolerance.
        float onScreen = (edge() - before) * touch.getWidth() / (float) letter().getWidth();
        assertEquals(50f, onScreen, 2f);
    }

    /** The first column where the photo's clear right half begins, on the letter's middle row. */
    private int edge() {
        Bitmap letter = letter();
        // Starting at a quarter of the width skips any clear margin at the left; if no clear pixel
        // follows, the loop runs past the last column and getPixel throws.
        int x = letter.getWidth() / 4;
        while (Color.alpha(letter.getPixel(x, letter.getHeight() / 2)) != 0) {
            x++;
        }
        return x;
    }

    @Test
    public void anEffectRecoloursThePhotoInTheLetter() throws Exception {
        // The photo starts with red at 0, so a red value above 100 can only come from the effect;
        // waitFor is used because the recolouring is not yet done when the click returns.
        pickPhoto(Color.rgb(0, 0, 200));
        activity.findViewById(R.id.color_effects).performClick();
        idle();
        RecyclerView effects = activity.findViewById(R.id.color_effects_view);
        assertEquals(View.VISIBLE, effects.getVisibility());
        TestFiles.waitFor(() -> effects.getAdapter() != null);
        itemView(effects, 2, 2000, 100).performClick();
        TestFiles.waitFor(() -> Color.red(letter().getPixel(100, 100)) > 100);
    }

    @Test
    public void nextGoesThroughTheLettersAndTheLastOpensTheResult() throws Exception {
        // Next with no photo picked leaves the first letter current, as its caption span stays
        // green.
        activity.findViewById(R.id.next).performClick();
        idle();
        assertEquals(Color.GREEN, green(0));

        pickPhoto(Color.BLUE);
        activity.findViewById(R.id.next).performClick();
        // After a photo is picked, next moves on to the second letter; waitFor is needed because
        // the switch completes after the click.
        TestFiles.waitFor(() -> green(1) == Color.GREEN);
        assertEquals(Color.WHITE, green(0));

        activity.findViewById(R.id.next).performClick();
        // Next on the last letter starts MainActivity once the collage bitmap is ready, and the
        // activity finishes.
        TestFiles.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(600, TextActivity.collageBitmap.getWidth());
        assertEquals(300, TextActivity.collageBitmap.getHeight());
        assertTrue(activity.isFinishing());
    }
}
