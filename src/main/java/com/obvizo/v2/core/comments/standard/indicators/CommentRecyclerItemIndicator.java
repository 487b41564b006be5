/*
 * Wraps one GBComment so the generic recycler framework can create, style and fill a
 * CommentListCell for it. getViewCell supplies a new cell and getUIParameters supplies the
 * section's comment styling. The initCell and refreshCell overrides that take base parameter types
 * only cast and forward to the typed overloads. Those overloads call the cell's initUI or refresh
 * with the same parameters. Both overloads do nothing when the holder is null or its view is not a
 * CommentListCell.
 */
package com.obvizo.v2.core.comments.standard.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.views.CommentListCell;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.models.content.GBComment;

public class CommentRecyclerItemIndicator extends GBRecyclerViewIndicator {

	// --------------------------------------------------------------------------------------------
	// region MEMBERS
	// --------------------------------------------------------------------------------------------
	private GBComment gbComment;
	// --------------------------------------------------------------------------------------------
	// endregion
	// --------------------------------------------------------------------------------------------



	// --------------------------------------------------------------------------------------------
	// region CONSTRUCTORS
	// --------------------------------------------------------------------------------------------
	public CommentRecyclerItemIndicator(GBComment comment) {
		// The reference is stored as given, and getObjectData hands back this same object.
		gbComment = comment;
	}
	// --------------------------------------------------------------------------------------------
	// endregion
	// --------------------------------------------------------------------------------------------


	// --------------------------------------------------------------------------------------------
	// region PUBLIC METHODS
	// --------------------------------------------------------------------------------------------
	@Override
	public GBComment getObjectData() {
		return gbComment;
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent ) {
		// A new cell is built on each call, and its context must be a FragmentActivity because the
		// cell's initUI casts it to one.
		return new CommentListCell(context);
	}

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
		// Parameters are generated fresh from the section settings on each call. The object is
		// really a CommentsListCellUIParameters, which the typed overloads below depend on when
		// they cast it.
		CommonListCellBaseUIParameters baseUIParameters = new CommentListCell.CommentsListCellUIParameters().generateParameters(sectionId);
		return baseUIParameters;
	}

	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellUIParameters) {
		if (holder!= null) {
			View view = holder.itemView;
			// A view of any other type is left untouched instead of causing a failure.
			if (view != null && view instanceof CommentListCell) {
				CommentListCell cell = (CommentListCell) view;
				cell.initUI((CommentListCell.CommentsListCellUIParameters) cellUIParameters);
			}
		}
	}

	public void refreshCell (GBRecyclerViewHolder holder, GBBaseRecyclerAdapter receiverAdapter, CommonListCellBaseUIParameters cellUIParameters, int position, int lastPosition) {
		if (holder!= null) {
			View view = holder.itemView;
			if (view != null && view instanceof CommentListCell) {
				CommentListCell cell = (CommentListCell) view;
				// Binds this indicator's comment. position and lastPosition are not used, so every
				// row is filled the same way whatever its place in the list.
				cell.refresh(this.getObjectData(), (CommentListCell.CommentsListCellUIParameters) cellUIParameters);
			}

		}
	}


	// --------------------------------------------------------------------------------------------
	// region CALLBACK METHODS
	// --------------------------------------------------------------------------------------------
	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters baseUIParameters) {
		// The cast throws ClassCastException if the framework passes parameters that are not the
		// ones built by getUIParameters.
		initCell(holder, (CommonListCellBaseUIParameters) baseUIParameters);
	}

	@Override
	public void refreshCell (GBRecyclerViewHolder holder, GBBaseRecyclerAdapter receiverAdapter, BaseUIParameters baseUIParameters, int position, int lastPosition) {
		refreshCell(holder, receiverAdapter, (CommonListCellBaseUIParameters) baseUIParameters, position, lastPosition);
	}
	// --------------------------------------------------------------------------------------------
	// endregion
	// --------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------
	// endregion
	// --------------------------------------------------------------------------------------------

}
