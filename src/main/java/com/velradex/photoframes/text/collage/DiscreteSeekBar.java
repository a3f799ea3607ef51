/*
 * Adapts SeekBar's own change listener to one typed on DiscreteSeekBar, so callers get this bar
 * without a cast. Values and fromUser pass straight through. No range or step is set here, so max
 * comes from the layout or from setMax.
 */
package com.velradex.photoframes.text.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * An integer slider from 0 to its max. Its listener hears touches starting and stopping, and
 * every change of value, set by the user or by setProgress.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SeekBar keeps only one listener, so a second call replaces the first.
     */
    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes this wrapper typed as DiscreteSeekBar; it is the same object as seekBar.
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
