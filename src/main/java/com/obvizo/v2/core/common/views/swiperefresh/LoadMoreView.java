package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Footer of the swipe refresh layout: a spinner shown under the list while more items load.
 */
public class LoadMoreView extends FrameLayout {

    /** Size of the spinner and vertical padding around it, in dp. */
    private static final int PROGRESS_SIZE_DP = 32;
    private static final int PADDING_DP = 12;

    private final ProgressBar mProgressBar;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        final int padding = (int) (PADDING_DP * density);
        setPadding(0, padding, 0, padding);

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        final int size = (int) (PROGRESS_SIZE_DP * density);
        addView(mProgressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setProgressColor(int color) {
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
