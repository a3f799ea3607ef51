package com.velradex.photoframes.text.collage.crop;

import android.app.Activity;

/**
 * Crops a picked or captured image.
 */
public class CropImage extends Activity {
}
