/*
 * Decodes each path from the PATHS extra as an upright bitmap, wraps it in an EditableSticker and
 * adds it through EditorTools, spread diagonally around the centre. The done button only plays an
 * animation, and ScrapBookShareAnimationListener receives its events. captureView and saveBitmap
 * expose the capture and save of EditorTools to code in this package.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velradex.photoframes.text.collage.BackKeyHandler;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.crop.CropImage;
import com.velradex.photoframes.text.collage.multi_imagepicker.PhotoPickerActivity;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

import java.util.List;

/**
 * The free-collage editor: the picked photos lie on a page as stickers to move, turn and scale,
 * with text and catalogue stickers over them.
 */
public class ScrapBookActivity extends Activity implements CategoryAdapter.OnStickerClickListener {
    View midLayout;
    EditableSticker currentImageSticker;
    private EditorTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrap_book);
        midLayout = findViewById(R.id.scrap_picture);
        // The page itself is the sticker layer, so photos, catalogue stickers and the text canvas
        // all share one parent.
        tools = new EditorTools(this, (ViewGroup) midLayout, new ScrapBookEditStateListener(this),
                new BackKeyHandler(this), sticker -> currentImageSticker = sticker);
        // Expects the extra to be present.
        List<String> paths = getIntent().getStringArrayListExtra(PhotoPickerActivity.PATHS);
        float step = 40 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < paths.size(); i++) {
            EditableSticker photo = new EditableSticker(this);
            photo.setImageBitmap(CropImage.decodeUpright(paths.get(i)));
            // Each photo starts a step down and right of the one before, so none hides another.
            float offset = step * (i - (paths.size() - 1) / 2f);
            photo.setStartOffset(offset, offset);
            // Each add selects the new photo, so the last photo ends up selected.
            tools.addSticker(photo);
        }
        Animation shareAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        shareAnim.setAnimationListener(new ScrapBookShareAnimationListener(this));
        View done = findViewById(R.id.tools_done);
        done.setOnClickListener(v -> done.startAnimation(shareAnim));
    }

    Bitmap captureView(View view) {
        return tools.capture(view);
    }

    String saveBitmap(Bitmap bitmap) {
        return EditorTools.save(bitmap);
    }

    @Override
    public void onStickerClick(int position) {
        tools.addCatalogSticker(position);
    }

    public void resetTextPanels() {
        tools.hideTextBar();
    }
}
