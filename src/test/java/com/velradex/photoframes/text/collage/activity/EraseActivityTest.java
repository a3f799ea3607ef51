/*
 * Drives EraseActivity under Robolectric with native graphics on a red 300x400 JPEG passed as
 * "final_image_path", then checks what the picture area draws after touches and button presses.
 * Each test starts from open(), which writes the photo and builds the activity through start().
 * stroke() sends a down, move and up to the last child of eraseLayout. shownAt() renders
 * midRelative anew for every read, so each check sees the current layers rather than an earlier
 * snapshot. Colours are judged by isRed's loose thresholds, because the photo passes through JPEG
 * and blending.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.drawn;
import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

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
public class EraseActivityTest {
    /**
     * Kept in a field rather than a local because theHelpIsShownUntilItIsTickedAway calls start()
     * a second time and needs the same file.
     */
    private String photo;
    private EraseActivity activity;

    @Before
    public void open() throws Exception {
        photo = TestFiles.writeJpeg("DCIM/photo.jpg", Color.RED, 300, 400).getAbsolutePath();
        start();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the layout and the help
        // dialog exist before any test step runs.
        activity = Robolectric.buildActivity(EraseActivity.class, new Intent().putExtra("final_image_path", photo)).setup().get();
        idle();
    }

    private View eraser() {
        ViewGroup layout = activity.findViewById(R.id.eraseLayout);
        // The eraser is whatever view was added to eraseLayout last; if another child is ever
        // appended after it, stroke() would send its events to the wrong view.
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    private void stroke(float x, float y) {
        View eraser = eraser();
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        // The stroke runs 20 pixels to the right on one row, so a stroke at (100,100) covers x 100
        // to 120; the checks read (90,90), near the stroke but off its path.
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 20, y));
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 20, y));
    }

    /** The picture as it is drawn now, once; a stroke's spot is kept clear of the cursor marks. */
    private int shownAt(int x, int y) {
        return drawn(activity.findViewById(R.id.midRelative)).getPixel(x, y);
    }

    private static boolean isRed(int color) {
        // A red channel above 200 with blue below 60 counts as red, which tolerates JPEG noise and
        // blended edges.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private void tapLikeAFinger(int id) {
        View button = activity.findViewById(id);
        // A real down and up pair at (5,5) goes through the view's touch handling, unlike
        // performClick, which is the path a dimmed tool must still refuse.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        idle();
    }

    @Test
    public void theHelpIsShownUntilItIsTickedAway() {
        // The latest dialog at this point is the help that opened on launch.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.check).performClick();
        help.findViewById(R.id.ok_close).performClick();
        assertFalse(help.isShowing());
        start();
        // After the box is ticked and OK pressed, a second launch opens no new dialog, so the
        // latest one is still the first, closed instance.
        assertTrue(help == ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStrokeShowsThePhotoBehindAtOnceAndUndoRedoFollowIt() {
        // Before any stroke the red photo is covered at (100,100), so red appearing there later
        // can only come from erasing.
        assertFalse(isRed(shownAt(100, 100)));
        stroke(100, 100);
        assertTrue(isRed(shownAt(90, 90)));
        // (100,300) lies far below the stroke and must stay covered, showing the erase is local.
        assertFalse(isRed(shownAt(100, 300)));

        activity.findViewById(R.id.undo).performClick();
        idle();
        // Undo hides the spot again and redo brings it back.
        assertFalse(isRed(shownAt(90, 90)));
        activity.findViewById(R.id.redo).performClick();
        idle();
        assertTrue(isRed(shownAt(90, 90)));
    }

    @Test
    public void theOffsetBarsMoveTheErasedSpot() {
        activity.findViewById(R.id.size_button).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBarLayout).getVisibility());
        SeekBar yMove = activity.findViewById(R.id.yMoveSeekBar);
        // The bar is touched first and then set to 100; the erased spot then lands 100 pixels
        // lower, at (90,190) instead of (90,90).
        yMove.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        yMove.setProgress(100);
        stroke(100, 100);
        assertFalse(isRed(shownAt(90, 90)));
        assertTrue(isRed(shownAt(90, 190)));
    }

    @Test
    public void theDimmedColourToolIgnoresATapAndBlackWhiteSwapsTheLayers() {
        stroke(100, 100);
        tapLikeAFinger(R.id.color_image);
        // The finger tap on the dimmed colour tool leaves the erased spot red, so it changed
        // nothing.
        assertTrue(isRed(shownAt(90, 90)));

        activity.findViewById(R.id.black_white).performClick();
        idle();
        // After black_white, the unerased spot at (100,300) shows red, meaning the photo layer is
        // now in front.
        assertTrue(isRed(shownAt(100, 300)));
    }

    @Test
    public void doneSharesTheErasedPicture() throws Exception {
        activity.findViewById(R.id.done).performClick();
        // The share screen is not started at once, so the test waits until a started activity is
        // queued before reading it.
        TestFiles.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityMain.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("share_path")).exists());
    }
}
