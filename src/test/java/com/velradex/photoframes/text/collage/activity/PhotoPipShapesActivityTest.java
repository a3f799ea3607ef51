/*
 * Runs PhotoPipShapesActivity on a 320x320 JPEG painted in red and blue, and reads the photo as
 * clipped into the shape view image_division2_firstframe_1 through shape(). The tests drag the
 * photo and swap in a new one, change shape, zoom and blur, add and edit texts, and share the
 * result. Texts use the helpers in EditPhotoActivityTest. The activity's text dialog is the same
 * object across openings, so the tests keep one reference to it.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.itemView;
import static com.velradex.photoframes.text.collage.TestFiles.tap;
import static com.velradex.photoframes.text.collage.TestFiles.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPipShapesActivityTest {
    private PhotoPipShapesActivity activity;

    @Before
    public void open() throws Exception {
        // Which pixels are red or blue is not asserted directly; the tests only rely on red at
        // shape point (100,150) before a drag and blue there after a 100-pixel drag to the left.
        String photo = TestFiles.writeJpeg("DCIM/photo.jpg", Color.RED, Color.BLUE, 320, 320).getAbsolutePath();
        activity = Robolectric.buildActivity(PhotoPipShapesActivity.class, new Intent().putExtra("final_image_path", photo)).setup().get();
        idle();
    }

    private Bitmap shape() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_division2_firstframe_1)).getDrawable()).getBitmap();
    }

    @Test
    public void thePhotoFillsTheShapeAndMovesWithTheFinger() {
        // The corner at (3,3) lies outside the shape and stays fully transparent.
        assertEquals(0, Color.alpha(shape().getPixel(3, 3)));
        int photo = shape().getPixel(100, 150);
        assertTrue(Color.red(photo) > 200 && Color.blue(photo) < 50);
        // The background of main_layout is a bitmap drawable.
        assertTrue(activity.findViewById(R.id.main_layout).getBackground() instanceof BitmapDrawable);

        View touchArea = activity.findViewById(R.id.image_division2_secondframe_corner);
        touchArea.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        touchArea.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100));
        int moved = shape().getPixel(100, 150);
        // After the finger moves 100 pixels left over the corner view, shape point (100,150) turns
        // from red to blue, so the photo followed the finger.
        assertTrue(Color.blue(moved) > 200 && Color.red(moved) < 50);
    }

    @Test
    public void aSecondPhotoIsFittedAfreshAndBackThenLeaves() throws Exception {
        tap(activity, R.id.zoom_seekButton);
        tap(activity, R.id.image_button);
        // The picker is opened for a result and carries the pip_shapes flag.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(picker.getBooleanExtra("pip_shapes", false));
        String green = TestFiles.writeJpeg("DCIM/green.jpg", Color.GREEN, 640, 640).getAbsolutePath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("final_image_path", green));
        assertTrue(Color.alpha(shape().getPixel(295, 150)) > 200);
        // The larger 640x640 green photo is fitted afresh: (295,150) near the shape's right side
        // is opaque, and the middle is green.
        assertTrue(Color.green(shape().getPixel(150, 150)) > 200);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shapesZoomAndBlurChangeThePicture() {
        tap(activity, R.id.frames_button);
        RecyclerView shapes = activity.findViewById(R.id.frames_recylerView);
        Drawable front = ((ImageView) activity.findViewById(R.id.front_image1)).getDrawable();
        // Item 1, laid out at 600x100, replaces front_image1's drawable; afterwards (40,40) is
        // opaque, unlike the first shape's corner.
        itemView(shapes, 1, 600, 100).performClick();
        idle();
        assertNotSame(front, ((ImageView) activity.findViewById(R.id.front_image1)).getDrawable());
        assertTrue(Color.alpha(shape().getPixel(40, 40)) > 200);

        tap(activity, R.id.zoom_seekButton);
        ((SeekBar) activity.findViewById(R.id.zoomSeekBar)).setProgress(40);
        // Progress 40 gives a scale of 0.8 on zoom_relative.
        assertEquals(0.8f, activity.findViewById(R.id.zoom_relative).getScaleX(), 0.001f);

        tap(activity, R.id.blur_seekButton);
        View bar = activity.findViewById(R.id.blurSeekBar);
        Drawable background = activity.findViewById(R.id.main_layout).getBackground();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y));
        idle();
        // On touch down the background object is unchanged; only the release replaces it, so
        // blurring runs once per drag.
        assertSame(background, activity.findViewById(R.id.main_layout).getBackground());
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar.getWidth() / 2f, y));
        idle();
        assertNotSame(background, activity.findViewById(R.id.main_layout).getBackground());
    }

    @Test
    public void textIsEditedAgainAndDoneSharesThePicture() throws Exception {
        tap(activity, R.id.text_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditPhotoActivityTest.input(dialog).setText("Shape");
        ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).setProgress(1536);
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        View frameLayout = activity.findViewById(R.id.frameLayout);
        View canvas = ((android.view.ViewGroup) frameLayout).getChildAt(0);
        // A tap at the canvas centre, where the first text lies, reopens the dialog with that
        // text.
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, canvas.getWidth() / 2f, canvas.getHeight() / 2f));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, canvas.getWidth() / 2f, canvas.getHeight() / 2f));
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Shape", EditPhotoActivityTest.input(dialog).getText().toString());
        // Leaving that edit by Back, then adding a new text, keeps the first one.
        EditPhotoActivityTest.backOut(dialog);
        tap(activity, R.id.text_button);
        // The same dialog instance serves the new text.
        EditPhotoActivityTest.input(dialog).setText("More");
        ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).setProgress(512);
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        assertTrue(EditPhotoActivityTest.countPixels(canvas, Color.MAGENTA) > 50);
        assertTrue(EditPhotoActivityTest.countPixels(canvas, Color.YELLOW) > 50);

        tap(activity, R.id.done);
        // Sharing is not started at once, so the test waits for a started activity before reading
        // it.
        TestFiles.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share intent carries the pip_shapes flag and a path to an existing file.
        assertTrue(share.getBooleanExtra("pip_shapes", false));
        assertTrue(new File(share.getStringExtra("share_path")).exists());
    }
}
