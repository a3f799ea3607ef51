/*
 * Builds one shared editing toolset inside a host activity's layout: a full-size StickerCanvasView
 * for text stickers, an input field, and a dialog grid of catalogue stickers. Text goes from the
 * input through addText to a TextSticker on the canvas. A catalogue tap goes from CategoryAdapter
 * to the host's onStickerClick, then to addCatalogSticker and addSticker, which puts it on the
 * layer. The selected image sticker is held in one field and mirrored to the host through
 * onSelect. share captures the picture with selection frames off, saves it as a JPEG and starts
 * ShareActivityMain through the interstitial step.
 */
package com.velradex.photoframes.text.collage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velradex.photoframes.text.collage.AppConstants;
import com.velradex.photoframes.text.collage.BackKeyHandler;
import com.velradex.photoframes.text.collage.R;
import com.velradex.photoframes.text.collage.StickerCatalog;
import com.velradex.photoframes.text.collage.TextSettings;
import com.velradex.photoframes.text.collage.adapter.CategoryAdapter;
import com.velradex.photoframes.text.collage.ads.InterstitialHelper;
import com.velradex.photoframes.text.collage.sticker.StickerCanvasView;
import com.velradex.photoframes.text.collage.sticker.TextSticker;
import com.velradex.photoframes.text.collage.stickeredit.EditableSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

/**
 * The text bar, catalogue stickers and text layer that the text-collage result, collage and free
 * collage screens share (layout sticker_tools), with the capture and save of their picture.
 */
class EditorTools {
    private static final int TEXT_SIZE = 40;
    /**
     * Loaded from the assets fonts folder on every addText.
     */
    private static final String FONT = "AlexBrush-Regular.ttf";

    private final Activity host;
    private final ViewGroup layer;
    private final BackKeyHandler input;
    private final View textBar;
    private final Dialog stickerDialog;
    private final Consumer<EditableSticker> onSelect;
    private final StickerCanvasView canvas;
    /**
     * At most one image sticker is in edit state at a time; select keeps that true.
     */
    private EditableSticker selected;

    /** The host implements CategoryAdapter.OnStickerClickListener and hands its taps to addCatalogSticker. */
    EditorTools(Activity host, ViewGroup layer, StickerCanvasView.ItemEditListener listener, BackKeyHandler input,
                Consumer<EditableSticker> onSelect) {
        this.host = host;
        this.layer = layer;
        this.input = input;
        this.onSelect = onSelect;
        canvas = new StickerCanvasView(host);
        canvas.setTouchEnabled(true);
        canvas.setItemEditListener(listener);
        // The canvas is added first, so image stickers added later lie above it until addText
        // brings it to the front.
        layer.addView(canvas, new RelativeLayout.LayoutParams(-1, -1));
        textBar = host.findViewById(R.id.text_bar);
        input.setHint("Type here");
        input.setTextColor(Color.WHITE);
        input.setHintTextColor(Color.LTGRAY);
        ((ViewGroup) host.findViewById(R.id.text_input_holder)).addView(input);
        host.findViewById(R.id.text_tool).setOnClickListener(v -> {
            textBar.setVisibility(View.VISIBLE);
            input.requestFocus();
        });
        host.findViewById(R.id.text_add).setOnClickListener(v -> addText());
        stickerDialog = new Dialog(host);
        stickerDialog.setContentView(R.layout.sticker_layout);
        RecyclerView grid = stickerDialog.findViewById(R.id.sticker_recyler);
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        // Passing host as the context routes taps to host.onStickerClick; a host without that
        // interface fails with ClassCastException on the first tap.
        grid.setAdapter(new CategoryAdapter(host, StickerCatalog.stickerResIds, AppConstants.Section.STICKERS));
        host.findViewById(R.id.sticker_tool).setOnClickListener(v -> stickerDialog.show());
    }

    void hideTextBar() {
        textBar.setVisibility(View.GONE);
    }

    private void addText() {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input adds nothing and leaves the bar open.
        if (text.isEmpty()) {
            return;
        }
        TextSettings settings = new TextSettings();
        settings.setText(text);
        settings.setTextSize(TEXT_SIZE);
        settings.setTextColor(Color.WHITE);
        // 1791 is the white end of ColorPickerSeekBar, matching the white text colour, so a
        // reopened dialog agrees with what is shown.
        settings.setTextColorProgress(1791);
        settings.setShadowColorProgress(1791);
        TextSticker sticker = new TextSticker(host, 0, 0, TEXT_SIZE);
        sticker.setSettings(settings);
        sticker.setTypeface(Typeface.createFromAsset(host.getAssets(), "fonts/" + FONT));
        sticker.setText(text);
        sticker.setTextColor(Color.WHITE);
        // rebuild comes last, after the text, typeface and colour are all set.
        sticker.rebuild();
        canvas.addSticker(sticker);
        // Keeps the text above any image stickers added since.
        canvas.bringToFront();
        // Clears the field and hides the bar, ready for the next text.
        input.setText("");
        hideTextBar();
    }

    void addCatalogSticker(int position) {
        // position indexes stickerResIds directly, the same array the dialog grid shows.
        stickerDialog.dismiss();
        EditableSticker sticker = new EditableSticker(host);
        sticker.setImageResource(StickerCatalog.stickerResIds[position]);
        addSticker(sticker);
    }

    /** Puts an image sticker on the layer, selected; a tap selects it again, its handle deletes it. */
    void addSticker(EditableSticker sticker) {
        sticker.setOperationListener(new EditableSticker.OperationListener() {
            @Override
            public void onSelected(EditableSticker view) {
                select(view);
                canvas.setSelectionEnabled(false);
                canvas.refresh();
            }

            @Override
            public void onDeselected(EditableSticker view) {
                view.setInEdit(false);
            }

            @Override
            public void onDelete() {
                layer.removeView(sticker);
            }
        });
        layer.addView(sticker, new RelativeLayout.LayoutParams(-1, -1));
        // A new sticker starts selected, so the previous one leaves edit state.
        select(sticker);
    }

    private void select(EditableSticker sticker) {
        // Null only before the first selection.
        if (selected != null) {
            selected.setInEdit(false);
        }
        selected = sticker;
        sticker.setInEdit(true);
        // Tells the host, which stores the sticker in its own field.
        onSelect.accept(sticker);
    }

    /** The view as drawn, without selection frames. */
    Bitmap capture(View view) {
        if (selected != null) {
            selected.setInEdit(false);
        }
        // Selection frames are switched off and not restored, so after a capture nothing shows as
        // selected until the next tap.
        canvas.setSelectionEnabled(false);
        canvas.refresh();
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the picture and opens the share screen, marked with the screen it comes from. */
    void share(View picture, String source, int adSlot) {
        String path = save(capture(picture));
        // A failed save returns here without a message and opens nothing.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(host.getApplicationContext(), ShareActivityMain.class);
        intent.putExtra("share_path", path);
        intent.putExtra("isFromCreations", false);
        // The source string becomes a boolean extra key, such as text or collage, set to true.
        intent.putExtra(source, true);
        // The share screen starts from the runnable handed to InterstitialHelper, with adSlot
        // passed through.
        InterstitialHelper.show(host, () -> host.startActivity(intent), adSlot);
    }

    /** Saves a JPEG in the creations folder; the path, or null when it could not be written. */
    static String save(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.creationsFolder);
        // The result of mkdirs is ignored. A missing folder surfaces as an exception when the
        // stream opens, and save returns null.
        dir.mkdirs();
        // Files are named by the current millisecond, so two saves in the same millisecond use the
        // same name.
        File file = new File(dir, "collage_" + System.currentTimeMillis() + ".jpg");
        // Try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Compresses at quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
