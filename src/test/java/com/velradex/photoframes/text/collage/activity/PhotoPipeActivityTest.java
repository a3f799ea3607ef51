/*
 * Runs PhotoPipeActivity, which shows a movable photo behind a frame with a see-through window,
 * over a second bitmap in mask_view. Per the tests, that second bitmap holds the photo's blurred
 * layer. Tests cover dragging the photo, picking a new photo and frame, upright handling of an
 * EXIF-rotated photo, blurring on release, reopening text for editing, and sharing. mask() reads
 * mask_view's bitmap, and screen() renders main_layout whole.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.drawn;
import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.itemView;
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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;
import com.velradex.photoframes.text.collage.multi_imagepicker.DeletedImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPipeActivityTest {
    private PhotoPipeActivity activity;

    @Before
    public void open() throws Exception {
        String photo = TestFiles.writeJpeg("DCIM/photo.jpg", Color.RED, Color.BLUE, 320, 320).getAbsolutePath();
        activity = Robolectric.buildActivity(PhotoPipeActivity.class, new Intent().putExtra("final_image_path", photo)).setup().get();
        idle();
    }

    /**
     * Each call reads the current bitmap, so identity checks show whether the layer was replaced.
     */
    private Bitmap mask() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.mask_view)).getDrawable()).getBitmap();
    }

    /** What the picture area shows: the photo, the blurred layer and the frame. */
    private Bitmap screen() {
        return drawn(activity.findViewById(R.id.main_layout));
    }

    @Test
    public void thePhotoShowsThroughTheFrameWindowAndFollowsTheFinger() {
        Bitmap mask = mask();
        // The window at the centre is fully transparent, while the corner at (10,10) shows red
        // within 30.
        assertEquals(0, Color.alpha(mask.getPixel(150, 150)));
        assertEquals(255, Color.red(mask.getPixel(10, 10)), 30);
        assertTrue(((ImageView) activity.findViewById(R.id.frame_view)).getDrawable() != null);

        ImageView photo = activity.findViewById(R.id.image_view);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 90));
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        // A drag of +30 in x and -10 in y leaves the image matrix translated by exactly (30,-10),
        // so the photo starts untranslated and follows the finger pixel for pixel.
        assertEquals(-10f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void aNewPhotoIsKeptWhenAnotherFrameIsChosen() throws Exception {
        activity.findViewById(R.id.image_button).performClick();
        idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DeletedImageActivity.class.getName(), picker.getComponent().getClassName());
        // The picker request carries both the pip and fromMain flags.
        assertTrue(picker.getBooleanExtra("pip", false) && picker.getBooleanExtra("fromMain", false));
        String blue = TestFiles.writeJpeg("DCIM/blue.jpg", Color.BLUE, 320, 320).getAbsolutePath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("final_image_path", blue));

        activity.findViewById(R.id.frames_button).performClick();
        idle();
        RecyclerView frames = activity.findViewById(R.id.frames_recylerView);
        assertEquals(View.VISIBLE, frames.getVisibility());
        itemView(frames, 1, 600, 100).performClick();
        idle();
        int corner = mask().getPixel(5, 5);
        // After the blue photo is picked and frame 1 chosen, the layer's corner is blue, so the
        // new photo survived the frame change.
        assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 50);
    }

    @Test
    public void aPhotoTurnedByItsExifTagIsBlurredUpright() throws Exception {
        // A 320x160 photo tagged ROTATE_90 is read upright only if the tag is applied.
        String turned = TestFiles.writeJpeg("DCIM/turned.jpg", Color.RED, Color.BLUE, 320, 160).getAbsolutePath();
        ExifInterface exif = new ExifInterface(turned);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        activity = Robolectric.buildActivity(PhotoPipeActivity.class, new Intent().putExtra("final_image_path", turned)).setup().get();
        idle();
        // Turned upright, the photo is red above and blue below, and so is the blurred layer.
        int bottomLeft = mask().getPixel(5, mask().getHeight() - 5);
        assertTrue(Color.blue(bottomLeft) > 200 && Color.red(bottomLeft) < 50);
    }

    @Test
    public void theBlurLevelIsAppliedWhenTheDragEnds() {
        activity.findViewById(R.id.blur_seekButton).performClick();
        idle();
        View bar = activity.findViewById(R.id.blurSeekBar);
        Bitmap before = mask();
        Bitmap shown = screen();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y));
        idle();
        // A touch down alone leaves the layer bitmap as the same object.
        assertSame(before, mask());
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, y));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, y));
        idle();
        assertNotSame(before, mask());
        // Dragging to the left end and releasing replaces the layer and changes what main_layout
        // draws.
        assertFalse(shown.sameAs(screen()));
    }

    @Test
    public void textIsAddedAndReopenedForEditing() {
        activity.findViewById(R.id.text_button).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditPhotoActivityTest.input(dialog).setText("Pip");
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        View canvas = PhotoPipeActivity.currentStickerView;
        // The text is dragged down to 85% of the canvas height, then tapped there; the dialog
        // reopening at that point shows the text moved with the finger.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f, moved = canvas.getHeight() * 0.85f;
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, moved));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, moved));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, moved));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, moved));
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Pip", EditPhotoActivityTest.input(dialog).getText().toString());

        EditPhotoActivityTest.input(dialog).setText("Pipe");
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, moved));
        canvas.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, moved));
        idle();
        assertTrue(dialog.isShowing());
        // Editing to "Pipe" and tapping the same spot reopens the new wording, so the edit
        // replaced the text in place rather than adding another.
        assertEquals("Pipe", EditPhotoActivityTest.input(dialog).getText().toString());
    }

    @Test
    public void doneSharesTheSavedPicture() {
        activity.findViewById(R.id.done).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityMain.class.getName(), share.getComponent().getClassName());
        // Done starts ShareActivityMain with a path to a file that exists.
        assertTrue(new java.io.File(share.getStringExtra("share_path")).exists());
    }
}
