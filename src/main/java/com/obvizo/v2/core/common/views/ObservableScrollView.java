/*
 * Scroll view that forwards vertical scroll changes to ObservableWebView callbacks and can ignore
 * focus requests from its children.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ObservableScrollView extends ScrollView {

    /**
     * Raw list of ObservableWebView.OnScrollChangedCallback entries; null entries are skipped when
     * notifying.
     */
    protected List mOnScrollChangedCallbackList = new ArrayList();
    private boolean disallowChildFocus = false;
	public ObservableScrollView(Context context) {
		super(context);
	}
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per scroll.
     */
    public void addOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback listener) {
		mOnScrollChangedCallbackList.add(listener);
	}

	@Override
	protected void onScrollChanged(int l, int t, int old_l, int old_t) {
		super.onScrollChanged(l, t, old_l, old_t);

        if (!mOnScrollChangedCallbackList.isEmpty()) {
            // Negative offsets are reported as 0.
            if (t < 0) {
                t = 0;
            }
            for (ObservableWebView.OnScrollChangedCallback cb : (List<ObservableWebView.OnScrollChangedCallback>) mOnScrollChangedCallbackList){
                if (cb == null) {
                    continue;
                }

                // Arguments are the previous and new vertical offsets despite the interface names
                // l and t: a scroll from 40 to 90 calls onScroll(40, 90).
                cb.onScroll(old_t, t);
            }
        }
	}

    /**
     * Call this to prevent children of the scrollview from taking focus while
     * touching the children.
     */
    public void setDisallowChildFocus() {
        // One-way switch; no method turns child focus back on.
        disallowChildFocus = true;
    }

    /**
     * Ignores focus change requests from children when child focus is disallowed.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // Skipping super also skips the ScrollView scrolling to bring the focused child into view.
        if (!disallowChildFocus) {
            super.requestChildFocus(child, focused);
        }
    }
}
