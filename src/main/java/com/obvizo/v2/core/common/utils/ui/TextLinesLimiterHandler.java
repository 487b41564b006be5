package com.obvizo.v2.core.common.utils.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is used to automatically limit a list of TextViews.
 * <p>
 * The implemented algorithm will dispatch a max number of lines into a set of TextView,
 * with respect of a defined priority.
 * <p>
 * The Builder should be used to configure an TextLinesLimiterHandler.
 * <p>
 * Please note that the priority is read as follow<br>
 * => -5 -1 0 1 4 10 <br>
 * -1 has priority compared to 4 and 10 but not to -5<br>
 * Two TextViews with the same priority are ranked in the same order as the list (firstly given to the list builder)
 * 
 *
 */

public class TextLinesLimiterHandler implements ViewTreeObserver.OnPreDrawListener {

	private static class LimiterRule {

		/**
		 * Ascending order, so a lower value gets its lines first. Collections.sort is stable, so
		 * rules with equal priority keep insertion order.
		 */
		public static Comparator<LimiterRule>	COMPARATOR_BY_PRIORITY	= new Comparator<TextLinesLimiterHandler.LimiterRule>() {
																			@Override
																			public int compare(LimiterRule rule, LimiterRule otherRule) {
																				return rule.getPriority() - otherRule.getPriority();
																			};
																		};

		private int		priority;
		private int		maxLines;
		private TextView	textView;

		/**
		 * The TextView's current max lines become the value resetRule restores. End ellipsizing
		 * marks text cut by the limiter.
		 */
		public LimiterRule(TextView textView, int priority) {
			this.textView = textView;
			this.priority = priority;
			this.maxLines = textView.getMaxLines();
			textView.setEllipsize(TextUtils.TruncateAt.END);
		}

		private void setMaxLines(int maxLines) {
			this.maxLines = maxLines;
			textView.setMaxLines(maxLines);
		}

		public int getMaxLines() {
			return maxLines;
		}

		public int getPriority() {
			return priority;
		}

		public TextView getTextView() {
			return textView;
		}

		/**
		 * Undoes limits applied by runLimiterRules, which sets the TextView directly and leaves
		 * the stored value unchanged.
		 */
		public void resetRule() {
			this.textView.setMaxLines(maxLines);
		}

	}

	public static class TextLinesLimiterBuilder {
		private TextLinesLimiterHandler	textLinesLimiterHandler;

		public TextLinesLimiterBuilder() {
			textLinesLimiterHandler = new TextLinesLimiterHandler();
		}

		public TextLinesLimiterBuilder addRule(TextView textView, int priority, int maxLines) {
			LimiterRule limiterRule = new LimiterRule(textView, priority);
			// The given maxLines replaces the TextView's own setting as the value restored on
			// reset.
			limiterRule.setMaxLines(maxLines);
			return addRule(limiterRule);
		}

		public TextLinesLimiterBuilder addRule(LimiterRule rule) {
			textLinesLimiterHandler.addRule(rule);
			return this;
		}

		public TextLinesLimiterHandler build() {
			// Rules are sorted before the line budget is summed and before the observed view is
			// picked.
			Collections.sort(textLinesLimiterHandler.getListLimitRules(), LimiterRule.COMPARATOR_BY_PRIORITY);

			// If no MaxLines has been given, then we compute the MaxLines depending on LimiterRule MaxLines
			// WARNING : If you re using padding or margin in your view please use setObservedView() to set the main parent of the textview
			if (textLinesLimiterHandler.getMaxLines() == 0) {
				// For example, rules with 2 and 3 max lines and no explicit budget give a total of
				// 5.
				int maxLinesGrid = 0;
				for ( LimiterRule limiterRule : textLinesLimiterHandler.getListLimitRules() ) {
					maxLinesGrid += limiterRule.getMaxLines();
				}
				textLinesLimiterHandler.setMaxLines(maxLinesGrid);
			}

			// If no View has been given, then we use the first TextView of the sorted list
			if ( textLinesLimiterHandler.getObservedView() == null ) {
				// Throws when no rule was added and no observed view was set.
				textLinesLimiterHandler.setObservedView( (textLinesLimiterHandler.getListLimitRules().get(0).getTextView()) );
			}

			textLinesLimiterHandler.notifyDataHasChanged();
			return textLinesLimiterHandler;
		}

		public TextLinesLimiterBuilder setMaxLines(int maxLines) {
			textLinesLimiterHandler.setMaxLines(maxLines);
			return this;
		}

		/*
		  * When using margin or padding the width computed won't only depend on the TextView width, you should set the parent of your TextView
		  */
		public TextLinesLimiterBuilder setObservedView(View observedView) {
			textLinesLimiterHandler.setObservedView(observedView);
			return this;
		}
	}

	private List<LimiterRule>	listLimitRules	= new ArrayList<TextLinesLimiterHandler.LimiterRule>();
	private boolean	hasDataChanged		= true;
	private int			maxLines			= 0;
	private View		mObservedView;

	private TextLinesLimiterHandler() {
	}

	/**
	 * Greedy in priority order. A view whose line count fits keeps it all, the first one that does
	 * not fit gets the remainder, and later ones become GONE. For example, a budget of 5 with
	 * counts 2, 4 and 1 gives 2 lines, 3 lines, then GONE.
	 */
	private void runLimiterRules() {

		int remainingLines = maxLines;

		for (int i = 0; i < listLimitRules.size(); i++) {

			LimiterRule rule = listLimitRules.get(i);
			// Valid only after layout with the reset limits, which is why this runs from
			// onPreDraw.
			int maxLinesCurrentItem = rule.getTextView().getLineCount();

			// A view with 0 lines still fits when nothing remains and stays VISIBLE with 0 max
			// lines.
			if ( maxLinesCurrentItem <= remainingLines ) {
				remainingLines -= maxLinesCurrentItem;
				rule.getTextView().setMaxLines(maxLinesCurrentItem);
				rule.getTextView().setVisibility(View.VISIBLE);
			} else {
				if ( remainingLines > 0 ) {
					rule.getTextView().setMaxLines(remainingLines);
					rule.getTextView().setVisibility(View.VISIBLE);
					remainingLines = 0;
				} else {
					rule.getTextView().setVisibility(View.GONE);
				}
			}


		}
	}

	protected void addRule(LimiterRule rule) {
		listLimitRules.add(rule);
	}
	public List<LimiterRule> getListLimitRules() {
		return listLimitRules;
	}

	public int getMaxLines() {
		return maxLines;
	}

	public View getObservedView() {
		return mObservedView;
	}

	/**
	 * INVISIBLE keeps each view's space, and resetting the limits lets the next layout measure
	 * full line counts. Requires an observed view.
	 */
	public void notifyDataHasChanged() {

		for ( LimiterRule limiterRule : listLimitRules ) {
			limiterRule.getTextView().setVisibility(View.INVISIBLE);
			limiterRule.resetRule();
		}

		hasDataChanged = true;
		mObservedView.getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	public boolean onPreDraw() {
		// Runs once per notifyDataHasChanged, because the listener removes itself.
		if ( hasDataChanged ) {
			hasDataChanged = false;
			mObservedView.getViewTreeObserver().removeOnPreDrawListener( this );
			runLimiterRules();
			mObservedView.requestLayout();
			// Cancels this frame so the unlimited layout is never drawn. requestLayout measures
			// again with the new limits.
			return false;
		}
		return true;
	}

	public void setMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public void setObservedView(View observedView) {
		this.mObservedView = observedView;
	}

}
