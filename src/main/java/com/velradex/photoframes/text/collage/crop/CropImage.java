/*
 * Lets the user choose a region of a photo at a fixed aspect and saves it. onCreate decodes the
 * photo through decodeUpright and hands it to CropView, which fits it to the view and keeps a
 * frame of that aspect inside the image. Done asks CropView for the frame's pixels in image
 * coordinates, may scale them, writes a JPEG to the cache directory and either returns its path or
 * starts an editor.
 */
package com.velradex.photoframes.text.collage.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.exifinterface.media.ExifInterface;

import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.activity.EditPhotoActivity;
import com.velradex.photoframes.text.collage.activity.EraseActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipShapesActivity;
import com.velradex.photoframes.text.collage.activity.PhotoPipeActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the image at "save_path" to the aspect aspectX:aspectY with a frame the user moves. Done
 * writes the crop as an upright JPEG, at aspectX x aspectY pixels when "scale" is set, and, with "from_main", returns its path as
 * "final_image_path"; otherwise it opens the editor that "tell" names.
 */
public class CropImage extends Activity {
    /**
     * Longest side allowed after decoding; larger photos are sampled down by powers of two until
     * they fit.
     */
    private static final int MAX_SIDE = 2000;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent intent = getIntent();
        // A missing path or an unreadable file gives null, and the activity ends cancelled before
        // any view is built.
        Bitmap image = decodeUpright(intent.getStringExtra("save_path"));
        if (image == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Both aspect extras default to 1, which gives a square frame.
        cropView = new CropView(this, image, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        ((FrameLayout) findViewById(R.id.crop_container)).addView(cropView);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.crop_done).setOnClickListener(v -> done());
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void done() {
        File output = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(output)) {
            Bitmap cropped = cropView.crop();
            // With scale set, the aspect numbers are used as the output size in pixels: aspectX
            // 600 and aspectY 400 give a 600 x 400 JPEG. Without it, the crop keeps the image's
            // resolution.
            if (getIntent().getBooleanExtra("scale", false)) {
                cropped = Bitmap.createScaledBitmap(cropped, getIntent().getIntExtra("aspectX", 1), getIntent().getIntExtra("aspectY", 1), true);
            }
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // from_main sends the path back to the caller. Otherwise the path goes to the editor that
        // tell selects, and a tell with no editor just closes this screen.
        if (getIntent().getBooleanExtra("from_main", false)) {
            setResult(RESULT_OK, new Intent().putExtra("final_image_path", output.getAbsolutePath()));
        } else {
            Class<?> editor = editorFor(getIntent().getIntExtra("tell", 0));
            if (editor != null) {
                startActivity(new Intent(this, editor).putExtra("final_image_path", output.getAbsolutePath()));
            }
        }
        finish();
    }

    /** The editor that each "tell" value of the launcher and the picker opens. */
    private static Class<?> editorFor(int tell) {
        switch (tell) {
            case 2:
                return EditPhotoActivity.class;
            case 3:
                return PhotoPipeActivity.class;
            case 4:
                return PhotoPipShapesActivity.class;
            case 5:
                return EraseActivity.class;
            // Every value other than 2 to 5, including the default 0, gives null.
            default:
                return null;
        }
    }

    /** Decodes the file no larger than MAX_SIDE and turns it by its EXIF orientation. */
    public static Bitmap decodeUpright(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longest side fits. For a 4000 x 3000 photo, 4000/1 is
        // over 2000 and 4000/2 is not, so the photo decodes at 2000 x 1500.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        try {
            // getRotationDegrees turns the EXIF orientation into 0, 90, 180 or 270. The bitmap is
            // rotated by that amount, so the frame and the output are upright. A read error leaves
            // it as decoded.
            int degrees = new ExifInterface(path).getRotationDegrees();
            if (degrees != 0) {
                Matrix rotation = new Matrix();
                rotation.setRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** Shows the image fitted into the view, with a movable frame of the crop aspect over it. */
    static class CropView extends View {
        private final Bitmap image;
        /**
         * Frame width over height. An aspect extra of zero or less falls back to 1.
         */
        private final float aspect;
        private final Matrix imageMatrix = new Matrix();
        /**
         * The image's rectangle on screen after fitting; the frame is kept inside it, and
         * imageMatrix maps image pixels into it.
         */
        private final RectF imageRect = new RectF();
        private final RectF frame = new RectF();
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        /**
         * The previous touch point, so each move shifts the frame by how far the finger has
         * travelled since then.
         */
        private float lastX, lastY;

        CropView(Context context, Bitmap image, int aspectX, int aspectY) {
            super(context);
            this.image = image;
            this.aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f;
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(4);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Runs on every size change and fits the image centred with its aspect kept, so a new
            // layout also puts the frame back in the centre.
            imageMatrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            imageRect.set(0, 0, image.getWidth(), image.getHeight());
            imageMatrix.mapRect(imageRect);
            // Takes the largest frame of the aspect that fits the image. A 1000 x 500 on-screen
            // image with aspect 1 gives min(1000, 500) = 500, a 500 x 500 frame, which is then
            // centred.
            float width = Math.min(imageRect.width(), imageRect.height() * aspect);
            float height = width / aspect;
            frame.set(0, 0, width, height);
            frame.offset(imageRect.centerX() - width / 2, imageRect.centerY() - height / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(image, imageMatrix, null);
            // Four bands shade the image outside the frame: above it, below it, then left and
            // right only between the frame's top and bottom, so no corner is shaded twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shade);
            canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shade);
            canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shade);
            canvas.drawRect(frame, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only a move shifts the frame. Down and up just record the point, so the first move
            // starts from where the finger landed.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The shift is clamped so the frame stays inside imageRect. With frame.left 10 px
                // right of imageRect.left, a drag of -30 is cut to -10.
                float dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, event.getX() - lastX));
                float dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, event.getY() - lastY));
                frame.offset(dx, dy);
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        /** The part of the image under the frame, at the image's own resolution. */
        Bitmap crop() {
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            RectF source = new RectF(frame);
            inverse.mapRect(source);
            // Rounding can push the rectangle a pixel past the bitmap, so it is clamped to the
            // bitmap and kept at least 1 x 1 for createBitmap.
            int left = Math.max(0, Math.round(source.left));
            int top = Math.max(0, Math.round(source.top));
            int width = Math.min(image.getWidth() - left, Math.round(source.width()));
            int height = Math.min(image.getHeight() - top, Math.round(source.height()));
            return Bitmap.createBitmap(image, left, top, Math.max(1, width), Math.max(1, height));
        }
    }
}
