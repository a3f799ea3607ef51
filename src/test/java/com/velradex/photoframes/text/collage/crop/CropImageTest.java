/*
 * Opens CropImage on a JPEG with save_path, aspect and mode extras and checks the outcome of done
 * and back. With from_main true, done returns RESULT_OK with final_image_path pointing to a saved
 * crop; with from_main false, the tell value picks which editor done starts, handing it the crop's
 * path; back returns RESULT_CANCELED.
 */
package com.velradex.photoframes.text.collage.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.TestFiles;
import com.velradex.photoframes.text.collage.activity.EditPhotoActivity;
import com.velradex.photoframes.text.collage.activity.EraseActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipShapesActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    /**
     * Sets from_main and scale to true, the case in which the crop is returned as a result at the
     * size given by aspectX and aspectY.
     */
    private CropImage open(File image, int aspectX, int aspectY) {
        return Robolectric.buildActivity(CropImage.class, new Intent().putExtra("save_path", image.getAbsolutePath())
                .putExtra("from_main", true).putExtra("scale", true)
                .putExtra("aspectX", aspectX).putExtra("aspectY", aspectY)).setup().get();
    }

    @Test
    public void doneReturnsTheCropAtTheAskedSize() throws Exception {
        CropImage crop = open(TestFiles.writeJpeg("DCIM/wide.jpg", Color.RED, Color.BLUE, 400, 200), 100, 100);
        // The crop frame is taken as the first child of crop_container and dragged from x 160 to x
        // -500, which pushes the frame as far left as it will go.
        View frame = ((ViewGroup) crop.findViewById(R.id.crop_container)).getChildAt(0);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -500, 200, 0));
        crop.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("final_image_path");
        Bitmap result = BitmapFactory.decodeFile(path);
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        // With aspect 100:100 and scale, the result is exactly 100 by 100, and a pixel near its
        // right edge is red to within 8.
        assertEquals(255, Color.red(result.getPixel(95, 50)), 8);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void fromTheLauncherTheCropOpensTheEditorOfItsTool() throws Exception {
        File image = TestFiles.writeJpeg("DCIM/photo.jpg", Color.GREEN, 300, 300);
        Class<?>[] editors = {EditPhotoActivity.class, PhotoPipeActivity.class, PhotoPipShapesActivity.class, EraseActivity.class};
        // tell runs from 2 to 5 and indexes editors at tell - 2, so tell 2 expects
        // EditPhotoActivity and tell 5 EraseActivity; no scale extra is given, so only the 2:3
        // ratio is checked, for example 200 by 300 from the 300-pixel square source.
        for (int tell = 2; tell <= 5; tell++) {
            CropImage crop = Robolectric.buildActivity(CropImage.class, new Intent().putExtra("save_path", image.getAbsolutePath())
                    .putExtra("from_main", false).putExtra("tell", tell).putExtra("aspectX", 2).putExtra("aspectY", 3)).setup().get();
            crop.findViewById(R.id.crop_done).performClick();
            Intent editor = shadowOf(crop).getNextStartedActivity();
            assertEquals(editors[tell - 2].getName(), editor.getComponent().getClassName());
            Bitmap result = BitmapFactory.decodeFile(editor.getStringExtra("final_image_path"));
            assertEquals(2f / 3f, (float) result.getWidth() / result.getHeight(), 0.02f);
        }
    }

    @Test
    public void backCancels() throws Exception {
        // Back is pressed without done, so no crop is saved and the result is a cancel.
        CropImage crop = open(TestFiles.writeJpeg("DCIM/tall.jpg", Color.BLUE, 200, 400), 4, 3);
        crop.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }
}
