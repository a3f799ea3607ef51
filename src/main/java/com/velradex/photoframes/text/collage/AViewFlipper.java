/*
 * A ViewFlipper with both standard view constructors, so it can be built in code or inflated from
 * layout XML.
 */
package com.velradex.photoframes.text.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The share screen's gallery of images, one child per image.
 */
public class AViewFlipper extends ViewFlipper {

    public AViewFlipper(Context context) {
        super(context);
    }

    public AViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
