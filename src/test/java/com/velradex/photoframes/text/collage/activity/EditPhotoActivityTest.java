package com.velradex.photoframes.text.collage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoActivityTest {
    private EditPhotoActivity activity;
    private ViewGroup frameLayout;

    @Before
    public void open() throws Exception {
        String photo = TestFiles.writeJpeg("DCIM/photo.jpg", Color.DKGRAY, 300, 400).getAbsolutePath();
        activity = Robolectric.buildActivity(EditPhotoActivity.class, new Intent().putExtra("final_image_path", photo)).setup().get();
        frameLayout = activity.findViewById(R.id.frame_layout);
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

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

    private static BackKeyHandler input(Dialog dialog) {
        ViewGroup root = dialog.findViewById(R.id.RootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof BackKeyHandler) return (BackKeyHandler) root.getChildAt(i);
        }
        throw new AssertionError("no text input");
    }

    private static void pressBack(BackKeyHandler input) {
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private StickerCanvasView canvas() {
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i) instanceof StickerCanvasView) return (StickerCanvasView) frameLayout.getChildAt(i);
        }
        throw new AssertionError("no sticker canvas");
    }

    private int countPixels(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) count++;
            }
        }
        return count;
    }

    @Test
    public void doneAddsTheTypedTextAndATapOnItReopensItsSettings() {
        Dialog dialog = openTextDialog();
        BackKeyHandler input = input(dialog);
        input.setText("Hi");
        ((SeekBar) dialog.findViewById(R.id.text_size)).setProgress(60);
        ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).setProgress(256);
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        StickerCanvasView canvas = canvas();
        assertTrue(countPixels(canvas, Color.RED) > 50);

        tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        idle();
        assertTrue(dialog.isShowing());
        assertEquals("Hi", input.getText().toString());
        assertEquals(60, ((SeekBar) dialog.findViewById(R.id.text_size)).getProgress());
        assertEquals(256, ((SeekBar) dialog.findViewById(R.id.text_color_seekbar)).getProgress());
    }

    @Test
    public void emptyTextStaysInTheDialogAndCancelAddsNothing() {
        Dialog dialog = openTextDialog();
        dialog.findViewById(R.id.sticker_done).performClick();
        idle();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.text_enter_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, countPixels(canvas(), Color.WHITE));
    }

    @Test
    public void backAndImeDoneStepBackThroughTheDialog() {
        Dialog dialog = openTextDialog();
        BackKeyHandler input = input(dialog);
        View tools = dialog.findViewById(R.id.sticker_effects_total_field);
        assertEquals(View.INVISIBLE, tools.getVisibility());
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(View.VISIBLE, tools.getVisibility());

        dialog.findViewById(R.id.sticker_font).performClick();
        idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.sticker_font_layout).getVisibility());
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
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertFalse(dialog.isShowing());

        EditableSticker sticker = (EditableSticker) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
        assertNotNull(sticker.getDrawable());
        assertTrue(countPixels(sticker, Color.WHITE) > 0);

        float side = Math.min(1f, Math.min(sticker.getWidth(), sticker.getHeight()) / 2f / 96f) * 96f;
        tap(sticker, (sticker.getWidth() - side) / 2, (sticker.getHeight() - side) / 2);
        assertEquals(-1, frameLayout.indexOfChild(sticker));
    }
}
