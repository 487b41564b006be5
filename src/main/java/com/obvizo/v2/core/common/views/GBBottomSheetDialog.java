package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Action sheet sliding from the bottom of the screen: a column of buttons (the navbar elements
 * that do not fit in the navbar) and a cancel button under them.
 */
public class GBBottomSheetDialog extends BottomSheetDialog {

	public GBBottomSheetDialog(Context context) {
		super(context);
	}

	/**
	 * Builds the sheet content. The element list scrolls when it is taller than the screen; the
	 * cancel button stays at the bottom.
	 *
	 * @param elementViews the buttons, in the order they are shown
	 * @param cancelButton the button closing the sheet, may be null
	 */
	public void initUI(List<View> elementViews, View cancelButton) {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout elementsContainer = new LinearLayout(getContext());
		elementsContainer.setOrientation(LinearLayout.VERTICAL);
		if (elementViews != null) {
			for (View view : elementViews) {
				detachFromParent(view);
				elementsContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}

		ScrollView scrollView = new ScrollView(getContext());
		scrollView.addView(elementsContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Wrapped, with a weight: a short list takes its own height, a long one only the room left
		// by the cancel button.
		root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		if (cancelButton != null) {
			detachFromParent(cancelButton);
			root.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		setContentView(root);
	}

	private static void detachFromParent(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
