package com.obvizo.v2.core.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public final class GBLeadingMaringSpan implements 	LeadingMarginSpan.LeadingMarginSpan2 {
	   
	    private int lines;
	    private int margin;

	    /**
	     * @param lines the number of lines the margin
	     * @param margin the size of the margine
	   */

	    public GBLeadingMaringSpan(final int lines, final int margin) {
	        this.lines = lines;
	        this.margin = margin;
	    }

	    @Override
	    public void drawLeadingMargin(final Canvas c, final Paint p, final int x, final int dir, final int top, final int baseline, final int bottom, final CharSequence text, final int start, final int end, final boolean first, final Layout layout) {
	    }

	    @Override
	    public int getLeadingMargin(final boolean first) {
	        // The layout passes first as true for lines within getLeadingMarginLineCount.
	        if (first) {
	            return this.margin;
	        } else {
	            return 0;
	        }
	    }

	    @Override
	    public int getLeadingMarginLineCount() {
	        return this.lines;
	    }
}
