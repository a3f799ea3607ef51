package com.velradex.photoframes.text.collage.multi_imagepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that is always as tall as it is wide, whatever height its parent offers.
 */
public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2) {
        setMeasuredDimension(getDefaultSize(0, paramInt1),
                getDefaultSize(0, paramInt2));
        // The measured width becomes an exact spec for both dimensions. Example: 540 px wide gives
        // 540 x 540.
        int newMeasureSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(newMeasureSpec, newMeasureSpec);
    }

}
