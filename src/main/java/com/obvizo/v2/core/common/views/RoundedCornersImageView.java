/*
 * An image view that clips everything it draws to a rounded rectangle the size of the view. The
 * clip path is rebuilt from the current size and radius whenever the radius is set or the size
 * changes, and onDraw applies it before the normal image drawing. A software layer is used so the
 * clip path works.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that round it's image corner by applying
 * a clippath.
 */
public class RoundedCornersImageView extends ImageView
{

    private Path roundedPath;
    private int radius;

    public RoundedCornersImageView(Context context)
    {
        super(context);
        init();
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Removing HW Acceleration (Required for clipPath to work correctly)
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // At construction the width and height are still 0, so this path stays empty until
        // onSizeChanged runs.
        setCornerRadius(0);

    }

    public int getRounded()
    {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.clipPath(roundedPath);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int view_width, int view_height, int prev_width, int prev_height)
    {
        // Example: a 200 by 100 view with radius 16 is clipped to a 200 by 100 rectangle with 16
        // px corners.
        if (view_width != prev_width
                || view_height != prev_height)
        {
            roundedPath = new Path();
            roundedPath.addRoundRect(new RectF(0, 0, view_width, view_height), radius, radius, Path.Direction.CW);
        }
    }

    /**
     * Uses the current width and height, so a call before layout builds a zero-size path that
     * onSizeChanged replaces later; no redraw is requested.
     */
    public void setCornerRadius(int radius)
    {
        this.radius = radius;
        roundedPath = new Path();
        roundedPath.addRoundRect(new RectF(0, 0,
                getWidth(), getHeight()),
                radius,
                radius,
                Path.Direction.CW);
    }
}
