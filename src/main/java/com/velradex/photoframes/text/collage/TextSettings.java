/*
 * A plain mutable holder with one getter and setter per field and no checks. Unset fields keep
 * Java defaults, so text is null and every number is zero. EditorTools fills in the text, size,
 * colour and both colour-bar progress values for a new text sticker, then hands the object to
 * TextSticker.setSettings.
 */
package com.velradex.photoframes.text.collage;

/**
 * Everything the text dialog chose for one text sticker, so the dialog can be reopened with it.
 */
public class TextSettings {
    private String text;
    /**
     * textColorProgress and shadowColorProgress are positions on a ColorPickerSeekBar, from 0 to
     * 1791. textColor and shadowColor hold the colours separately, and nothing here keeps the two
     * in step. EditorTools pairs 1791 with white, which is what colorAt(1791) returns.
     */
    private int height, width, textColorProgress, shadowColorProgress, fontIndex, textColor, shadowColor;
    private float shadowRadius, shadowDx, shadowDy;
    /**
     * shadowProgress is stored apart from shadowRadius and the two offsets, and nothing here
     * converts between them.
     */
    private int shadowProgress, textSize;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getTextColorProgress() {
        return textColorProgress;
    }

    public void setTextColorProgress(int textColorProgress) {
        this.textColorProgress = textColorProgress;
    }

    public int getShadowColorProgress() {
        return shadowColorProgress;
    }

    public void setShadowColorProgress(int shadowColorProgress) {
        this.shadowColorProgress = shadowColorProgress;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public int getShadowProgress() {
        return shadowProgress;
    }

    public void setShadowProgress(int shadowProgress) {
        this.shadowProgress = shadowProgress;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
