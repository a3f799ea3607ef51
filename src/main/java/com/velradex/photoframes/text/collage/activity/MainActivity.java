package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

/**
 * Shows the combined text collage made by TextActivity.
 */
public class MainActivity extends Activity {
    static EditableSticker currentEditView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageBitmap(TextActivity.collageBitmap);
        setContentView(image);
    }

    public void resetPanels() {
    }
}
