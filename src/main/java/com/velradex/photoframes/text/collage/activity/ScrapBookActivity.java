package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The free-collage editor.
 */
public class ScrapBookActivity extends Activity {
    View midLayout;
    EditableSticker currentImageSticker;

    Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves a JPEG in the creations folder; the path, or null when it could not be written. */
    String saveBitmap(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.creationsFolder);
        dir.mkdirs();
        File file = new File(dir, "collage_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void resetTextPanels() {
    }
}
