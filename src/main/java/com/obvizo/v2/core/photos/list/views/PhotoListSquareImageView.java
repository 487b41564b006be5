package com.obvizo.v2.core.photos.list.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Photo tile of the "square" photo list: an image as tall as it is wide, cropped to fill it.
 */
public class PhotoListSquareImageView extends AppCompatImageView {

    public PhotoListSquareImageView(Context context) {
        super(context);
        init();
    }

    public PhotoListSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoListSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
        setAdjustViewBounds(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height follows the width given by the grid column.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int size = getMeasuredWidth();
        setMeasuredDimension(size, size);
    }
}
