package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;

/**
 * The collage editor.
 */
public class CollageActivity extends Activity {
    public static float zoomScale = 1.0f;
}
