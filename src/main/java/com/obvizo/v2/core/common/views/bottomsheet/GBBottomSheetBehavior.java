package com.obvizo.v2.core.common.views.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet behavior whose sheet can be given a maximum height: an expanded sheet then stops
 * at that height instead of taking the whole coordinator.
 */
public class GBBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** In pixels; -1 (or any value under 1) for no limit. */
    private int mMaxHeight = -1;

    public GBBottomSheetBehavior() {
        super();
    }

    public GBBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Callback of the sheet's state and slide changes.
     */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    /**
     * The behavior of a view laid out with a GBBottomSheetBehavior.
     *
     * @throws IllegalArgumentException when the view is not a child of a coordinator layout or
     *                                  has another behavior
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> GBBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof GBBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with GBBottomSheetBehavior");
        }
        return (GBBottomSheetBehavior<V>) behavior;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull V child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        if (mMaxHeight < 1) {
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                parent.getPaddingLeft() + parent.getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);

        // The child is measured as if its parent were at most mMaxHeight high.
        int padding = parent.getPaddingTop() + parent.getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed;
        int parentHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        int parentMode = View.MeasureSpec.getMode(parentHeightMeasureSpec);
        int limitedHeight = parentMode == View.MeasureSpec.UNSPECIFIED ? mMaxHeight + padding : Math.min(parentHeight, mMaxHeight + padding);
        int limitedSpec = View.MeasureSpec.makeMeasureSpec(limitedHeight,
                parentMode == View.MeasureSpec.UNSPECIFIED ? View.MeasureSpec.AT_MOST : parentMode);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(limitedSpec, padding, lp.height);

        child.measure(childWidthSpec, childHeightSpec);
        return true;
    }
}
