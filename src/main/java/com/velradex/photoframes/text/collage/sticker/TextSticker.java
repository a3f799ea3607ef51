/*
 * Renders one string into a bitmap of its own, which the sticker canvas then places and
 * transforms. The setters only change the text or the paint; nothing shows until rebuild()
 * measures the text, sizes a new bitmap no smaller than the minimums, and draws the text centred
 * in it, replacing any earlier bitmap.
 */
package com.velradex.photoframes.text.collage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.velradex.photoframes.text.collage.TextSettings;

/**
 * A line of text drawn with its font, size (sp), colour and shadow; rebuild() renders it after
 * the setters.
 */
public class TextSticker extends StickerItem {
    private final Context context;
    private final int minWidth, minHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextSettings settings;
    private String text = "";

    public TextSticker(Context context, int width, int height, int textSize) {
        this.context = context;
        this.minWidth = width;
        this.minHeight = height;
        paint.setColor(Color.WHITE);
        // textSize is given in sp and converted to pixels with the display metrics, so it follows
        // the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
    }

    public void setSettings(TextSettings settings) {
        this.settings = settings;
    }

    public TextSettings getSettings() {
        return settings;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void rebuild() {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Adds a quarter of the text size as padding on every side. Example: 48 px text gives a
        // pad of 12, so a string 200 px wide needs a width of 224 px unless minWidth is larger.
        int pad = (int) (paint.getTextSize() / 4);
        int width = Math.max(minWidth, (int) Math.ceil(paint.measureText(text)) + 2 * pad);
        int height = Math.max(minHeight, (int) Math.ceil(metrics.bottom - metrics.top) + 2 * pad);
        // At least 1x1, because createBitmap rejects a zero size, which empty text with zero
        // minimums would otherwise produce.
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = (width - paint.measureText(text)) / 2;
        // Centres the top-to-bottom metric box vertically; top is negative, so subtracting it
        // moves down to the baseline.
        float y = (height - (metrics.bottom - metrics.top)) / 2 - metrics.top;
        canvas.drawText(text, x, y, paint);
    }
}
