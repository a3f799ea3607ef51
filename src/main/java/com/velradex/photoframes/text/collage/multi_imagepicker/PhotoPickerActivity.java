package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velradex.photoframes.text.collage.R;

/**
 * Picks several photos for a free collage.
 */
public class PhotoPickerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_picker);
    }

    public boolean isShowGif() {
        return false;
    }
}
