/*
 * Shows the paginated comments of one item, with pull-to-refresh, load-more and a button that
 * opens the comment posting screen. Callers open it through the static startActivity, whose extras
 * onCreate reads before styling the empty state, write button and list from section Settings.
 * Every fetch goes through DataManager, which reports back through itemsRetrieved or
 * itemsNotRetrieved; onResume, refresh, load-more and a successful post each start one. Report
 * results arrive through CommentViewModel and are shown in a dialog. onStart and onStop keep a
 * shared application counter that decides when stats tracking starts and stops.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.standard.adapters.CommentListClassicRecyclerAdapter;
import com.obvizo.v2.core.comments.standard.manager.ReportState;
import com.obvizo.v2.core.comments.standard.viewmodel.CommentViewModel;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends GBNavbarActivity implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

	private RelativeLayout mEmptyContainer;
	private SwipeRefreshLayout mSwipeLayout;
	private GBRecyclerView mCommentsList;
	private CommentListClassicRecyclerAdapter mCommentListClassicRecyclerAdapter;
	/**
	 * Holds every loaded page in order; it is cleared when a response replaces the list rather
	 * than extending it.
	 */
	private List mComments = new ArrayList(0);
	/**
	 * URL of the next page from the last response; null means no more pages, and load-more is then
	 * disabled.
	 */
	protected String nextPage;
	private String commentsUrl, postCommentUrl, itemId, itemTitle;
	private CommentViewModel mCommentViewModel;

	/**
	 * One-button dialog whose OK only dismisses it, used for both report outcomes.
	 */
	private void buildReportConfirmationAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}

	@Override
	public void itemsNotRetrieved() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		} else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			mComments.clear();
		} else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		} else {
            if (!container.isLoadMore){
                mComments.clear();
            }
        }
		nextPage = container.nextPage;
		mSwipeLayout.setLoadMoreEnabled(nextPage != null);
		mComments.addAll(container.items);
		// The adapter always receives the whole accumulated list, not just the new page.
		mCommentListClassicRecyclerAdapter.addListData(mComments, true);
		// Exactly one of the list and the empty-state panel is visible.
		mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		mEmptyContainer.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one the write button passes, so a successful post reloads from the
		// first page.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			DataManager.instance().getComments(CommentListActivity.this, commentsUrl, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Reverses the bottom-to-top entry animation used by startActivity.
		finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// These keys match the extras written by startActivity and startCommentPostActivity.
		commentsUrl = extras.getString("commentsUrl");
		postCommentUrl = extras.getString("postCommentUrl");
		itemId = extras.getString("itemId");
		itemTitle = extras.getString("itemTitle");

		// Inflates into the base class content container and must run before any findViewById
		// below.
		getLayoutInflater().inflate(R.layout.comment_list_activity, mContent, true);

		mNavBar.setTitle(Languages.getCommentsTitle(), true);
		mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
					}
				});

		final int sectionLeftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		final int sectionRightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		// The top margin includes the navbar height so content starts below the bar.
		final int sectionTopMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
				+ mNavBar.getNavBarHeight();
		final int sectionBottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// Empty state
		mEmptyContainer = findViewById(R.id.comments_empty);

		int listBgColor = UiUtils.addOpacity(Settings
				.getGbsettingsSectionCommentsListbackgroundcolor(mSectionId), Settings
				.getGbsettingsSectionCommentsListbackgroundopacity(mSectionId));
		mEmptyContainer.setBackgroundColor(listBgColor);

		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mEmptyContainer.getLayoutParams();
		// The empty panel also adds the collapsed navbar height on top of the section top margin.
		lParams.setMargins(sectionLeftMargin,
				sectionTopMargin + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
				sectionRightMargin, sectionBottomMargin);
		mEmptyContainer.setLayoutParams(lParams);

		ImageView commentMessageImage = findViewById(R.id.comment_nocontent_image);
		GBSettingsImage noCommentImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
		// A valid settings image is drawn as a bitmap tinted with the date font colour; otherwise
		// the bundled vector is used with that colour as a filter.
		if (noCommentImage.isValid()) {
			Bitmap placeholderImage = UiUtils.generateSettingsImageBitmap(noCommentImage,
					Settings.getGbsettingsSectionCommentsDatefont(mSectionId).getColor());
			commentMessageImage.setImageBitmap(placeholderImage);
		} else {
			Drawable defaultMessageDrawable = DataManager.getVectorDrawableFromResource(R.drawable.comments_nocontent);
			commentMessageImage.setImageDrawable(defaultMessageDrawable);
			commentMessageImage.setColorFilter(Settings.getGbsettingsSectionCommentsDatefont(mSectionId).getColor());
		}

		GBTextView commentMessageTitle = findViewById(R.id.comment_nocontent_title);
		commentMessageTitle.setGBSettingsFont(Settings.getGbsettingsSectionCommentsAuthorfont(mSectionId));
		commentMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.comments_empty_title_textsize));
		commentMessageTitle.setText(Languages.getNoComments());

		GBTextView commentMessageSubtitle = findViewById(R.id.comment_nocontent_message);
		commentMessageSubtitle.setGBSettingsFont(Settings.getGbsettingsSectionCommentsTextfont(mSectionId));
		commentMessageSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.comments_empty_message_textsize));
		commentMessageSubtitle.setText(Languages.getFirstToComment());

		mContent.setBackgroundColor(listBgColor);

		ImageButton writeCommentButton = findViewById(R.id.new_comment_button);
		// Round background coloured with the post bar background colour.
		ShapeDrawable buttonBg = new ShapeDrawable();
		buttonBg.setShape( new OvalShape() );
		buttonBg.getPaint().setColor(Settings.getGbsettingsSectionCommentsPostbarbackgroundcolor(mSectionId));
		writeCommentButton.setBackground(buttonBg);

		StateListDrawable listDrawable = new StateListDrawable();
		Bitmap coloredBitmap = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.write_button));
		Bitmap buttonColoredBitmap = UiUtils.createColoredBitmap(coloredBitmap,
				Settings.getGbsettingsSectionCommentsPostbariconcolor(mSectionId));

		BitmapDrawable drawable = new BitmapDrawable(getResources(), buttonColoredBitmap);
		// An empty state set matches every view state, so the tinted icon shows whether pressed or
		// not.
		listDrawable.addState(new int[0], drawable);
		writeCommentButton.setImageDrawable(listDrawable);

		// Write comment button
		if (Utils.isStringValid(postCommentUrl)) {
			writeCommentButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Request code 0 ties the result back to onActivityResult, which refetches on
					// success.
					startCommentPostActivity(postCommentUrl, itemId, itemTitle, mSectionId, 0);
				}
			});
		} else {
			writeCommentButton.setVisibility(View.GONE);
		}

		mSwipeLayout = findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, CategoryTemplate.NONE,
				NavbarSettings.getGbsettingsNavbarPulltorefresh(),
				Settings.getGbsettingsLoadmoreTextcolor());
		// Routes pull-to-refresh to onRefresh and bottom-of-list loading to onLoadMore.
		mSwipeLayout.setCallbacks(this);

		mCommentsList = findViewById(R.id.list);
		UiUtils.reinitRecyclerView(mCommentsList);

		// Side margins pad the swipe layout, while top and bottom margins pad the list itself.
		mSwipeLayout.setPadding(sectionLeftMargin, 0, sectionRightMargin, 0);
		mCommentsList.setPadding(0, sectionTopMargin, 0, sectionBottomMargin);

		// List adapter
		mCommentListClassicRecyclerAdapter = new CommentListClassicRecyclerAdapter(this, mSectionId);
		mCommentsList.setAdapter(mCommentListClassicRecyclerAdapter);

		// Navbar collapsing
		new NavbarScrollHelper.Builder(mNavBar)
				.setRecycler(mCommentsList)
				.setAnimThreshold(0)
				.build();

		// The view model is scoped to this activity; SUCCESS and ERROR both show the report
		// message, and any other state is ignored.
		mCommentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
		mCommentViewModel.getCommentReportStatus().observe(this, new Observer<ReportState>() {
			@Override
			public void onChanged(@Nullable ReportState reportState) {
				switch (reportState.getReportState()) {
					case SUCCESS:
						buildReportConfirmationAlertDialog(reportState.getMessage());
						break;
					case ERROR:
						buildReportConfirmationAlertDialog(reportState.getMessage());
						break;
				}

			}
		});
	}

	@Override
	public void onLoadMore() {
		// Continues from the URL saved by the last response, so it relies on nextPage being
		// non-null, which itemsRetrieved enforces by disabling load-more.
		DataManager.instance().getComments(CommentListActivity.this, nextPage, true);
	}

	@Override
	public void onRefresh() {
		// Restarts from the first page URL; itemsRetrieved clears the list because refreshing is
		// active.
		DataManager.instance().getComments(CommentListActivity.this, commentsUrl, true);
	}

	@Override
	public void onResume() {
        // Marking the layout as refreshing before the fetch makes the response take the replace
        // branch in itemsRetrieved, so returning to the screen reloads from scratch.
        mSwipeLayout.setRefreshing(true);
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        DataManager.instance().getComments(CommentListActivity.this, commentsUrl, false);
        // Visibility reflects the list held before this fetch and is corrected once itemsRetrieved
        // runs.
        mSwipeLayout.setVisibility(mComments.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(mComments.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        FacebookManager.getInstance().activateInstallTracker(this);
        super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The counter goes up here and down in onStop, so tracking runs while any counted screen
		// is started.
		GBApplication.incrementCounter();
		if (StatsManager.getInstance().getIfStatManagerIsTracking() == false) {
			StatsManager.getInstance().startTracking();
		}
		StatsManager.getInstance().startTrackingExternStats(this);
	}

	@Override
	public void onStop() {
		GBApplication.decrementCounter();
		// Stats tracking stops only when no counted screen remains started.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
		}
		StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}

	/**
	 * Launches the list with the extras onCreate expects and a bottom-to-top entry animation
	 * matching the exit in onBackPressed.
	 */
	public static void startActivity(Activity ctx, String sectionId, String commentsUrl, String postCommentUrl, String itemId, String itemTitle) {
		Intent i = new Intent(ctx, CommentListActivity.class);
		i.putExtra("sectionId", sectionId);
		i.putExtra("commentsUrl", commentsUrl);
		i.putExtra("postCommentUrl", postCommentUrl);
		i.putExtra("itemId", itemId);
		i.putExtra("itemTitle", itemTitle);

		ctx.startActivity(i);
		ctx.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

	/**
	 * Opens the posting screen for a result; the request code decides whether onActivityResult
	 * reloads the list.
	 */
	public void startCommentPostActivity(String postCommentUrl, String itemId, String itemTitle,
										 String sectionId, int requestCode) {
		Intent i = new Intent(this, CommentPostActivity.class);
		i.putExtra("sectionId", sectionId);
		i.putExtra("postCommentUrl", postCommentUrl);
		i.putExtra("itemId", itemId);
		i.putExtra("itemTitle", itemTitle);

		startActivityForResult(i, requestCode);
		this.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
	}

}
