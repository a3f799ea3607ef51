/*
 * Shows the bitmap that TextActivity left in its static collageBitmap, then lets EditorTools
 * handle text, stickers and sharing over it. Catalogue taps come back through onStickerClick.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.velradex.photoframes.text.collage.BackKeyHandler;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

/**
 * Shows the combined text collage made by TextActivity, takes text and stickers over it, and
 * saves and shares it.
 */
public class MainActivity extends Activity implements CategoryAdapter.OnStickerClickListener {
    /**
     * Updated by EditorTools on every sticker selection.
     */
    static EditableSticker currentEditView;
    private EditorTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((ImageView) findViewById(R.id.collage_image)).setImageBitmap(TextActivity.collageBitmap);
        tools = new EditorTools(this, findViewById(R.id.sticker_layer), new MainEditStateListener(this),
                new BackKeyHandler(this), sticker -> currentEditView = sticker);
        // Marks the share intent with the key text and uses ad slot 0.
        findViewById(R.id.tools_done).setOnClickListener(v -> tools.share(findViewById(R.id.picture), "text", 0));
    }

    @Override
    public void onStickerClick(int position) {
        tools.addCatalogSticker(position);
    }

    public void resetPanels() {
        // Only hides the text bar.
        tools.hideTextBar();
    }
}
