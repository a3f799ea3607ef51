/*
 * Maps a seek bar's progress to a colour by interpolating between eight fixed colour stops, and
 * paints the bar with a gradient of those same stops. The wrapped listener turns each progress
 * change into the interpolated colour before handing it on. Touch start and stop pass through
 * unchanged.
 */
package com.velradex.photoframes.text.collage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A colour bar: its progress runs through seven gradients of 256 steps each, from black through
 * red, yellow, green, cyan, blue and magenta to white at the end (1791).
 */
public class ColorPickerSeekBar extends SeekBar {
    /**
     * Eight stops give seven segments; this order sets both the drawn gradient and what colorAt
     * returns.
     */
    private static final int[] STOPS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE};

    public interface ColorChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // (8 - 1) * 256 - 1 = 1791, so progress 0 is black and 1791 lands exactly on white.
        setMax((STOPS.length - 1) * 256 - 1);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, STOPS));
    }

    /** The colour at a progress value. */
    public static int colorAt(int progress) {
        // progress / 256 picks the segment, and the min keeps segment + 1 inside STOPS for any
        // value past 1791. Example: progress 300 gives segment 1, which runs from red to yellow.
        int segment = Math.min(progress / 256, STOPS.length - 2);
        // The offset inside the segment is divided by 255, so offset 255 reaches the next stop.
        // Example: 300 gives 44/255, about 0.17, so colorAt(300) is rgb(255, 44, 0).
        float share = (progress - segment * 256) / 255f;
        int from = STOPS[segment], to = STOPS[segment + 1];
        return Color.rgb(mix(Color.red(from), Color.red(to), share), mix(Color.green(from), Color.green(to), share),
                mix(Color.blue(from), Color.blue(to), share));
    }

    private static int mix(int from, int to, float share) {
        // Rounds rather than truncates, so at share 1 the channel equals the stop's value.
        return Math.round(from + (to - from) * share);
    }

    /**
     * A SeekBar holds one OnSeekBarChangeListener, so this replaces any listener set before.
     */
    public void setOnColorSeekbarChangeListener(final ColorChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChanged(seekBar, colorAt(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
