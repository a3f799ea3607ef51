/*
 * Tests EditPhotoActivity's adjustment sliders, colour effects, text stickers and catalog
 * stickers. Before each test, a 300x400 JPEG with a dark grey left half and a reddish right half
 * is written and passed to the activity by path. The helpers read the shown photo's pixels, find
 * the text dialog's BackKeyHandler input and the StickerCanvasView in the frame layout, and count
 * exact-colour pixels in drawn views. Work finishes on the main looper or on background threads,
 * so every action is followed by idle or waitFor before checking.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.drawn;
import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.BackKeyHandler;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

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
public class EditPhotoActivityTest {
    private EditPhotoActivity activity;
    private ViewGroup frameLayout;

    @Before
    public void open() throws Exception {
        // The left half is RGB 40,40,40 and the right half 200,80,80, so brightness, contrast and
        // saturation each change a known channel.
        String photo = TestFiles.writeJpeg("DCIM/photo.jpg", Color.rgb(40, 40, 40), Color.rgb(200, 80, 80), 300, 400).getAbsolutePath();
        activity = Robolectric.buildActivity(EditPhotoActivity.class, new Intent().putExtra("final_image_path", photo)).setup().get();
        frameLayout = activity.findViewById(R.id.frame_layout);
        // Lets posted setup work run, so the photo is shown before the tests sample it.
        idle();
    }

    /**
     * The up comes 10 ms after the down at the same point, so the pair reads as a short tap.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Dialog openTextDialog() {
        activity.findViewById(R.id.text).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static BackKeyHandler input(Dialog dialog) {
        // Only direct children of RootView are searched, so an input nested deeper is not found.
        ViewGroup root = dialog.findViewById(R.id.RootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof BackKeyHandler) return (BackKeyHandler) root.getChildAt(i);
        }
        throw new AssertionError("no text input");
    }

    private static void pressBack(BackKeyHandler input) {
        // onKeyPreIme gets Back ahead of any input method, as a down followed by an up, like a
        // real key press.
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Presses Back in the text dialog until it closes. */
    static void backOut(Dialog dialog) {
        // Up to three presses, since each Back steps out one level of the dialog before the last
        // one closes it; the assertion fails if three are not enough.
        for (int i = 0; i < 3 && dialog.isShowing(); i++) {
            pressBack(input(dialog));
        }
        assertFalse(dialog.isShowing());
    }

    private StickerCanvasView canvas() {
        // The first sticker canvas among the frame layout's direct children.
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i) instanceof StickerCanvasView) return (StickerCanvasView) frameLayout.getChildAt(i);
        }
        throw new AssertionError("no sticker canvas");
    }

    static int countPixels(View view, int color) {
        Bitmap bitmap = drawn(view);
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Exact ARGB match, so anti-aliased text edges are not counted; callers therefore
                // compare against thresholds such as 50.
                if (bitmap.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    private int photoPixel(boolean right) {
        ImageView photo = activity.findViewById(R.id.copyImage);
        Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Samples a quarter and three quarters across at mid-height, inside the left and right
        // halves. For a 300x400 bitmap that is (75, 200) or (225, 200).
        return bitmap.getPixel(right ? bitmap.getWidth() * 3 / 4 : bitmap.getWidth() / 4, bitmap.getHeight() / 2);
    }

    private void slide(int tool, int bar, int progress) {
        activity.findViewById(tool).performClick();
        idle();
        SeekBar seekBar = activity.findViewById(bar);
        // The tool click must show the bar's parent before the bar is used.
        assertEquals(View.VISIBLE, ((View) seekBar.getParent()).getVisibility());
        // A touch-down near the bar's left end reaches it before the progress changes.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, seekBar.getHeight() / 2f, 0));
        seekBar.setProgress(progress);
    }

    @Test
    public void brightnessContrastAndSaturationAdjustThePhoto() {
        slide(R.id.brightness, R.id.brightSeekBar, 100);
        // Full brightness is expected to raise the left half's red from 40 to about 90.
        assertEquals(40 + 50, Color.red(photoPixel(false)), 4);

        slide(R.id.contrast, R.id.contrastSeekBar, 0);
        // Zero contrast must shrink the red gap between the halves, 200 - 40 = 160, to below 100.
        assertTrue(Color.red(photoPixel(true)) - Color.red(photoPixel(false)) < 100);

        int before = photoPixel(true);
        slide(R.id.saturation, R.id.saturationSeekBar, 52);
        // Progress 52 must keep green within 3 of its value before; progress 0 must then make red
        // and green match, that is, grey.
        assertEquals(Color.green(before), Color.green(photoPixel(true)), 3);
        ((SeekBar) activity.findViewById(R.id.saturationSeekBar)).setProgress(0);
        int grey = photoPixel(true);
        assertEquals(Color.red(grey), Color.green(grey), 3);
    }

    @Test
    public void anEffectIsAppliedAndDoneSharesTheSavedPhoto() throws Exception {
        activity.findViewById(R.id.color_effects).performClick();
        RecyclerView effects = activity.findViewById(R.id.color_effects_view);
        // The effects list gets its adapter later, off the main thread, so the test polls for it.
        TestFiles.waitFor(() -> effects.getAdapter() != null);
        assertEquals(21, effects.getAdapter().getItemCount());
        // A 2000-pixel-wide layout gives position 2 a holder. The effect shows when the left
        // half's red passes 150, up from about 40.
        itemView(effects, 2, 2000, 100).performClick();
        TestFiles.waitFor(() -> Color.red(photoPixel(false)) > 150);

        activity.findViewById(R.id.done).performClick();
        // Saving finishes in the background; peek leaves the intent queued for
        // getNextStartedActivity to take.
        TestFiles.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityMain.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("share_path"));
        assertEquals(AppConstants.creationsFolder, saved.getParentFile().getName());
        // The saved file is in the creations folder, and pixel (10, 200), in the left half, keeps
        // the effect's red above 100.
        assertTrue(Color.red(BitmapFactory.decodeFile(saved.getPath()).getPixel(10, 200)) > 100);
    }

    @Test
    public void doneAddsTheTypedTextAndATapOnItReopensItsSettings() {
        Dialog dialog = openTextDialog();
        BackKeyHandler input = input(dialog);
        input.setText("Hi");
        ((SeekBar) dialog.findViewById(R.id.text_size)).setProgress(60);
        ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).setProgress(1536);
        // Done with text "Hi", size 60 and colour progress 1536 draws it on the canvas, and the
        // test expects that colour as magenta.
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        StickerCanvasView canvas = canvas();
        assertTrue(countPixels(canvas, Color.MAGENTA) > 50);

        // A tap at the canvas centre, where the text was placed, reopens the same dialog filled
        // with that text's settings.
        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Hi", input.getText().toString());
        assertEquals(60, ((SeekBar) dialog.findViewById(R.id.text_size)).getProgress());
        assertEquals(1536, ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).getProgress());

        // Leaving that edit by Back, then adding a new text, keeps the first one.
        backOut(dialog);
        // The same dialog instance and input are reused for the new text.
        openTextDialog();
        input.setText("Yo");
        ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).setProgress(512);
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        // Both colours present means the second Done added a sticker instead of replacing the
        // first.
        assertTrue(countPixels(canvas, Color.MAGENTA) > 50);
        assertTrue(countPixels(canvas, Color.YELLOW) > 50);
    }

    @Test
    public void emptyTextStaysInTheDialogAndCancelAddsNothing() {
        Dialog dialog = openTextDialog();
        // Done with no text keeps the dialog open.
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        assertTrue(dialog.isShowing());
        input(dialog).setText("Hi");
        ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).setProgress(256);
        dialog.findViewById(R.id.text_enter_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // After Cancel, no Color.RED pixel may reach the canvas.
        assertEquals(0, countPixels(canvas(), Color.RED));
    }

    @Test
    public void backAndImeDoneStepBackThroughTheDialog() {
        Dialog dialog = openTextDialog();
        BackKeyHandler input = input(dialog);
        View tools = dialog.findViewById(R.id.sticker_effects_total_field);
        // The tools row starts invisible and appears once the input method's Done action is sent.
        assertEquals(View.INVISIBLE, tools.getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(View.VISIBLE, tools.getVisibility());

        dialog.findViewById(R.id.sticker_font).performClick();
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sticker_font_layout).getVisibility());
        // The first Back leaves the font panel and hides the inner fields layout; the second Back
        // closes the dialog.
        pressBack(input);
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.sticker_inner_fields_layout).getVisibility());
        pressBack(input);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCatalogStickerIsAddedSelectedAndDeletedByItsHandle() {
        activity.findViewById(R.id.stickers).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.sticker_recyler);
        // Picking item 1 closes the catalog dialog and adds a sticker as the frame layout's last
        // child.
        itemView(grid, 1, 300, 300).performClick();
        idle();
        assertFalse(dialog.isShowing());

        EditableSticker sticker = (EditableSticker) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
        assertNotNull(sticker.getDrawable());
        assertTrue(countPixels(sticker, Color.WHITE) > 0);

        // side is 96 once the sticker's shorter side is at least 192, and less below that: a
        // shorter side of 96 gives 0.5 * 96 = 48. For a 300 by 300 sticker the tap lands at (102,
        // 102), the top-left corner of a centred square of that side.
        float side = Math.min(1f, Math.min(sticker.getWidth(), sticker.getHeight()) / 2f / 96f) * 96f;
        tap(sticker, (sticker.getWidth() - side) / 2, (sticker.getHeight() - side) / 2);
        // The tap removes the sticker, so the frame layout no longer holds it.
        assertEquals(-1, frameLayout.indexOfChild(sticker));
    }
}
