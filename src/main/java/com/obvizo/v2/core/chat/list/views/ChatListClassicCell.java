/*
 * A swipeable chat-list row. `refresh` fills a layout inflated into the inherited content
 * container with a conversation's other user, last message, time and read state. A
 * `ViewDragHelper` lets the user drag the main view left to reveal delete, block and mark-as-read
 * buttons underneath. `initUI` must run before `refresh`, layout or touches, because it looks up
 * the child views and installs the button listeners. The swipe position lives in the caller's
 * `MessageListCellState`, which `onLayout` reapplies so recycled cells open or close to match.
 * Changes are reported through `OnMessageCellSwipe` and the click listener.
 */
package com.obvizo.v2.core.chat.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatListClassicCell extends CommonCell2 {

	private final static String TAG = ChatListClassicCell.class.getSimpleName();

	private static final int ID = R.layout.chat_list_classic_cell;

	public RoundedImageView	mIcon;

	private ChatListClassicAdapter.OnMessageClickedListener mClickListener; // Callbacks

	protected TextView		mName;
	protected TextView		mMessage;
	private TextView		mMsgTime;
	public ImageView mIconNewMsg;

	public View mainView;
	public View underView;
	/**
	 * Starts as the cell height dimension until a posted measurement of underView replaces it. It
	 * is both the open offset and the horizontal drag range.
	 */
	private int mUnderViewWidth = GBApplication.getAppResources().getDimensionPixelSize(
			R.dimen.chat_list_cell_height);
	/**
	 * Left edge of mainView when closed, captured by a runnable posted after layout; it is 0 until
	 * then.
	 */
	private int				mInitViewLeft		= 0;

	protected int mCesureOffset;

	private ImageView chat_delete_imageView;
	protected TextView blockText;
	private ImageView msg_block_imageView;
	private View mMarkAsReadButton;
	private ImageView chat_read_imageView;

	/**
	 * Adapter position passed back to every button and click callback; replaced on each refresh.
	 */
	private int mPositionIndex = 0;

	/**
	 * Null until the first refresh; onLayout reads it to force the cell open or closed.
	 */
	private MessageListCellState mCurrentCellState;
	public GBLinearLayout chatCellContainer;
	public View mBlockedUserOverlay;
	/**
	 * Written only by updateChangedSwipeState; read when the drag helper goes idle to decide
	 * whether the mark-as-read button may be hidden.
	 */
	private boolean mIsSwipeOpened = true;
	/**
	 * Set by a mark-as-read tap so the button disappears only after the cell has settled closed,
	 * not during the closing slide.
	 */
	private boolean mShouldHideMarkAsReadButton = false;

	private OnMessageCellSwipe mOnMessageCellSwipe;

	/**
	 * True from STATE_DRAGGING until STATE_IDLE; onTouchEvent forwards events to the drag helper
	 * only while it is set.
	 */
	private boolean mIsDragging = false;

	private final ViewDragHelper mDragHelper;

	SettingsConstants.TemplateType templateType;

	private GBChatConversation mCurrentConversation;

	public ChatListClassicCell(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(ID, mContent, true);

		// The helper watches mContent, the parent the layout was inflated into, with a sensitivity
		// of 1f.
		mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
	}

	public ChatListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(ID, mContent, true);

		mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
	}

	public ChatListClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(ID, mContent, true);

		mDragHelper = ViewDragHelper.create(mContent, 1f, new MessageCellDragHelper());
	}

	/**
	 * Determines whether the two specified dates have the same {@link Calendar#DAY_OF_YEAR} and {@link Calendar#YEAR}
	 *
	 * @return True if they are the same, false otherwise
	 */
	private boolean checkDatesSameDate(Date date1, Date date2) {
		// Each date gets its own Calendar, so 31 Dec 23:59 and 1 Jan 00:01 differ in both YEAR and
		// DAY_OF_YEAR and count as different days.
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();

		calendar1.setTime(date1);
		calendar2.setTime(date2);

		return  calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
				calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}

	private void closeSwipe(boolean animated) {
		// Acts only when mainView sits left of 0, that is partly or fully open; a closed cell
		// fires no callback.
		if (mainView.getLeft() < 0) {
			if (animated) {
				// Animate back to the initial position
				mDragHelper.smoothSlideViewTo(mainView, mInitViewLeft, mainView.getTop());
			} else {
				// Without animation
				mainView.offsetLeftAndRight(mUnderViewWidth);
			}

			// Reported as closed immediately, even while an animated slide is still running; the
			// state is recomputed when the helper becomes idle.
			updateChangedSwipeState(false, false);
			// The invalidation leads to computeScroll, which advances the smoothSlideViewTo
			// animation frame by frame.
			invalidate();
		}
	}

	/**
	 * Formats the date to a string with a different format depending on whether it's the same day or not.
	 * Same day uses the localized hour format.
	 * Different day uses the localized day and month format.
	 *
	 * @param date Date of the last message. An empty string is returned if null.
	 */
	private String generateMessageDate(Date date) {
		String messageDate = "";
		if(date != null) {
			// Date
			Calendar calendar = Calendar.getInstance();
			// "Now" comes from the default calendar, in the same zone checkDatesSameDate uses.
			Date currentDate = calendar.getTime();

			SimpleDateFormat format = null;
			// If the message was sent the same day, use the hour
			// If not, use the day and month
			if(checkDatesSameDate(date, currentDate)) {
				// Both patterns come from Settings: a message from today shows its hour, while one
				// from yesterday gets the day-and-month pattern.
				format = new SimpleDateFormat(Settings.getGbsettingsDatelocalisationFormathour());
			} else {
				format = new SimpleDateFormat(Settings.getGbsettingsDatelocalisationFormattxt4());
			}
			messageDate = format.format(date);
		} else {
			GBLog.e(TAG, "The message was received without any date. An empty date was used instead.");
		}
		return messageDate;
	}

	private void hideMarkAdReadButton() {
		// The pending flag is cleared first, so an idle drag state after this will not hide the
		// button again.
		mShouldHideMarkAsReadButton = false;
		mMarkAsReadButton.setVisibility(GONE);
		// The measured width of underView changes only after the next measure pass, so it is read
		// in a posted runnable; the open offset and drag range shrink with it.
		underView.post(new Runnable() {
			@Override
			public void run() {
				mUnderViewWidth = underView.getMeasuredWidth();
			}
		});

		// The square template never shows the new message icon
		if (templateType != SettingsConstants.TemplateType.CHAT_LIST_SQUARE) {
			mIconNewMsg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Looks up every child view and applies fonts, colors, template and button listeners. It must
	 * be called before refresh, since the views it finds are null until then.
	 */
	public void initUI(ChatListClassicAdapter.OnMessageClickedListener listener,
					   Typeface nameTypeface, int nameTypefaceSize, int nameTypefaceColor,
					   Typeface messageTypeface, int messageTypefaceSize, int messageTypefaceColor,
					   Typeface msgTimeTypeface, int msgTimeTypefaceSize, int msgTimeTypefaceColor,
					   int backgroundColor, int leftPicMarginOffset, int appSectionTopOffset,
					   SettingsConstants.SeparatorType separatorType, int separatorColor, String appsectionId,
					   SettingsConstants.TemplateType templateType,
					   int aDeleteTypeButtonColor, int aBlockTypeButtonColor, int aReadTypeButtonColor,
					   int aIconColor) {

		// Calling CommonCell2's initUI
		super.initUI(appSectionTopOffset, separatorType, separatorColor, appsectionId, backgroundColor);

		mClickListener = listener;

		mName = (TextView) findViewById(R.id.user_name);
		mMessage = (TextView) findViewById(R.id.message_text);
		mMsgTime = (TextView) findViewById(R.id.user_msg_time);

		mCesureOffset = leftPicMarginOffset;

		mIconNewMsg = (ImageView) findViewById(R.id.new_message_icon);
		// The new-message dot takes the name color.
		UiUtils.setTintDrawable(mIconNewMsg.getDrawable(), nameTypefaceColor);

		mIcon = (RoundedImageView) findViewById(R.id.user_icon_round);
		this.templateType = templateType;
		// Square keeps sharp corners and hides the dot for good, because refresh and
		// hideMarkAdReadButton both skip the dot for that template. Rounded also resizes the icon.
		// NoPic hides the icon, and refresh then skips image loading.
		switch (templateType) {
			case CHAT_LIST_SQUARE: {
				mIcon.setImageRadius(0);
				mIconNewMsg.setVisibility(View.GONE);
				break;
			}
			case CHAT_LIST_ROUNDED: {
				mIcon.setImageRadius(1);
				setRoundedImageDimensions();
				break;
			}
			case CHAT_LIST_NO_PIC: {
				mIcon.setVisibility(View.GONE);
				break;
			}
			default: {
				mIcon.setImageRadius(1);
			}
		}

		mName.setTextColor(nameTypefaceColor);
		mName.setTypeface(nameTypeface);
		mName.setTextSize(nameTypefaceSize);

		mMessage.setTextColor(messageTypefaceColor);
		mMessage.setTypeface(messageTypeface);
		mMessage.setTextSize(messageTypefaceSize);

		mMsgTime.setTextColor(msgTimeTypefaceColor);
		mMsgTime.setTypeface(msgTimeTypeface);
		mMsgTime.setTextSize(msgTimeTypefaceSize);

		View deleteBtn = findViewById(R.id.chat_delete_msg);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every button closes the swipe with animation before notifying the listener with
				// the current mPositionIndex.
				closeSwipe(true);
				mClickListener.onDeleteClicked(mPositionIndex, ChatListClassicCell.this);
			}
		});
		deleteBtn.setBackgroundColor(aDeleteTypeButtonColor);

		chat_delete_imageView = (ImageView) deleteBtn.findViewById(R.id.chat_delete_imageView);
		UiUtils.setTintDrawable(chat_delete_imageView.getDrawable(), aIconColor);

		TextView chat_delete_textView = (TextView) findViewById(R.id.chat_delete_textView);
		chat_delete_textView.setTextColor(aIconColor);
		chat_delete_textView.setText(Languages.getDeleteMessage());

		TextView chat_read_textView = (TextView) findViewById(R.id.chat_read_textView);
		chat_read_textView.setTextColor(aIconColor);
		chat_read_textView.setText(Languages.getMarkAsReadMessage());

		chat_read_imageView = (ImageView) findViewById(R.id.chat_read_imageView);
		UiUtils.setTintDrawable(chat_read_imageView.getDrawable(), aIconColor);

		View blockBtn = findViewById(R.id.chat_block_user);
		blockBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSwipe(true);
				mClickListener.onBlockUserClicked(mPositionIndex);
			}
		});
		blockBtn.setBackgroundColor(aBlockTypeButtonColor);

		mMarkAsReadButton = findViewById(R.id.chat_mark_read);
		mMarkAsReadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before closing, so the button is hidden once the close animation
				// settles and the drag state turns idle.
				mShouldHideMarkAsReadButton = true;
				closeSwipe(true);
				mClickListener.onMarkAsRead(mPositionIndex);
			}
		});
		mMarkAsReadButton.setBackgroundColor(aReadTypeButtonColor);

		msg_block_imageView = (ImageView) findViewById(R.id.msg_block_imageView);
		UiUtils.setTintDrawable(msg_block_imageView.getDrawable(), aIconColor);

		blockText = (TextView) findViewById(R.id.chat_block_textView);
		blockText.setTextColor(aIconColor);

		underView = findViewById(R.id.view_under);
		// Measured width is only known after layout, hence the posted read.
		underView.post(new Runnable() {
			@Override
			public void run() {
				mUnderViewWidth = underView.getMeasuredWidth();
			}
		});

		chatCellContainer = (GBLinearLayout) findViewById(R.id.chat_cell_container);
		// Layout direction follows the app section's RTL setting.
		chatCellContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(appsectionId));

		mainView = findViewById(R.id.main_view);
		mainView.post(new Runnable() {
			@Override
			public void run() {
				// The closed position is recorded after the first layout, once getLeft is
				// meaningful.
				mInitViewLeft = mainView.getLeft();
			}
		});
		// Open conversation
		mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSwipe(true);
				mClickListener.onMessageClicked(mPositionIndex);
			}
		});

		mainView.setBackgroundColor(backgroundColor);

		// This overlay is shown or hidden by refresh according to the blacklist state.
		mBlockedUserOverlay = mainView.findViewById(R.id.frame_user_blocked);
	}

	public boolean isIsDragging() {

		return mIsDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Notify the swipe listener
		if(getOnMessageCellSwipe() != null)
		{
			// The returned boolean is not used here; the call only passes each event to the
			// listener.
			getOnMessageCellSwipe().isTouchEventAllowed(ev, mCurrentConversation);
		}
		// Once the helper claims the gesture, the cell stops passing events to its children and
		// handles them in onTouchEvent.
		if (mDragHelper.shouldInterceptTouchEvent(ev)) {
			// Act as if we're in "drag mode" when we're supposed to
			mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_HORIZONTAL);

			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		// Force the new layout to match the saved state of the cell
		if (mCurrentCellState != null) {
			// Restores the stored state, so a recycled cell shows the same open or closed position
			// as its conversation.
			if (mCurrentCellState != null && mCurrentCellState.isCellOpened()) {
				openSwipeCell(mCurrentCellState.isOnAnim());
			} else {
				closeSwipe(mCurrentCellState != null && mCurrentCellState.isOnAnim());
			}
			// The animation request is consumed once, so later layout passes apply the state
			// instantly.
			mCurrentCellState.setIsOnAnim(false);
		} else {
			// No saved state: keep the cell closed
			closeSwipe(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(getOnMessageCellSwipe() != null)
		{
			getOnMessageCellSwipe().isTouchEventAllowed(ev, mCurrentConversation);
		}
		// Events are fed to the drag helper only while a drag is active; otherwise they are
		// consumed and dropped.
		if (isIsDragging()) {
			// Keeps the parent list from intercepting, for example scrolling vertically, while the
			// row is being swiped.
			getParent().requestDisallowInterceptTouchEvent(true);

			// Get rid of the vertical component of touch events while we're dragging
			ev.setLocation(ev.getX(), 0);

			mDragHelper.processTouchEvent(ev);
		}

		// Always returns true so the cell keeps receiving the rest of the gesture.
		return true;
	}

	public void openSwipeCell(boolean animated) {
		// Opens the View entirely to the left (reveals the buttons)
		if (mainView.getLeft() > -mUnderViewWidth) {
			if (animated) {
				// Animate to the opened position
				mDragHelper.smoothSlideViewTo(mainView, -mUnderViewWidth, mainView.getTop());
			} else {
				// without animation
				mainView.offsetLeftAndRight(-mUnderViewWidth);
			}

			updateChangedSwipeState(true, false);
			invalidate();
		}
	}

	/**
	 * Requires initUI to have run and the conversation's last message to be non-null. The
	 * position, state and conversation are stored first because callbacks and onLayout read them.
	 */
	public void refresh(int position, GBChatConversation gbchatConv, Bitmap placeholderBitmap, MessageListCellState cellState) {
		mCurrentConversation = gbchatConv;
		mCurrentCellState = cellState;
		mPositionIndex = position;

		// The user displayed in the cell is the other user of the conversation
		if (gbchatConv.getOtherUser() != null) {
			mName.setText(gbchatConv.getOtherUser().getName());

			// In the "NoPic" template, we don't need the images
			if (templateType != SettingsConstants.TemplateType.CHAT_LIST_NO_PIC) {
				DataManager.instance().loadItemImage(gbchatConv.getOtherUser().getUrlPhoto(), mIcon, placeholderBitmap);
			}
		}

		mMessage.setText(gbchatConv.getLastMessage().getMessage());

		if (templateType != SettingsConstants.TemplateType.CHAT_LIST_SQUARE) {
			if (gbchatConv.isLastMessageRead()) {
				mIconNewMsg.setVisibility(View.INVISIBLE);
			} else {
				mIconNewMsg.setVisibility(View.VISIBLE);
			}
		}

		// Hide the mark-as-read button once the conversation is read, show it again when it is unread
		if (gbchatConv.isLastMessageRead() && mMarkAsReadButton.getVisibility() == View.VISIBLE) {
			hideMarkAdReadButton();
		} else if (!gbchatConv.isLastMessageRead() && mMarkAsReadButton.getVisibility() == View.GONE) {
			showMarkAdReadButton();
		}

		mMsgTime.setText(generateMessageDate(gbchatConv.getLastMessage().getDate()));

		// A blacklisted conversation shows the overlay and an unblock label, and hides the
		// message, time and mark-as-read button whatever its read state.
		if (mCurrentConversation.isBlacklisted()) {
			mBlockedUserOverlay.setVisibility(View.VISIBLE);
			blockText.setText(Languages.getUnblockUser());
			mMessage.setVisibility(View.GONE);
			mMsgTime.setVisibility(View.GONE);
			hideMarkAdReadButton();
		} else {
			mBlockedUserOverlay.setVisibility(View.INVISIBLE);
			blockText.setText(Languages.getBlockUser());
			mMessage.setVisibility(View.VISIBLE);
			mMsgTime.setVisibility(View.VISIBLE);
		}
	}

	private void setRoundedImageDimensions() {
		// Gives the icon a fixed square size, used only by the rounded template.
		int iconSizePx = getResources().getDimensionPixelSize(R.dimen.chat_list_cell_rounded_icon_size);
		LinearLayout.LayoutParams iconLayoutParams =
				(LinearLayout.LayoutParams) mIcon.getLayoutParams();

		iconLayoutParams.height = iconSizePx;
		iconLayoutParams.width = iconSizePx;

		mIcon.setLayoutParams(iconLayoutParams);
	}

	public void setIsDragging(boolean dragStatus) {

		this.mIsDragging = dragStatus;
		if (mClickListener != null) {
			// The listener is told about every drag start and stop.
			mClickListener.onSwipeStateChange(isIsDragging());
		}
	}

	public OnMessageCellSwipe getOnMessageCellSwipe() {
		return mOnMessageCellSwipe;
	}

	public void setOnMessageCellSwipe(OnMessageCellSwipe messageCellSwipe) {
		this.mOnMessageCellSwipe = messageCellSwipe;
	}

	private void showMarkAdReadButton() {
		mMarkAsReadButton.setVisibility(View.VISIBLE);
		underView.post(new Runnable() {
			@Override
			public void run() {
				mUnderViewWidth = underView.getMeasuredWidth();
			}
		});
	}

	/**
	 * Every call in this class passes false for noAnim.
	 */
	private void updateChangedSwipeState(boolean isOpenedNow, boolean noAnim) {
		mIsSwipeOpened = isOpenedNow;
		if (getOnMessageCellSwipe() != null) {
			getOnMessageCellSwipe().onCellSwipeChange(isOpenedNow, noAnim, mCurrentConversation);
		}
	}

	@Override
	public void computeScroll() {

		// continueSettling returns true while the view is still moving, so frames keep being
		// posted until it settles.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	/**
	 * Holds the swipe state of a conversation's cell.
	 */
	public static class MessageListCellState {

		private boolean isCellOpened;
		private boolean isOnAnim;
		private GBChatConversation gbConversation;

		public MessageListCellState(GBChatConversation aGbConversation) {
			gbConversation = aGbConversation;
			isCellOpened = false;
		}

		public GBChatConversation getGbChatConversation() {
			return gbConversation;
		}

		public boolean isCellOpened() {
			return isCellOpened;
		}

		public boolean isOnAnim() {
			return isOnAnim;
		}

		public void setIsCellOpened(boolean isOpened) {
			isCellOpened = isOpened;
		}

		public void setIsOnAnim(boolean isOnAnim) {
			this.isOnAnim = isOnAnim;
		}
	}

	/**
	 * The listener sees every touch event on the cell and every change between open and closed.
	 */
	public interface OnMessageCellSwipe {
		boolean isTouchEventAllowed(MotionEvent ev, GBChatConversation aCurrentChatConversation);
		void onCellSwipeChange(boolean isOpenedNow, boolean noAnim, GBChatConversation aCurrentConversation);
	}

	private class MessageCellDragHelper extends ViewDragHelper.Callback {

		/**
		 * Fraction of the buttons revealed: 0 when closed, 1 when fully open.
		 */
		float mDragOffset = 0;

		@Override
		public void onViewDragStateChanged(int state) {
			GBLog.d(TAG, "onViewDragStateChanged  " + state);

			if (state == ViewDragHelper.STATE_IDLE) {
				// Any position other than the initial left counts as open.
				updateChangedSwipeState(mainView.getLeft() != mInitViewLeft, false);

				// The button is hidden only after a mark-as-read tap, once the cell has come to
				// rest closed.
				if (!mIsSwipeOpened && mMarkAsReadButton.getVisibility() == View.VISIBLE && mShouldHideMarkAsReadButton) {
					hideMarkAdReadButton();
				}

				setIsDragging(false);
			} else if (state == ViewDragHelper.STATE_DRAGGING) {
				setIsDragging(true);
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Example: with mInitViewLeft 0, a width of 200 and left at -120, the offset is 120 /
			// 200 = 0.6.
			mDragOffset = (float) (-left + mInitViewLeft) / (float) mUnderViewWidth;

			GBLog.d(TAG, "onViewPositionChanged and dragoffset = " + mDragOffset + " left: " + left + "top: " + top + " dx: " + dx + " dy: " + dy);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int leftChild = mInitViewLeft;
			GBLog.d(TAG, "onViewReleased and velx = " + xvel + "  vely" + yvel);
			// Any leftward fling opens the cell. A release without velocity opens it past half;
			// with offset 0.6 it settles at 0 - 200 = -200. A rightward fling or less than half
			// closes it.
			if (xvel < 0 || ((xvel == 0) && (mDragOffset > (0.5f)))) { // left
				leftChild = leftChild - mUnderViewWidth;
			}

			GBLog.d(TAG, "new Left " + leftChild);

			// Hand off the settling to the ViewDragHelper
			mDragHelper.settleCapturedViewAt(leftChild, releasedChild.getTop());

			invalidate();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int newLeft;
			// Keeps left between -mUnderViewWidth and mInitViewLeft. With a width of 200, a drag
			// to -250 stops at -200 and a drag to 30 stops at 0.
			if (left > mInitViewLeft) {
				newLeft = mInitViewLeft;
			} else if (left < -mUnderViewWidth) {
				newLeft = -mUnderViewWidth;
			} else {
				newLeft = left;
			}

			GBLog.d(TAG, "clampViewPositionHorizontal " + left + ", " + dx + " newLeft: " + newLeft);
			// Limit mainView to the min and max view size on screen.
			return newLeft;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			GBLog.d(TAG, "clampViewPositionVertical - top: " + top + " dy: " + dy);
			return super.clampViewPositionVertical(child, top, dy);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Restrict how far the view can slide
			return mUnderViewWidth;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			GBLog.d(TAG, "getViewVerticalDragRange");
			return 10000;
		}

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only mainView is captured; the buttons underneath are never dragged.
			GBLog.d(TAG, "tryCaptureView " + (child == mainView));
			// Only the mainView card can be captured
			return child == mainView;
		}
	}
}
