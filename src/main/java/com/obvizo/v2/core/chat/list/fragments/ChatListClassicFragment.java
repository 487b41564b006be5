/*
 * Shows the user's chat conversations as a swipeable list and keeps it current. It loads
 * conversations 40 per page through GBChatApiManager and fills in each conversation's other user
 * from a users cache, fetching unknown users in one batch. While resumed it reloads page 1 on a
 * chat broadcast, and it polls on a Handler only when push is off or a token failure forces it.
 * When the chat token is missing or a request fails, getNewToken retries up to three times and
 * then replays the interrupted request. Delete, block and mark-as-read come back from the adapter
 * as positions into listItems, which several callbacks replace, so the list and the adapter must
 * stay in step.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment classique de la liste des convers
 */
public class ChatListClassicFragment extends SimpleNavbarListFragment implements GBChatApiManager.GBChatListApiListener, ChatListClassicAdapter.OnMessageClickedListener, View.OnTouchListener {

    private static final String TAG = "ChatListClassicFragment";

    /**
     * Set by onSwipeStateChange; onTouch returns it for the list, so the list consumes touches
     * while a row is being swiped.
     */
    private boolean isListItemDragging = false;

    private ListView messagesList;
    private SwipeRefreshLayout mSwipeLayout;
    private ProgressBar progressBar;
    /**
     * Raw list of GBChatConversation that the adapter shows; adapter positions index straight into
     * it, so every replacement must also be passed to the adapter.
     */
    private List listItems;
    private ChatListClassicAdapter mAdapter;
    ImageButton new_message_button;
    private View emptyView;

    /**
     * Read back in recoverBundle and reported by isCoverTransition.
     */
    private boolean isCoverAnimation = false;

    /**
     * Counts consecutive token requests; a success resets it to 0, and once it reaches 3
     * getNewToken stops asking and forces a refresh instead.
     */
    private int number_tries = 0;

    /**
     * Highest page loaded so far; a full refresh asks for page 1 sized mCurrentPage * 40 rows, so
     * after two load-mores (page 3) it requests 120 rows at once.
     */
    private int mCurrentPage = 1;

    /**
     * An empty message with what 1234 marks a pending refresh, so at most one refresh is scheduled
     * at a time.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // The marker is cleared first so the reload's own success callback can schedule the
            // next refresh.
            removeNextRefresh();
            getAllMessagesInTheScreen();
        }
    };

    /**
     * Computed once in onCreateView; when true, prepareNextRefresh schedules nothing unless
     * forced.
     */
    private boolean isNotifEnabled = false;

    /**
     * Stops callbacks that arrive after onDestroyView from scheduling more refreshes.
     */
    private boolean isViewDestroyed = false;

    /**
     * Set before the block request so the success callback knows which row to process; reset to
     * false and -1 there.
     */
    boolean is_block_user = false;
    int position_to_block = -1;

    public static ChatListClassicFragment newInstance(String sectionId, int subsectionIndex) {
        return newInstance(sectionId, subsectionIndex, false);
    }

    /**
     * The cover flag goes into the arguments under the same key that recoverBundle reads.
     */
    public static ChatListClassicFragment newInstance(String sectionId, int subsectionIndex, boolean isCover) {
        ChatListClassicFragment cf = new ChatListClassicFragment();
        Bundle b = cf.createBundle(sectionId, subsectionIndex);
        b.putBoolean("isCoverAnimation", isCover);
        cf.setArguments(b);
        return cf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        isViewDestroyed = false;

        // The chat layout is attached to the inherited content container, and the views below are
        // looked up from contentView.
        inflater.inflate(R.layout.chat_list_fragment, getContentView(), true);

        mSwipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        messagesList = (ListView) contentView.findViewById(R.id.list);
        UiUtils.reinitListView(messagesList);
        // Top padding equal to the navbar height keeps the first row clear of the navbar;
        // onScreenStateChanged later replaces the bottom value. With clipToPadding off, rows still
        // scroll through the padded area.
        messagesList.setPadding(0, mUnderNavbarHeight, 0, getActivity().getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset));
        messagesList.setClipToPadding(false);
        messagesList.invalidate();

        // Pull-to-refresh stays off; new data comes from polling, the broadcast and load more.
        mSwipeLayout.setRefreshEnabled(false);
        isNotifEnabled = isNotificationsEnabled();

        //No message yet
        emptyView = contentView.findViewById(R.id.empty_chat_list);
        emptyView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        ImageView noMessageIconView = (ImageView) emptyView.findViewById(R.id.no_message_icon);
        GBSettingsImage settingsImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
        // A valid configured placeholder image wins; otherwise the bundled vector icon is tinted
        // with the section name color.
        if (settingsImage.isValid()) {
            noMessageIconView.setImageBitmap(UiUtils.generateSettingsImageBitmap(settingsImage, Settings.getGbsettingsSectionsNamefontColor(mSectionId)));
        } else {
            Drawable placeholderIcon = DataManager.getVectorDrawableFromResource(R.drawable.chat_list_no_message_icon);
            noMessageIconView.setImageDrawable(placeholderIcon);
            noMessageIconView.setColorFilter(Settings.getGbsettingsSectionsNamefontColor(mSectionId), PorterDuff.Mode.SRC_IN);
        }

        TextView noMessageTextView = (TextView) emptyView.findViewById(R.id.no_message_textview);
        noMessageTextView.setTextColor(Settings.getGbsettingsSectionsTextfontColor(mSectionId));
        noMessageTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));
        noMessageTextView.setText(Languages.getNoMessageYet());

        TextView noMessageComposeTextView = (TextView) emptyView.findViewById(R.id.no_message_compose_textview);
        noMessageComposeTextView.setTextColor(Settings.getGbsettingsSectionsInfosfontColor(mSectionId));
        noMessageComposeTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsInfosfontUrl(mSectionId)));
        noMessageComposeTextView.setText(Languages.getComposeNow());

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar_chat);

        // The spinner stands in as the empty view until a first answer or failure, when it is
        // swapped for the no-message view.
        messagesList.setEmptyView(progressBar);
        messagesList.setOnTouchListener(this);
        mSwipeLayout.setOnTouchListener(this);

        // The cached conversations are shown at once; getInfoUsers with cached true only attaches
        // users already in the cache and makes no request.
        listItems = GBChatApiManager.instance().initConversationsCache();

        mAdapter = new ChatListClassicAdapter(mSectionId, listItems,this);

        getInfoUsers(listItems, true);

        attachNavbarToScroll(messagesList);
        messagesList.setAdapter(mAdapter);

        // A fresh page 1 is then requested over the cached rows.
        getMessagesByPage(1);

        new_message_button = (ImageButton)contentView.findViewById(R.id.new_message_button);
        new_message_button.setContentDescription(Languages.getAccessibilityChatCreateConversationButton());
        // The layout background must be a GradientDrawable or this cast throws; with a gradient
        // setting enabled it is replaced by an oval, otherwise it is recolored and the icon
        // tinted.
        GradientDrawable gradientDrawable = (GradientDrawable) new_message_button.getBackground();
        GBSettingsGradient gbSettingsSectionsWritingButtonBackgroundColorGradient = Settings.getGbsettingsSectionswritingButtonBackgroundColorGradient(mSectionId);
        if (gbSettingsSectionsWritingButtonBackgroundColorGradient.isEnabled()) {
            new_message_button.setBackground(gbSettingsSectionsWritingButtonBackgroundColorGradient.generateOvalDrawable());
        } else {
            gradientDrawable.setColor(Settings.getGbsettingsSectionsWritingButtonbackgroundcolor(mSectionId));
            UiUtils.setTintDrawable(new_message_button.getDrawable(), Settings.getGbsettingsSectionsWritingIconcolor(mSectionId));
        }
        new_message_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new-message screen gets a new ArrayList built from the values of the users
                // cache.
                ChatNewMessageActivity.startActivity(getActivity(), mSectionId, new ArrayList<GBUserChat>(GBChatApiManager.instance().getChatListUsersCache().values()));
            }
        });

        // Any navbar effect other than 2 is turned off for this screen.
        if (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) != 2) {
            mNavbar.forceDisableEffect();
        }

        return contentView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);

        // The bottom padding is the base dimension plus the current inset, e.g. 80 px + 48 px =
        // 128 px; the button margin is 10 dp plus the same inset.
        int paddingOld = getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset);
        final int paddingToBottom = paddingOld + InsetsManager.INSTANCE.getInsetValue(mSectionId);
        messagesList.setPadding(messagesList.getPaddingLeft(), messagesList.getPaddingTop(), messagesList.getPaddingRight(), paddingToBottom);

        final int dp10inPx = GBUiUtils.INSTANCE.convertDpToPixel(10, getContext());
        final int buttonMarginToBottom = dp10inPx + InsetsManager.INSTANCE.getInsetValue(mSectionId);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) new_message_button.getLayoutParams();
        params.bottomMargin = buttonMarginToBottom;
        new_message_button.setLayoutParams(params);
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        if (savedInstanceState != null) {
            isCoverAnimation = savedInstanceState.getBoolean("isCoverAnimation", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mMessageReceiver,
                new IntentFilter("gb_chat_notification_broadcast"));
        // Not forced: this schedules a poll only when push notifications are off.
        prepareNextRefresh(false);
    }

    @Override
    public void onDestroyView() {
        GBLog.d(TAG, "destroying view " + mSubsectionIndex);
        // The flag is set before the pending refresh is removed, so a late callback cannot
        // schedule a new one.
        isViewDestroyed = true;
        removeNextRefresh();
        super.onDestroyView();
    }

    @Override
    public void onDeleteClicked(final int position, final View viewToDelete) {

        // Polling is cancelled while the delete is pending so a refresh cannot replace listItems
        // under the captured position. Both callbacks reschedule it. When the user id is invalid,
        // it is rescheduled at once.
        removeNextRefresh();

        // The position comes from the adapter and is read before any request, while listItems
        // still matches the rows shown.
        final String user = ((GBChatConversation) listItems.get(position)).getOtherUserId();

        if (Utils.isStringValid(user)) {

            GBChatApiManager.instance().deleteConversation(user, new GBChatApiManager.GBChatApiSimpleListener() {

                @Override
                public void onRequestSuccess() {
                    // animateDeletion removes the item from the adapter and listItems once the
                    // fade ends.
                    animateDeletion(viewToDelete, position);
                    // From here on an empty list shows the no-message view, not the spinner.
                    messagesList.setEmptyView(emptyView);
                    prepareNextRefresh(false);
                }

                @Override
                public void onRequestFailed() {
                    Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    messagesList.setEmptyView(emptyView);
                    prepareNextRefresh(false);
                }
            });
        } else {
            Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            prepareNextRefresh(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the list consumes events while a row swipe is in progress; the swipe layout's
        // touches always pass through.
        if (v == messagesList) {
            return isListItemDragging;
        }
        return false;

    }

    @Override
    public void onMessageClicked(int position) {
        // Negative positions are ignored; blacklisted conversations do not open; an unread last
        // message is marked read locally and the adapter refreshed before the detail screen
        // starts.
        if (position < 0) {
            return;
        }
        GBChatConversation item = (GBChatConversation) listItems.get(position);
        if (!item.isBlacklisted()) {
            if (!((GBChatConversation) listItems.get(position)).isLastMessageRead()) {
                GBChatApiManager.instance().processMessageRead(((GBChatConversation) listItems.get(position)));
                mAdapter.updateListItems(listItems);
            }
            ChatDetailActivity.startActivity(getActivity(), mSectionId, item);
        }
    }

    @Override
    public void onLoadMore() {
        // Polling stops while a page loads; mCurrentPage is raised before the request, so a failed
        // load-more retries this same page through getNewToken(true).
        removeNextRefresh();
        getMessagesByPage(++mCurrentPage);
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer items) {

    }

    @Override
    public void itemsNotRetrieved() {

    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    protected boolean isCoverTransition() {
        return isCoverAnimation;
    }

    @Override
    public void onBlockUserClicked(int position) {
        removeNextRefresh();

        String user_block = ((GBChatConversation) listItems.get(position)).getOtherUserId();
        GBLog.d(TAG, "onBlockUserClicked user: " + user_block);
        if (Utils.isStringValid(user_block) && getActivity() != null) {
            is_block_user = true;
            position_to_block = position;

            GBChatApiManager.instance().blockUserAsync(user_block, new GBChatApiManager.GBChatApiSimpleListener() {

                @Override
                public void onRequestSuccess() {
                    // processBlockedUser takes the stored position and returns the list the
                    // adapter should show next.
                    listItems = GBChatApiManager.instance().processBlockedUser(position_to_block, listItems);
                    mAdapter.updateListItems(listItems);
                    GBLog.d(TAG, " onBlockUserClicked sucesso ");

                    is_block_user = false;
                    position_to_block = -1;
                    prepareNextRefresh(false);
                }

                @Override
                public void onRequestFailed() {
                    GBLog.d(TAG, " onBlockUserClicked fail ");
                    // A failure asks for a new token; after it, the whole visible list is reloaded
                    // rather than the block being sent again.
                    getNewToken(false);
                }
            });
        }
    }

    /**
     * Generate a new token
     *
     * @param is_load_more is a load more request
     */
    public void getNewToken(final boolean is_load_more) {
        // Each failure calls this method again until number_tries hits 3, e.g. three failed
        // requests leave it at 3 and the next call takes the else branch. A success resets the
        // counter and, if a token exists, repeats the interrupted load.
        if (GBApiUserManager.instance().isLoggedIn() && number_tries < 3) {
            number_tries++;
            GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {

                @Override
                public void onRequestSuccess() {
                    String token = GBChatApiManager.instance().getChatToken();
                    number_tries = 0;
                    if (token != null) {
                        if (is_load_more)
                            getMessagesByPage(mCurrentPage);
                        else
                            getAllMessagesInTheScreen();
                    }
                }

                @Override
                public void onRequestFailed() {
                    getNewToken(is_load_more);
                }
            });
        } else {
            // When signed out or out of tries, the no-message view replaces the spinner and a
            // forced refresh keeps the list polling even with push on.
            if (messagesList != null) {
                messagesList.setEmptyView(emptyView);
            }
            prepareNextRefresh(true);
        }
    }

    private void animateDeletion(final View v, final int positionIndexInContent) {
        // The list stays disabled until the first row slide ends, or until the next draw when no
        // row moves, so no taps land on rows that are moving.
        messagesList.setEnabled(false);
        // The row fades out in 150 ms, and only then do the other rows slide into place.
        final Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(150);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateOtherViews(messagesList, v, positionIndexInContent);
            }
        });
        v.startAnimation(animation);
    }

    /**
     * The top of every visible row except the deleted one is stored by item id. The item is then
     * removed, and on the next pre-draw each row whose top changed is moved back by the difference
     * and slides to rest. For example, a row that was at 200 and is now at 100 starts 100 px lower
     * and glides up.
     */
    private void animateOtherViews(final ListView listView, final View viewToIgnore, final int position) {
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        final Map<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            int originalPosition = firstVisiblePosition + i;
            long itemId = mAdapter.getItemId(originalPosition);
            if (child != viewToIgnore) mItemIdTopMap.put(itemId, child.getTop());
        }
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself so it runs for one frame only.
                observer.removeOnPreDrawListener(this);
                boolean firstAnimation = true;
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                for (int i = 0; i < listView.getChildCount(); ++i) {
                    final View child = listView.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    long itemId = mAdapter.getItemId(position);
                    Integer startTop = mItemIdTopMap.get(itemId);
                    int top = child.getTop();
                    // Rows that were off screen before have no stored top and are treated as
                    // arriving from one row height plus a divider away: from below for later rows,
                    // from above for the first. For example, height 90 and divider 1 gives top +
                    // 91.
                    if (startTop == null) {
                        int childHeight = child.getHeight() + listView.getDividerHeight();
                        startTop = top + (i > 0 ? childHeight : -childHeight);
                    }
                    int delta = startTop - top;
                    if (delta != 0) {
                        // Only the first moving row re-enables the list, so it is re-enabled once.
                        final Runnable endAction = firstAnimation ? new Runnable() {
                            public void run() {
                                messagesList.setEnabled(true);
                            }
                        } : null;

                        moveView(child, 0, 0, delta, 0, endAction);
                        firstAnimation = false;
                    }
                }
                // No row moved, so the list is re-enabled at once.
                if (firstAnimation) {
                    messagesList.setEnabled(true);
                }
                mItemIdTopMap.clear();
                // Returning true lets this frame draw with the new translations already applied.
                return true;
            }
        });

        // This removal runs right after the listener is registered, so the pre-draw above sees the
        // layout without the deleted row.
        listItems = mAdapter.removeItem(position);
    }

    /**
     * Only ObjectAnimators move the view, each for 150 ms; callers here pass equal X values, so
     * only the vertical slide runs.
     */
    private void moveView(final View v, final float fromX, final float toX, final float fromY, final float toY, Runnable endAction) {
        v.animate().setDuration(150);
        if (fromX != toX) {
            final ObjectAnimator oax = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, fromX, toX);
            oax.setDuration(150);
            oax.start();
            setAnimatorEndAction(oax, endAction);
            // the end action runs only once, on the first animator
            endAction = null;
        }
        if (fromY != toY) {
            final ObjectAnimator oay = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, fromY, toY);
            oay.setDuration(150);
            oay.start();
            setAnimatorEndAction(oay, endAction);
        }
    }

    /**
     * One request sized to all loaded pages (mCurrentPage * 40 rows from page 1) refreshes
     * everything on screen.
     */
    private void getAllMessagesInTheScreen() {

        String token = GBChatApiManager.instance().getChatToken();

        if (token != null)
            GBChatApiManager.instance().getOpenChatListAsync(1, (mCurrentPage) * 40, this, true);
        else getNewToken(false);
    }

    @Override
    public void onSwipeStateChange(boolean isSwiping) {
        // While a row is swiped, the adapter is told and the swipe layout is barred from
        // intercepting, so a horizontal row swipe is not taken by the pull gesture.
        isListItemDragging = isSwiping;
        mAdapter.setIsListItemDragging(isSwiping);
        mSwipeLayout.requestDisallowInterceptTouchEvent(isListItemDragging);

    }

    @Override
    public void onStop() {
        // Polling stops whenever the fragment is stopped; onResume schedules it again.
        removeNextRefresh();

        super.onStop();
    }

    /**
     * Runs an action when the animator ends
     *
     * @param endAction nullable action to be executed on completion
     */
    private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
        // A null action adds no listener.
        if (endAction != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }

    @Override
    public void onMarkAsRead(int position) {
        // The id is read before the local change. The one-to-one request that follows has
        // listeners that do nothing, so its results are dropped.
        String user = ((GBChatConversation) listItems.get(position)).getOtherUserId();
        if (!((GBChatConversation) listItems.get(position)).isLastMessageRead()) {
            GBChatApiManager.instance().processMessageRead(((GBChatConversation) listItems.get(position)));
            mAdapter.updateListItems(listItems);
        }
        //marcar o server como lido
        GBChatApiManager.instance().getOneToOneMessageAsync(GBChatApiRequestUtils.getOneToOneFirstPageUrl(user), user, new GBChatApiManager.GBChatOne2OneApiListener() {

            @Override
            public void onRequestSuccess(List items, String previousUrl, String nextUrl, boolean allMessagesRead) {

            }

            @Override
            public void onRequestFailed(List items, boolean allMessagesRead) {

            }
        }, false, new ArrayList<>());

    }

    /**
     * gets the messages that are currently shown in the screen
     *
     * @param nextPage page to request
     */
    private void getMessagesByPage(int nextPage) {

        String token = GBChatApiManager.instance().getChatToken();

        if (token != null)
            GBChatApiManager.instance().getOpenChatListAsync(nextPage, 40, this, nextPage == 1);
        else getNewToken(true);
    }

    private void getInfoUsers(List items, boolean cached) {
        // Only ids that commons-lang3 counts as numeric and whose user is still unset are handled;
        // null and empty ids are skipped. Known users are attached from the map, and the rest are
        // collected.
        Map<String, GBUserChat> map = GBChatApiManager.instance().getChatListUsersCache(!cached);

        List users = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            GBChatConversation item = (GBChatConversation) i.next();

            if (StringUtils.isNumeric(item.getOtherUserId()) && item.getOtherUser() == null) {
                if (map.containsKey(item.getOtherUserId())) {
                    item.setUser((GBUserChat) map.get(item.getOtherUserId()));
                } else {
                    users.add(item.getOtherUserId());
                }
            }
        }

        // Only an uncached pass asks the server, and the answer comes back through
        // onUserListDownload.
        if (!cached && users.size() > 0) {
            GBChatApiManager.instance().getInfoChatUsersListAsync(getInfosFromUsers(users), this);
        }

        // A non-empty list replaces listItems and the adapter contents; an empty one leaves both
        // unchanged.
        if (items.size() > 0) {
            GBLog.e("update_conversations", "1  update conversations :   " + items.toString());
            this.listItems = items;
            mAdapter.updateListItems(items);
        }

    }

    private String getInfosFromUsers(List items) {
        // For example, ids 12 and 34 become "12/34".
        return TextUtils.join("/", items);
    }

    @Override
    public void onUserListDownload(Map users) {

        listItems = GBChatApiManager.instance().initConversationsCache();
        mAdapter.updateListItems(listItems);

        messagesList.setEmptyView(emptyView);
    }

    @Override
    public void onRequestSuccess(List items) {
        // When a load-more returns a list the same size as the one shown, for example 40 and 40,
        // nothing new came and load more is turned off.
        if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
            if (items.size() == listItems.size()) {
                mSwipeLayout.setLoadMoreEnabled(false);
            }
        }

        this.listItems = items;
        if (items != null && !items.isEmpty()) {
            // A non-empty answer goes through getInfoUsers, which attaches users and updates the
            // adapter; an empty one is shown directly with the no-message view.
            getInfoUsers(items, false);
        } else {
            mAdapter.updateListItems(items);
            progressBar.setVisibility(View.GONE);
            messagesList.setEmptyView(emptyView);
        }

        prepareNextRefresh(false);
    }

    @Override
    public void onRequestFailed() {
        // Polling stops, and the retry after the new token reloads either the current page or the
        // whole visible list.
        removeNextRefresh();
        if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
            getNewToken(true);
        } else {
            getNewToken(false);
        }
    }

    /**
     * Message 1234 marks a pending refresh, so repeated calls schedule one run after the section's
     * refresh delay. force overrides the push check, and nothing is scheduled after the view is
     * destroyed.
     */
    private void prepareNextRefresh(boolean force) {

        if (isViewDestroyed) {
            return;
        }
        if ((force || !isNotifEnabled) && !mHandler.hasMessages(1234)) {
            mHandler.sendEmptyMessage(1234);
            mHandler.postDelayed(mRunnable, Settings.getGbsettingsSectionsOpenChatListRefreshDelay(mSectionId));
        }
    }

    private void removeNextRefresh() {
        // The null token removes the marker message, mRunnable and anything else on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean isNotificationsEnabled() {
        // Push counts as enabled only when chat push is on in settings and a non-empty
        // "deviceToken" is stored in the sandbox-prefixed stats preferences.
        SharedPreferences sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String deviceToken = sharedPreferences.getString("deviceToken", "");

        return (Settings.getGbsettingsChatpushenabled() && !deviceToken.contentEquals(""));
    }

    /**
     * Each "gb_chat_notification_broadcast" received while resumed reloads page 1.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getMessagesByPage(1);
        }
    };
}
