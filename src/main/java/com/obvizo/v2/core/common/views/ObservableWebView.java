/*
 * Web view that reports vertical scroll changes to registered callbacks, with a delayed recheck
 * for a return to 0. Construction turns off universal access from file URLs and accepts
 * third-party cookies for this view.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class ObservableWebView extends WebView {

	private List mOnScrollChangedCallbackList = new ArrayList();
	protected int tmpY;

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ObservableWebView(Context context) {
		super(context);
		init();
	}

	private void init() {
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
	}

	public void addOnScrollChangedCallback(OnScrollChangedCallback listener) {
		mOnScrollChangedCallbackList.add(listener);
	}

	/**
	 * Content height minus view height: 2000 and 800 give 1200, and content shorter than the view
	 * gives a negative value.
	 */
	public int getScrollMax() {
		return (computeVerticalScrollRange() - this.getHeight());
	}

	@Override
	protected void onScrollChanged(int l, int t, int old_l, int old_t) {
		super.onScrollChanged(l, t, old_l, old_t);

		if (!mOnScrollChangedCallbackList.isEmpty()) {
			if (t < 0) {
				t = 0;
			}
			for (OnScrollChangedCallback cb : (List<OnScrollChangedCallback>) mOnScrollChangedCallbackList) {
				if (cb == null) {
					continue;
				}

				cb.onScroll(old_t, t);
			}

			// If the view reports a scroll of 0 shortly after a positive scroll, notify the callbacks again.
			final int y = t;
			// Holds the latest event's offset, so the delayed check can tell whether a scroll to
			// another offset came after this one.
			tmpY = y;
			if (y > 0) {
				final int t1 = t;

				// Handler() posts to the looper of the thread running onScrollChanged, and the
				// list is read again when the runnable runs. For example, after a scroll to 120,
				// if getScrollY() is 0 at 500 ms and tmpY is still 120, callbacks get
				// onScroll(120, 0).
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (y == tmpY && getScrollY() == 0 && y > 0) {
							for (OnScrollChangedCallback cb : (List<OnScrollChangedCallback>) mOnScrollChangedCallbackList) {
								if (cb == null) {
									continue;
								}

								cb.onScroll(t1, getScrollY());
							}
						}
					}
				}, 500);
			}
		}

	}

	public interface OnScrollChangedCallback {
		public void onScroll(int l, int t);
	}
}
