/*
 * Runs MainActivity on a blue 600x300 bitmap placed in TextActivity.collageBitmap before the
 * activity is built. It then adds text through the text bar and a sticker through the sticker
 * dialog, and checks the saved, shared picture. The back key sent through the BackKeyHandler input
 * closes the bar, and adding text closes it too. The picture is read with
 * EditPhotoActivityTest.countPixels, and the sticker with MainActivity.currentEditView.
 */
package com.velradex.photoframes.text.collage.activity;

import static com.velradex.photoframes.text.collage.TestFiles.idle;
import static com.velradex.photoframes.text.collage.TestFiles.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.BackKeyHandler;
import com.velradex.photoframes.text.collage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void theWordCollageTakesTextAndStickersAndIsShared() {
        // A static field, so the bitmap stays set in the process after this test ends.
        TextActivity.collageBitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        TextActivity.collageBitmap.eraseColor(Color.BLUE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.text_tool).performClick();
        View bar = activity.findViewById(R.id.text_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        BackKeyHandler input = (BackKeyHandler) ((ViewGroup) activity.findViewById(R.id.text_input_holder)).getChildAt(0);
        // The back key goes through onKeyPreIme, the path taken while the keyboard is up, and must
        // hide the text bar.
        input.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, bar.getVisibility());
        activity.findViewById(R.id.text_tool).performClick();
        input.setText("ABC");
        activity.findViewById(R.id.text_add).performClick();
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        // More than 50 white pixels in the picture after "ABC" is added show the text was drawn in
        // white.
        assertTrue(EditPhotoActivityTest.countPixels(activity.findViewById(R.id.picture), Color.WHITE) > 50);

        activity.findViewById(R.id.sticker_tool).performClick();
        Dialog stickers = ShadowDialog.getLatestDialog();
        RecyclerView grid = stickers.findViewById(R.id.sticker_recyler);
        // The first grid item is laid out at 300x300 so it can be clicked.
        itemView(grid, 0, 300, 300).performClick();
        ViewGroup layer = activity.findViewById(R.id.sticker_layer);
        // The new sticker is both the last child of sticker_layer and
        // MainActivity.currentEditView.
        assertEquals(MainActivity.currentEditView, layer.getChildAt(layer.getChildCount() - 1));

        activity.findViewById(R.id.tools_done).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertTrue(share.getBooleanExtra("text", false));
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("share_path"));
        assertTrue(new File(share.getStringExtra("share_path")).exists());
        // Samples a point an eighth of the way across and halfway down, for example (75,150) if
        // the picture is saved at 600x300, and expects the blue background there.
        int center = saved.getPixel(saved.getWidth() / 8, saved.getHeight() / 2);
        assertTrue(Color.blue(center) > 200);
    }
}
