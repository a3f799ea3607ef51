package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;

import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

/**
 * The collage editor.
 */
public class CollageActivity extends Activity {
    public static float zoomScale = 1.0f;
    static EditableSticker selectedEditable;

    public void scheduleTextPanelReset() {
    }
}
